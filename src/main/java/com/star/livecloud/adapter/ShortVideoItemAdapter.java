/*
 * Binds the action buttons inside one short-video row, each an icon and a label from
 * SVItemActionInfo. It keeps the parent row's position for the outer adapter's click handler. It
 * sizes each button to half the grid's measured height, as read when holders are created.
 */
package com.star.livecloud.adapter;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.SVItemActionInfo;

import java.util.List;

public class ShortVideoItemAdapter extends BaseQuickAdapter<SVItemActionInfo, BaseViewHolder> {
    /**
     * Set by the outer adapter before the grid is attached; stays 0 otherwise.
     */
    private int parentPosition = 0; //父条目的位置
    private int height;

    public ShortVideoItemAdapter(@Nullable List<SVItemActionInfo> data) {
        super(R.layout.item_short_video_item, data);
    }

    public void setParentPosition(int position){
        this.parentPosition = position;
    }

    public int getParentPosition(){
        return parentPosition;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holds the measurement from the latest holder creation. An unmeasured parent gives 0, and
        // convert then sets each button's height to 0.
        height = parent.getMeasuredHeight();
        System.out.println("hbh--child:" + height);
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, SVItemActionInfo item) {
        try {
            ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
            System.out.println("hbh--layoutParams.height:" + layoutParams.height);
            // Half the parent height makes two rows of buttons fill the grid. For example, a 300
            // px parent gives 150 px buttons, and six actions in three columns make exactly two
            // rows.
            layoutParams.height = height / 2;

            ((TextView)helper.getView(R.id.tvName)).setText(item.actionText);
            ImageView ivIcon = helper.getView(R.id.ivIcon);
            // actionIcon is a drawable resource id, which Glide loads directly.
            Glide.with(mContext).load(item.actionIcon).into(ivIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
