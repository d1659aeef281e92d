package com.star.livecloud.helper;

import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.adapter.LiveRtcConnMicInvitationAdapter;
import com.star.livecloud.adapter.LiveRtcConnMicManagerAdapter;
import com.star.livecloud.bean.LiveLoginInfo;
import com.star.livecloud.bean.ReceiveConnMicInfo;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.myview.SpaceItemDecoration;
import com.star.livecloud.utils.ConnMicHintManagerNew;
import com.star.livecloud.utils.DensityUtil;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.ScreenUtils;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;

/**
 * Builds and drives the bottom popup for mic-link sessions, with two tabs: a manager list
 * (dataList) of pending requests and joined users, and an invite list built from the channel's
 * client list minus the host and anyone already in dataList.
 */
public class RTCConnectMicPopWinHelper {
    private LinearLayout layoutInvite;
    private LinearLayout anchorInviteLayout;
    private RecyclerView rvManager;
    private RecyclerView rvInvite;
    private TabLayout tabLayout;
    private CommonPopupWindow popWinConnectMic;
    private LiveRTCActivity mContext;
    private LiveRtcConnMicManagerAdapter mAdapter;
    private LiveRtcConnMicInvitationAdapter mAdapterInvite;
    private List<String> titles = new ArrayList<>();
    private TabLayout.Tab tab1;
    private TabLayout.Tab tab2;
    /**
     * status 0 means a pending request and 1 means connected; the manager buttons branch on these
     * two values only.
     */
    private List<ReceiveConnMicInfo> dataList = new ArrayList<>();
    /**
     * Row index saved when the host taps Accept, so that the later success message can mark that
     * row connected; -1 means no accept is outstanding.
     */
    private int agreeConnPosition = -1;
    private List<LiveLoginInfo.LiveLoginInfoValueData> dataListInvite = new ArrayList<>();
    /**
     * Unfiltered copy of the invite list; search filters from this copy, so dataListInvite can be
     * narrowed and restored without a refetch.
     */
    private List<LiveLoginInfo.LiveLoginInfoValueData> dataListInviteBak = new ArrayList<>();
    private List<LiveLoginInfo.LiveLoginInfoValueData> dataListInviteChange = new ArrayList<>();

    private CountDownTimer inviteTimer;
    /**
     * At most one outgoing invite at a time; set when an invite is sent and cleared by timeout,
     * hangup, refusal, error or agreement.
     */
    private boolean isInviteRequesting = false;
    private View rootView;
    /**
     * Client id of the session host, taken from the first login message that lists a visitor_type
     * 3 entry; once set it is never replaced.
     */
    private String clientIdAnchor = "";
    private LiveLoginInfo info;
    private Object lock = new Object();
    private Object lock1 = new Object();

    public RTCConnectMicPopWinHelper(LiveRTCActivity mContext, View rootView) {
        this.mContext = mContext;
        this.rootView = rootView;
    }

