/*
 * Lists short videos, each row showing status, title, type name, time and cover, plus a nested
 * three-column grid of action buttons chosen from the video's sv_status. Every bind builds a fresh
 * ShortVideoItemAdapter from getActionList and stores the row's layout position in it. A tap on an
 * action is forwarded to the registered OnActionClickListener as that parent position and the
 * action's text, which is one of actionTextArray's entries.
 */
package com.star.livecloud.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.SVItemActionInfo;
import com.star.livecloud.bean.ShortVideoOneInfo;
import com.star.livecloud.myview.SpaceItemDecorationGrid;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.imageview.MyGlideUtil;

public class ShortVideoAdapter extends BaseQuickAdapter<ShortVideoOneInfo, BaseViewHolder> {

    /**
     * Paired index by index with actionTextArray. getActionList reads the same index from both
     * arrays, so they must keep the same length and order.
     */
    private static final int[] actionIconArray = {R.drawable.ic_v2_relate, R.drawable.ic_v2_share, R.drawable.ic_v2_delete, R.drawable.ic_v2_play, R.drawable.ic_v2_edit,R.drawable.ic_v2_sv_publish, R.drawable.ic_v2_down_shelf};

    /**
     * These exact strings reach OnActionClickListener as actionText, so a listener compares
     * against this array.
     */
    public static final String[] actionTextArray = {"宝贝", "分享", "删除", "播放", "编辑","发布", "下架"};

    /**
     * Indexed by sv_status, valid from 0 to 6. Values 2 and 3 both read as rejected, and any other
     * value shows no status text.
     */
    private static final String[] statusArray = {"草稿", "待审核", "驳回", "驳回", "已发布","冻结","下架"};

    /**
     * lm and itemAdapter are replaced on every bind, so they only hold the objects of the last row
     * bound. Each nested RecyclerView keeps its own adapter.
     */
    private GridLayoutManager lm;

    private ShortVideoItemAdapter itemAdapter;
    private OnActionClickListener listener;
    private SpaceItemDecorationGrid spaceItemDecoration;

    public ShortVideoAdapter(@Nullable List<ShortVideoOneInfo> data) {
        super(R.layout.item_short_video, data);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's measured height is only logged; the holder comes from the base class
        // unchanged.
        int height = parent.getMeasuredHeight();
        System.out.println("hbh--parent:" + height);
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortVideoOneInfo item) {
        try {
            ((TextView)helper.getView(R.id.tvStatus)).setText(item.sv_status >= 0 && item.sv_status < statusArray.length ? statusArray[item.sv_status] : "");
            ((TextView)helper.getView(R.id.tv_title)).setText(item.title);
            ((TextView)helper.getView(R.id.tv_type)).setText(item.type_name);
            ((TextView)helper.getView(R.id.tv_time)).setText(item.createtime);
            // The cover skips both disk and memory caches, so each bind fetches it again and a
            // cover replaced under the same URL shows its new image.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);
            Glide.with(mContext).load(MyGlideUtil.buildGlideUrl(item.cover_url)).apply(options).into((ImageView)helper.getView(R.id.iv_image));

            // These heights are only logged. On a first bind before layout, both are usually 0.
            int height1 = helper.getView(R.id.layoutAuto).getHeight();
            int height2 = helper.getView(R.id.layoutAuto).getMeasuredHeight();
            System.out.println("hbh--height:" + height1 + ":" + height2);

            RecyclerView recyclerView = helper.getView(R.id.recyclerView);
            // A new manager and adapter are made on each bind, so a recycled holder's grid always
            // reflects the current item's status and never an earlier item's actions.
            lm = new GridLayoutManager(mContext, 3);
            lm.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(lm);
            List<SVItemActionInfo> actionList = getActionList(item);
            itemAdapter = new ShortVideoItemAdapter(actionList);
            // The position is captured at bind time and is refreshed only when this row is bound
            // again.
            int position = helper.getLayoutPosition();
            //把父条目的位置传递到子条目里面
            itemAdapter.setParentPosition(position);
            itemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if(listener!=null){
                        // Here position indexes the nested action list and shadows the outer
                        // local. The row's position is read back from the nested adapter instead.
                        SVItemActionInfo itemActionInfo = (SVItemActionInfo) adapter.getData().get(position);
                        //获取父item的位置
                        int parentPosition = ((ShortVideoItemAdapter) adapter).getParentPosition();

                        listener.setOnActionClick(parentPosition, itemActionInfo.actionText);
                    }
                }
            });
            recyclerView.setAdapter(itemAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be set before taps matter; while it is null, action taps are ignored.
     */
    public void setOnActionClickListener(OnActionClickListener listener){
        this.listener = listener;
    }

    public interface OnActionClickListener{
        void setOnActionClick(int parentPosition, String actionText);
    }
    /**
     * Builds the buttons by skipping indexes per status. Statuses 0, 2, 3 and 6 drop index 6 and
     * keep six actions, and status 4 drops index 5 and keeps six. Statuses 1 and 5 keep indexes 0
     * to 3; for status 1 the loop skips i = 4, 5, 6, leaving four buttons. Any other status
     * returns an empty list, giving an empty grid.
     */
    private List<SVItemActionInfo> getActionList(ShortVideoOneInfo item) {
        List<SVItemActionInfo> actionList = new ArrayList<>();
        switch (item.sv_status){
            case 0:
                for(int i=0; i<actionIconArray.length; i++){
                    if(i==6){
                        continue;
                    }
                    SVItemActionInfo actionInfo = new SVItemActionInfo();
                    actionInfo.actionIcon = actionIconArray[i];
                    actionInfo.actionText = actionTextArray[i];
                    actionList.add(actionInfo);
                }
                break;
            case 1:
                for(int i=0; i<actionIconArray.length; i++){
                    if(i>=4){
                        continue;
                    }
                    SVItemActionInfo actionInfo = new SVItemActionInfo();
                    actionInfo.actionIcon = actionIconArray[i];
                    actionInfo.actionText = actionTextArray[i];
                    actionList.add(actionInfo);
                }
                break;
            case 2:
            case 3:
                for(int i=0; i<actionIconArray.length; i++){
                    if(i==6){
                        continue;
                    }
                    SVItemActionInfo actionInfo = new SVItemActionInfo();
                    actionInfo.actionIcon = actionIconArray[i];
                    actionInfo.actionText = actionTextArray[i];
                    actionList.add(actionInfo);
                }
                break;
            case 4:
                for(int i=0; i<actionIconArray.length; i++){
                    if(i==5){
                        continue;
                    }
                    SVItemActionInfo actionInfo = new SVItemActionInfo();
                    actionInfo.actionIcon = actionIconArray[i];
                    actionInfo.actionText = actionTextArray[i];
                    actionList.add(actionInfo);
                }
                break;
            case 5:
                for(int i=0; i<actionIconArray.length; i++){
                    if(i>=4){
                        continue;
                    }
                    SVItemActionInfo actionInfo = new SVItemActionInfo();
                    actionInfo.actionIcon = actionIconArray[i];
                    actionInfo.actionText = actionTextArray[i];
                    actionList.add(actionInfo);
                }
                break;
            case 6:
                for(int i=0; i<actionIconArray.length; i++){
                    if(i==6){
                        continue;
                    }
                    SVItemActionInfo actionInfo = new SVItemActionInfo();
                    actionInfo.actionIcon = actionIconArray[i];
                    actionInfo.actionText = actionTextArray[i];
                    actionList.add(actionInfo);
                }
                break;
        }
        return actionList;
    }

}
