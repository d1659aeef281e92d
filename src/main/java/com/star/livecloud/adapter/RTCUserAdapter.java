/*
 * Shows one row per participant in an audio/video session, each backed by an RTCUserInfo. convert
 * first hides the camera, screen and voice sections and empties both surface containers, because
 * rows are recycled. It then moves the item's camera and screen surfaces into this row and reveals
 * the matching sections. The list is edited in place through addData, removeData and updateData,
 * which match entries by mUserId and send a fine-grained notify only when asked; createDataIfNull
 * looks up an entry without adding one.
 */
package com.star.livecloud.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.RTCUserInfo;

import java.util.List;

/** 音视频展示列表
*/
public class RTCUserAdapter extends BaseQuickAdapter<RTCUserInfo, BaseViewHolder> {
    public RTCUserAdapter(@Nullable List<RTCUserInfo> data) {
        super(R.layout.adapter_content_userlist_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RTCUserInfo item) {
        LinearLayout mCamera = helper.getView(R.id.chart_content_userlist_item_video_layout);
        LinearLayout mVoice = helper.getView(R.id.chart_content_userlist_item_voice_layout);
        LinearLayout mDual = helper.getView(R.id.chart_content_userlist_item_screen_layout);
        FrameLayout mCameraContainer = helper.getView(R.id.chart_content_userlist_item_surface_container);
        FrameLayout mDualContainer = helper.getView(R.id.chart_content_userlist_item2_surface_container);
        mDual.setVisibility(View.GONE);
        mCamera.setVisibility(View.GONE);
        mVoice.setVisibility(View.GONE);
        mCameraContainer.removeAllViews();
        mDualContainer.removeAllViews();
        if (item != null) {
            if (item.mCameraSurface != null) {
                mCamera.setVisibility(View.VISIBLE);
                // A view can have only one parent, so the surface is detached from its previous
                // container first; removeAllViews clears everything in that parent, not just this
                // surface.
                ViewParent parent = item.mCameraSurface.getParent();
                if (parent != null) {
                    if (parent instanceof FrameLayout) {
                        ((FrameLayout) parent).removeAllViews();
                    }
                    mCameraContainer.removeAllViews();
                }
                mCameraContainer.addView(item.mCameraSurface,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
            }
            if (item.mScreenSurface != null) {
                mDual.setVisibility(View.VISIBLE);
                ViewParent parent = item.mScreenSurface.getParent();
                if (parent != null) {
                    if (parent instanceof FrameLayout) {
                        ((FrameLayout) parent).removeAllViews();
                    }
                    mDualContainer.removeAllViews();
                }
                mDualContainer.addView(item.mScreenSurface,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
            }
            // The voice section appears only for a voice user with no surfaces; otherwise the name
            // goes to the video label.
            if (item.mCameraSurface == null && item.mScreenSurface == null && item.isVoice) {
                mVoice.setVisibility(View.VISIBLE);
                helper.setText(R.id.tvDisplayName, item.mUserName);
            } else {
                mVoice.setVisibility(View.GONE);
                helper.setText(R.id.tvDisplayNameVideo, item.mUserName);
            }
        }
    }
    public void addData(RTCUserInfo rtcUserInfo,boolean isNotify) {
        getData().add(rtcUserInfo);
        if (isNotify) {
            // The new entry always lands at the end, so its index is size minus one.
            notifyItemInserted(getData().size() - 1);
        }
    }

    public void removeData(String peerId,boolean isNotify) {
        int removeIndex = -1;
        // peerId must not be null. Only the first entry with a matching mUserId is removed, and an
        // unknown id leaves both the list and the view unchanged.
        for (int i = 0, size = getData().size(); i < size; i++){
            if (peerId.equals(getData().get(i).mUserId)){
                removeIndex = i;
                break;
            }
        }
        if (removeIndex < 0) {
            return;
        }
        getData().remove(removeIndex);
        if (isNotify) {
            notifyItemRemoved(removeIndex);
        }
    }
    /**
     * Replaces the first entry with the same mUserId in place, keeping its position; an unknown id
     * is appended through addData with the same notify choice. rtcUserInfo and its mUserId must
     * not be null.
     */
    public void updateData(RTCUserInfo rtcUserInfo,boolean isNotify){
        int index = -1;
        for (int i = 0, size = getData().size(); i < size; i++){
            if ( rtcUserInfo.mUserId.equals(getData().get(i).mUserId)){
                index = i;
                break;
            }
        }
        if (index != -1) {
            getData().set(index, rtcUserInfo);
            if (isNotify) {
                notifyItemChanged(index);
            }
        } else {
            addData(rtcUserInfo,isNotify);
        }
    }

    public RTCUserInfo createDataIfNull(String peerId) {
        int index = existUid(peerId);
        // existUid runs before the emptiness check, so peerId must be non-null; an empty or
        // unknown id yields a new RTCUserInfo that is not put into the list.
        if (TextUtils.isEmpty(peerId) || index == -1) {
            return new RTCUserInfo();
        } else {
            return getData().get(index);
        }
    }

    /**
     * 判定一个uid是否已经存在
     */
    private int existUid(String peerId) {
        for (int i = 0, size = getData().size(); i < size; i++) {
            if ((peerId).equals(getData().get(i).mUserId)) {
                return i;
            }
        }
        return -1;
    }
}