    /**
     * Must run before any receive* or update method, because the adapters, tabs and lists used
     * there only exist after the popup view has been inflated in getChildView.
     */
    public void initPopupConnectMic() {
        // The popup fills the width and takes half the screen height, for example 960 px on a 1920
        // px tall screen.
        int height2 = ScreenUtils.getScreenHeight(mContext) / 2;
        if (popWinConnectMic == null) {
            popWinConnectMic = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.popwin_live_rtc_connect_mic_home)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, height2)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId, PopupWindow window) {
                            setConnMicView(view);
                            ImageView ivClose = view.findViewById(R.id.ivClose);
                            ivClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popWinConnectMic.dismiss();
                                }
                            });
                        }
                    })
                    .setOutsideTouchable(true).create();
        }
    }

    public void showPopupConnectMic() {
        if (popWinConnectMic == null) {
            return;
        }
        popWinConnectMic.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    public void showPopupConnectMicAndSelectTab() {
        if (popWinConnectMic == null) {
            return;
        }
        popWinConnectMic.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // tab1 is the manager tab; selecting it runs switchTab(0) and shows the request list.
        tab1.select();
    }

    /**
     * Clears the invite banner after an invite error; the 500 ms delay lets a just-shown banner
     * stay briefly visible before it is hidden and the toast is shown.
     */
    public void receiveInviteError(String msg) {
        try {
            if (inviteTimer != null) {
                inviteTimer.cancel();
            }
        } catch (Exception e) {
            System.out.println("hbh---cancel--timer:" + e.getMessage());
        }
        // anchorInviteLayout is assigned only in initInviteDialog, so this callback assumes an
        // invite banner has already been shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                anchorInviteLayout.setVisibility(View.GONE);
                isInviteRequesting = false;
                mContext.displayToastCenter(msg);
            }
        }, 500);
    }

    public void receiveAgreeConnMicError(String msg) {
        mContext.displayToastCenter(msg);
    }

    /**
     * Depends on agreeConnPosition still pointing at the same row; if the list shifted since
     * Accept was tapped, a different row gets status 1.
     */
    public void receiveAgreeConnMicSuccess(String msg) {
        if (agreeConnPosition != -1) {
            dataList.get(agreeConnPosition).status = 1;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * refuse_type 2 is the only refusal reason that gets a toast; other refusals just hide the
     * banner.
     */
    public void receiveRefuseConnMicRequest(final ReceiveConnMicInfo info) {
        try {
            if (inviteTimer != null) {
                inviteTimer.cancel();
            }
        } catch (Exception e) {
            System.out.println("hbh---cancel--timer:" + e.getMessage());
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                anchorInviteLayout.setVisibility(View.GONE);
                isInviteRequesting = false;
                if (info != null) {
                    if (info.refuse_type == 2) {
                        mContext.displayToastCenter("当前用户设备不支持");
                    }
                }
            }
        }, 500);
    }

    /**
     * Our invite was accepted: the user is added straight in as connected (status 1) and leaves
     * the invite list because updateInviteList filters out everyone in dataList.
     */
    public void receiveAgreeConnMicRequest(final ReceiveConnMicInfo info) {
        if (inviteTimer != null) {
            inviteTimer.cancel();
        }
        anchorInviteLayout.setVisibility(View.GONE);
        isInviteRequesting = false;
        info.status = 1;
        dataList.add(info);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
        updateTabCount(dataList.size());
        updateInviteList();
    }

    /**
     * Matches by client_id only; entries with an empty client_id are never removed here.
     */
    public void receiveConnMicRequestCancel(final ReceiveConnMicInfo info) {
        for (ReceiveConnMicInfo model : dataList) {
            if (!TextUtils.isEmpty(model.client_id) && model.client_id.equals(info.client_id)) {
                // Removing inside the for-each is fine only because the loop breaks right after,
                // before the iterator advances again.
                dataList.remove(model);
                break;
            }
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
        updateTabCount(dataList.size());
        updateInviteList();
    }

    /**
     * A repeated request from the same user_link_id resets the existing row to pending instead of
     * adding a second row.
     */
    public void receiveConnMicRequest(final ReceiveConnMicInfo info) {
        ReceiveConnMicInfo checkInfo = checkExistConnMic(info);
        if (checkInfo != null) {
            checkInfo.status = 0;
        } else {
            info.status = 0;
            dataList.add(info);
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
        updateTabCount(dataList.size());
        updateInviteList();

        // The hint is shown for the incoming info even when an existing row was reused.
        ConnMicHintManagerNew.receiveRequestShow(info);
    }

    /**
     * Matches on user_link_id; the incoming info must have a non-null user_link_id or equals
     * throws.
     */
    private ReceiveConnMicInfo checkExistConnMic(ReceiveConnMicInfo info) {
        if (info == null) {
            return null;
        }
        for (ReceiveConnMicInfo model : dataList) {
            if (info.user_link_id.equals(model.user_link_id)) {
                return model;
            }
        }

        return null;
    }

    /**
     * Replaces the whole manager list with the server's list of online users, all marked
     * connected; an empty or null list is ignored, so it can never clear the list.
     */
    public void updateRtcOnlineUser(List<ReceiveConnMicInfo> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        for (int i = 0, size = data.size(); i < size; i++) {
            System.out.println("hbh--updateRtcOnlineUser:" + data.get(i).toString());
            data.get(i).status = 1;
        }
        synchronized (lock) {
            dataList.clear();
            dataList.addAll(data);
            mAdapter.notifyDataSetChanged();
            updateTabCount(dataList.size());
            updateInviteList();
        }
    }

    private void setConnMicView(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        rvManager = (RecyclerView) view.findViewById(R.id.rvManager);
        rvInvite = (RecyclerView) view.findViewById(R.id.rvInvite);
        layoutInvite = (LinearLayout) view.findViewById(R.id.layoutInvite);

        initRecyclerViewManager(rvManager);
        initRecyclerViewInvite(rvInvite);
        initTabLayout();
        initListener();
    }

    /**
     * Search keeps only the first entry whose member_name or user_name contains the text, checking
     * member_name first; if nothing matches, the previous list stays as it is. Empty text restores
     * the full list.
     */
    private void initListener() {
        TextView tvSearch = layoutInvite.findViewById(R.id.tvSearch);
        EditText etSearch = layoutInvite.findViewById(R.id.etSearch);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etSearch.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    for (int i = 0, size = dataListInviteBak.size(); i < size; i++) {
                        String memberName = dataListInviteBak.get(i).member_name;
                        String userName = dataListInviteBak.get(i).user_name;
                        if (!TextUtils.isEmpty(memberName) && memberName.contains(content)) {
                            dataListInvite.clear();
                            dataListInvite.add(dataListInviteBak.get(i));
                            break;
                        } else if (!TextUtils.isEmpty(userName) && userName.contains(content)) {
                            dataListInvite.clear();
                            dataListInvite.add(dataListInviteBak.get(i));
                            break;
                        }
                    }
                    mAdapterInvite.notifyDataSetChanged();
                } else {
                    dataListInvite.clear();
                    dataListInvite.addAll(dataListInviteBak);
                    mAdapterInvite.notifyDataSetChanged();
                }
            }
        });
    }

    private void initTabLayout() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        titles.clear();
        titles.add("连麦管理");
        titles.add("邀请连麦");

        tab1 = tabLayout.newTab();
        tab2 = tabLayout.newTab();
        tabLayout.addTab(tab1.setText(titles.get(0)));
        tabLayout.addTab(tab2.setText(titles.get(1)));
    }

    /**
     * Only the manager tab shows a count, for example "连麦管理(3)" when dataList has three rows.
     */
    private void updateTabCount(int count) {
        tab1.setText("连麦管理(" + count + ")");
    }

    private void switchTab(int currentIndex) {
        if (currentIndex == 0) { // 连麦管理
            rvManager.setVisibility(View.VISIBLE);
            layoutInvite.setVisibility(View.GONE);
        } else { // 邀请连麦
            rvManager.setVisibility(View.GONE);
            layoutInvite.setVisibility(View.VISIBLE);
        }
    }

    private void initRecyclerViewManager(RecyclerView view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(mContext, DensityUtil.px2dp(28));
        view.setLayoutManager(layoutManager);
        view.addItemDecoration(spaceItemDecoration);
        agreeConnPosition = -1;
        mAdapter = new LiveRtcConnMicManagerAdapter(dataList);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Hang-up on a pending row (0) sends a refusal; on a connected row (1) it calls
                // the remove-member API. Either way the row is dropped at once without waiting for
                // the server, and the user goes back into the invite list.
                final ReceiveConnMicInfo receiveConnMicInfo = (ReceiveConnMicInfo) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tvHangup: // 挂断
                        if (receiveConnMicInfo.status == 0) {
                            rejectUserRequest(receiveConnMicInfo);
                            dataList.remove(position);
                            mAdapter.notifyDataSetChanged();
                            updateInviteList();
                            updateTabCount(dataList.size());
                        } else if (receiveConnMicInfo.status == 1) {
                            hangupTalking(receiveConnMicInfo);
                            dataList.remove(position);
                            mAdapter.notifyDataSetChanged();
                            updateInviteList();
                            updateTabCount(dataList.size());
                        }
                        break;

                    case R.id.tvAccept: // 同意
                        if (receiveConnMicInfo.status == 0) {
                            // Only the position is stored here; the row becomes connected only
                            // when receiveAgreeConnMicSuccess arrives.
                            agreeConnPosition = position;
                            agreeConnMicRequest(receiveConnMicInfo);
                        }
                        break;
                }
            }
        });
        view.setAdapter(mAdapter);
    }

    private void hangupTalking(ReceiveConnMicInfo item) {
        mContext.showLoadingDialog();
        OkUtil.BasetParams basetParams = new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                try {
                    httpParams.put(OkUtil.API_TYPE, OkUtil.LIVELINK_REMOVE_MEMBER);
                    httpParams.put("res_id", mContext.getCourseInfo().getId()); // 频道ID
                    httpParams.put("user_link_id", item.user_link_id); // 加入频道的用户的uid或者user_id
                    // Any link_utype other than 1 is sent as 3 (visitor).
                    int linkUtype = item.link_utype == 1 ? 1 : 3;
                    httpParams.put("link_utype", linkUtype); // 1：会员，3：访客
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        OkUtil.postAnchor(this, basetParams, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {

            }

            @Override
            public void onError(Response<ResponseBean> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContext.hideLoading();
            }
        });
    }

    private void initRecyclerViewInvite(RecyclerView view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(mContext, DensityUtil.px2dp(28));
        view.setLayoutManager(layoutManager);
        view.addItemDecoration(spaceItemDecoration);
        mAdapterInvite = new LiveRtcConnMicInvitationAdapter(dataListInvite);
        mAdapterInvite.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // live_onoff 0 blocks every invite before the busy flag is set, so the flag stays
                // false.
                if (mContext.live_onoff == 0) {
                    mContext.displayToastShort("主播设置全体禁止连麦");
                    return;
                }
                if (isInviteRequesting) {
                    mContext.displayToastShort("已经申请了");
                    return;
                }
                // The flag is set before the button id is checked; a tap on any other child view
                // would leave it set with no timer to clear it.
                isInviteRequesting = true;
                final LiveLoginInfo.LiveLoginInfoValueData item = (LiveLoginInfo.LiveLoginInfoValueData) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tvInviteVoice: // 语音邀请
                        inviteUserAction(false, item);
                        initInviteDialog(item);
                        startInviteTimer(item);
                        break;

                    case R.id.tvInviteVideo: // 视频邀请
                        inviteUserAction(true, item);
                        initInviteDialog(item);
                        startInviteTimer(item);
                        break;
                }

                // The popup closes after an invite so the banner on the root view can be seen.
                if (popWinConnectMic != null) {
                    popWinConnectMic.dismiss();
                }
            }
        });
        view.setAdapter(mAdapterInvite);
    }

    /**
     * An invite that gets no reply within 15 s is cancelled and the banner hidden; the tick
     * interval is not used.
     */
    private void startInviteTimer(final LiveLoginInfo.LiveLoginInfoValueData item) {
        inviteTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (isInviteRequesting) {
                    isInviteRequesting = false;
                    anchorInviteLayout.setVisibility(View.GONE);
                    isInviteRequesting = false;
                    cancelInviteRequest(item);
                }
            }
        };
        inviteTimer.start();
    }

    public void destroy() {
        if (inviteTimer != null) {
            inviteTimer.cancel();
            inviteTimer = null;
        }
        isInviteRequesting = false;
        ConnMicHintManagerNew.release();
    }

    /**
     * The banner name and avatar come from member fields for visitor_type 2 and from user fields
     * for types 3 and 4; other types leave the views unchanged.
     */
    private void initInviteDialog(final LiveLoginInfo.LiveLoginInfoValueData item) {
        if (item == null) {
            return;
        }
        anchorInviteLayout = (LinearLayout) rootView.findViewById(R.id.anchorInviteLayout);
        anchorInviteLayout.setVisibility(View.VISIBLE);
        RoundedImageView ivHead = anchorInviteLayout.findViewById(R.id.ivHead);
        TextView tvName = anchorInviteLayout.findViewById(R.id.tvName);
        ImageView ivHangup = anchorInviteLayout.findViewById(R.id.ivHangup);

        if (item.visitor_type == 2) {
            MyGlideUtil.loadByBurglarproofChain(mContext, item.member_headimgurl, MyGlideUtil.getHeadOptions(), ivHead);
            tvName.setText(item.member_name);
        } else if (item.visitor_type == 3 || item.visitor_type == 4) {
            MyGlideUtil.loadByBurglarproofChain(mContext, item.user_headimgurl, MyGlideUtil.getHeadOptions(), ivHead);
            tvName.setText(item.user_name);
        }
        // Manual hangup cancels the invite on the server and stops the timer, so onFinish will not
        // send a second cancel.
        ivHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anchorInviteLayout.setVisibility(View.GONE);
                isInviteRequesting = false;
                cancelInviteRequest(item);
                try {
                    if (inviteTimer != null) {
                        inviteTimer.cancel();
                    }
                } catch (Exception e) {
                    System.out.println("hbh---ivHangup:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Here visitor_type 3 selects the visitor id and type, while inviteUserAction uses
     * visitor_type 4 for the same choice; the two mappings must stay as they are for cancel and
     * invite to address the same user.
     */
    private void cancelInviteRequest(LiveLoginInfo.LiveLoginInfoValueData item) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "live_cancel_invite");
            int type = item.visitor_type == 3 ? 3 : 1;
            jsonObject.put("link_utype", type); // 1：会员，2：主播（管理员），3：游客
            String userId = item.visitor_type == 3 ? item.user_id : item.member_id;
            jsonObject.put("user_link_id", userId); // 频道成员的id
            jsonObject.put("s_id", UserDBUtils.getUserDB().getWebsocketSId()); // web socket的session id
            jsonObject.put("client_id", item.client_id);
            String msg = jsonObject.toString();
            // When no socket helper exists the message is silently dropped, and local state has
            // already been changed.
            if (mContext.getRtcWebSocketHelper() != null) {
                mContext.getRtcWebSocketHelper().sendMsg(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 邀请
    private void inviteUserAction(boolean isVideo, LiveLoginInfo.LiveLoginInfoValueData item) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "live_invite_livelink");
            int type = item.visitor_type == 4 ? 3 : 1;
            jsonObject.put("link_utype", type); // 1：会员，2：主播（管理员），3：游客
            String userId = item.visitor_type == 4 ? item.user_id : item.member_id;
            jsonObject.put("user_link_id", userId); // 频道成员的id
            jsonObject.put("user_uuid", UserDBUtils.getUserDB().getUuid()); // 用户的uuid
            jsonObject.put("s_id", UserDBUtils.getUserDB().getWebsocketSId()); // web socket的session id

            jsonObject.put("client_id", item.client_id);
            // join_type 1 is voice and 2 is video.
            int joinType = isVideo ? 2 : 1;
            jsonObject.put("join_type", joinType); // 参与方式：1:语音；2:视频
            String msg = jsonObject.toString();
            if (mContext.getRtcWebSocketHelper() != null) {
                mContext.getRtcWebSocketHelper().sendMsg(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void agreeConnMicRequest(ReceiveConnMicInfo item) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "agree_apply_livelink");
            jsonObject.put("link_utype", item.link_utype);
            jsonObject.put("user_link_id", item.user_link_id);
            jsonObject.put("user_uuid", UserDBUtils.getUserDB().getUuid());
            jsonObject.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
            jsonObject.put("ag_client_id", item.client_id);
            String msg = jsonObject.toString();
            if (mContext.getRtcWebSocketHelper() != null) {
                mContext.getRtcWebSocketHelper().sendMsg(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 拒绝
    private void rejectUserRequest(ReceiveConnMicInfo item) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "refuse_apply_livelink");
            jsonObject.put("link_utype", item.link_utype);
            jsonObject.put("user_link_id", item.user_link_id);
            jsonObject.put("user_uuid", UserDBUtils.getUserDB().getUuid());
            jsonObject.put("s_id", UserDBUtils.getUserDB().getWebsocketSId());
            jsonObject.put("ref_client_id", item.client_id);
            String msg = jsonObject.toString();
            if (mContext.getRtcWebSocketHelper() != null) {
                mContext.getRtcWebSocketHelper().sendMsg(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the latest client list and rebuilds the invite list; a null info clears the stored
     * list, but the last invite list stays shown.
     */
    public void receiveLiveLogin(LiveLoginInfo info) {
        this.info = info;
        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(clientIdAnchor)) { // 连麦主持人
            // If several entries have visitor_type 3, the last one in HashMap order wins.
            for (Map.Entry<String, LiveLoginInfo.LiveLoginInfoValue> entry : info.clients_list.entrySet()) {
                LiveLoginInfo.LiveLoginInfoValue value = entry.getValue();
                if (value.live.visitor_type == 3) {
                    clientIdAnchor = entry.getKey();
                }
            }
        }
        updateInviteList();
    }

    public void receiveLiveLoginThread(LiveLoginInfo info) {
        this.info = info;
        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(clientIdAnchor)) { // 连麦主持人
            for (Map.Entry<String, LiveLoginInfo.LiveLoginInfoValue> entry : info.clients_list.entrySet()) {
                LiveLoginInfo.LiveLoginInfoValue value = entry.getValue();
                if (value.live.visitor_type == 3) {
                    clientIdAnchor = entry.getKey();
                }
            }
        }
        updateInviteList();
    }

    /**
     * A logout carries the full updated client list, so it is handled exactly like a login.
     */
    public void receiveLiveLogout(LiveLoginInfo liveLoginInfo) {
        receiveLiveLogin(liveLoginInfo);
    }

    /**
     * A user who stopped publishing is mapped through the client list by rtc_user_id, and the
     * first matching dataList row is removed, matched by client_id, or by rtc_user_id when the row
     * has no client_id.
     */
    public void receiveRemoteUserUnPublish(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (info != null && info.clients_list != null) {
            System.out.println("hbh--receiveRemoteUserUnPublish-dataList.size()---ahead:" + dataList.size());
            for (ReceiveConnMicInfo receiveConnMicInfo : dataList) {
                System.out.println("hbh---dataList:" + receiveConnMicInfo.toString());
            }
            // key --> LiveLoginInfoValue
            for (Map.Entry<String, LiveLoginInfo.LiveLoginInfoValue> entry : info.clients_list.entrySet()) {
                LiveLoginInfo.LiveLoginInfoValueData live = entry.getValue().live;
                System.out.println("hbh----LiveLoginInfo.LiveLoginInfoValueData:" + live.toString());
                if (userId.equals(live.rtc_user_id)) {
                    String clientId = entry.getKey();
                    boolean findRemove = false;
                    for (ReceiveConnMicInfo receiveConnMicInfo : dataList) {
                        if (TextUtils.isEmpty(receiveConnMicInfo.client_id)) {
                            if (!TextUtils.isEmpty(receiveConnMicInfo.rtc_user_id) && userId.equals(receiveConnMicInfo.rtc_user_id)) {
                                dataList.remove(receiveConnMicInfo);
                                findRemove = true;
                                break;
                            }
                        } else {
                            if (receiveConnMicInfo.client_id.equals(clientId)) {
                                dataList.remove(receiveConnMicInfo);
                                findRemove = true;
                                break;
                            }
                        }
                    }
                    if (findRemove) {
                        break;
                    }
                }
            }
            System.out.println("hbh--receiveRemoteUserUnPublish-dataList.size()--end:" + dataList.size());
            // Notifying the adapter and updating the tab text happen on the UI thread because this
            // callback can come from another thread.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                    updateTabCount(dataList.size());
                    updateInviteList();
                }
            });
        }
    }

    /**
     * Rebuilds on the UI thread under lock1, so the shown list and the search backup always get
     * the same snapshot.
     */
    private void updateInviteList() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock1) {
                    if (info == null) {
                        return;
                    }
                    dataListInviteChange.clear();
                    List<LiveLoginInfo.LiveLoginInfoValueData> dataList2 = getInviteList(info.clients_list);
                    if (dataList2 != null && !dataList2.isEmpty()) {
                        dataListInviteChange.addAll(dataList2);
                    }
                    dataListInvite.clear();
                    dataListInvite.addAll(dataListInviteChange);

                    dataListInviteBak.clear();
                    dataListInviteBak.addAll(dataListInviteChange);
                    mAdapterInvite.notifyDataSetChanged();
                    System.out.println("hbh--dataListInvite2:" + dataListInvite.size());
                    for (LiveLoginInfo.LiveLoginInfoValueData model : dataListInvite) {
                        System.out.println("hbh--dataListInvite2:" + model.toString());
                    }
                }
            }
        });
    }

    private void toRefreshInviteList() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapterInvite.notifyDataSetChanged();
                System.out.println("hbh--dataListInvite2:" + dataListInvite.size());
                for (LiveLoginInfo.LiveLoginInfoValueData model : dataListInvite) {
                    System.out.println("hbh--dataListInvite2:" + model.toString());
                }
            }
        });
    }

    /**
     * Leaves out the host, visitor_type 1 entries, and anyone already in the manager list. The map
     * key is written into each entry's client_id, so invite and cancel messages can address that
     * client. Returns null for an empty map, which the caller treats as an empty list.
     */
    private List<LiveLoginInfo.LiveLoginInfoValueData> getInviteList(HashMap<String, LiveLoginInfo.LiveLoginInfoValue> clients_list) {
        if (clients_list == null || clients_list.isEmpty()) {
            return null;
        }

        List<LiveLoginInfo.LiveLoginInfoValueData> list = new ArrayList<>();
        for (Map.Entry<String, LiveLoginInfo.LiveLoginInfoValue> entry : clients_list.entrySet()) {
            if (entry.getKey().equals(clientIdAnchor)) { // 排除主持人
                continue;
            }
            if (entry.getValue().live.visitor_type == 1) {
                continue;
            }
            boolean exist = false;
            for (ReceiveConnMicInfo model : dataList) {
                if (TextUtils.isEmpty(model.client_id)) {
                    if (!TextUtils.isEmpty(model.rtc_user_id)) {
                        if (model.rtc_user_id.equals(entry.getValue().live.rtc_user_id)) {
                            exist = true;
                            break;
                        }
                    }
                } else {
                    if (entry.getKey().equals(model.client_id)) {
                        exist = true;
                        break;
                    }
                }
            }

            if (!exist) {
                LiveLoginInfo.LiveLoginInfoValueData live = entry.getValue().live;
                live.client_id = entry.getKey();
                list.add(live);
            }
        }

        return list;
    }
}
