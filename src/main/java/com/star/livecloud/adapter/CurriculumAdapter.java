/*
 * Fills adapter_corse_item rows from ResListBean items. On each bind the item's type code decides
 * whether a live status label shows and what it says, which type icon is used and whether a review
 * status label shows. needpay picks the access label, and then the cover, title, time and readings
 * are set. Every branch sets visibility explicitly so a recycled row does not keep a label from
 * its earlier item. Taps on the more icon go to the adapter's child click listener.
 */
package com.star.livecloud.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.ResListBean;
import com.zhy.autolayout.utils.AutoUtils;

import org.selrivo.imageview.MyGlideUtil;

public class CurriculumAdapter extends BaseQuickAdapter<ResListBean, BaseViewHolder> {

    public CurriculumAdapter() {
        super(R.layout.adapter_corse_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResListBean item) {
        AutoUtils.autoSize(helper.getConvertView());
        // Types 2 and 8 take their label from live_status, 4 and 9 use fixed strings, and any
        // other type, null included, hides it.
        if ("2".equals(item.getType()) || "8".equals(item.getType())) {
            helper.setVisible(R.id.tv_livestatus_corse_adapter, true);
            if ("1".equals(item.getLive_status())) {
                helper.setText(R.id.tv_livestatus_corse_adapter, mContext.getResources().getString(R.string.living_home_fragment));
            } else if ("2".equals(item.getLive_status())) {
                helper.setText(R.id.tv_livestatus_corse_adapter, mContext.getResources().getString(R.string.end_home_fragment));
            } else if ("3".equals(item.getLive_status())) {
                helper.setText(R.id.tv_livestatus_corse_adapter, mContext.getResources().getString(R.string.cannot_home_fragment));
            } else if ("4".equals(item.getLive_status())) {
                helper.setText(R.id.tv_livestatus_corse_adapter, mContext.getResources().getString(R.string.cancle_live_home_fragment));
            } else if ("5".equals(item.getLive_status())) {
                helper.setText(R.id.tv_livestatus_corse_adapter, mContext.getResources().getString(R.string.pause_home_fragment));
            } else if ("6".equals(item.getLive_status())) {
                // Statuses 5 and 6 share pause_home_fragment.
                helper.setText(R.id.tv_livestatus_corse_adapter, mContext.getResources().getString(R.string.pause_home_fragment));
            } else {
                // Any other live_status, such as null or "0", shows unbegin_fragment.
                helper.setText(R.id.tv_livestatus_corse_adapter, mContext.getResources().getString(R.string.unbegin_fragment));
            }
        } else if ("4".equals(item.getType())) {
            helper.setVisible(R.id.tv_livestatus_corse_adapter, true)
                    .setText(R.id.tv_livestatus_corse_adapter, mContext.getResources().getString(R.string.list_item_live_playback));
        } else if ("9".equals(item.getType())) {
            helper.setVisible(R.id.tv_livestatus_corse_adapter, true)
                    .setText(R.id.tv_livestatus_corse_adapter, mContext.getResources().getString(R.string.list_item_live_rehear));
        } else {
            // Hiding here matters for recycled rows that last showed a live or playback label.
            helper.setVisible(R.id.tv_livestatus_corse_adapter, false);
        }

        // Types 8, 9 and 10 use home_list_icon_voice and the rest use home_list_icon_video; for
        // example, type "4" gives the video drawable.
        if ("2".equals(item.getType())) {
            helper.setImageDrawable(R.id.iv_livetype_corse_adapter, mContext.getResources().getDrawable(R.drawable.home_list_icon_video));
        } else if ("3".equals(item.getType())) {
            helper.setImageDrawable(R.id.iv_livetype_corse_adapter, mContext.getResources().getDrawable(R.drawable.home_list_icon_video));
        } else if ("4".equals(item.getType())) {
            helper.setImageDrawable(R.id.iv_livetype_corse_adapter, mContext.getResources().getDrawable(R.drawable.home_list_icon_video));
        } else if ("8".equals(item.getType())) {
            helper.setImageDrawable(R.id.iv_livetype_corse_adapter, mContext.getResources().getDrawable(R.drawable.home_list_icon_voice));
        } else if ("9".equals(item.getType())) {
            helper.setImageDrawable(R.id.iv_livetype_corse_adapter, mContext.getResources().getDrawable(R.drawable.home_list_icon_voice));
        } else if ("10".equals(item.getType())) {
            helper.setImageDrawable(R.id.iv_livetype_corse_adapter, mContext.getResources().getDrawable(R.drawable.home_list_icon_voice));
        } else {
            //默认是视频
            helper.setImageDrawable(R.id.iv_livetype_corse_adapter, mContext.getResources().getDrawable(R.drawable.home_list_icon_video));
        }

        // needpay 1 to 4 select their strings, and any other value, including null, falls through
        // to the final branch.
        if ("1".equals(item.getNeedpay())) {
            //会员观看
            helper.setText(R.id.tv_needpay_corse_adapter, mContext.getResources().getString(R.string.member_home_fragment));
        } else if ("2".equals(item.getNeedpay())) {
            //学员课程
            helper.setText(R.id.tv_needpay_corse_adapter, mContext.getResources().getString(R.string.stu_home_fragment));
        } else if ("3".equals(item.getNeedpay())) {
            //付费观看
            helper.setText(R.id.tv_needpay_corse_adapter, mContext.getResources().getString(R.string.pay_home_fragment));
        } else if ("4".equals(item.getNeedpay())) {
            //视频密码
            helper.setText(R.id.tv_needpay_corse_adapter, mContext.getResources().getString(R.string.password_home_fragment));
        } else {
            //公开观看
            helper.setText(R.id.tv_needpay_corse_adapter, mContext.getResources().getString(R.string.public_home_fragment));
        }

        // Review status applies only to types 3 and 10. For type "3" with status "0" the label
        // shows passing_home_fragment in c_3d8ac9, with status "2" it shows unpass_home_fragment
        // in c_fe596a, and any other status hides it.
        if ("3".equals(item.getType()) || "10".equals(item.getType())) {
            if ("0".equals(item.getStatus())) {
                helper.setText(R.id.tv_status_corse_adapter, mContext.getResources().getString(R.string.passing_home_fragment))
                        .setVisible(R.id.tv_status_corse_adapter, true)
                        .setTextColor(R.id.tv_status_corse_adapter, mContext.getResources().getColor(R.color.c_3d8ac9));
            } else if ("2".equals(item.getStatus())) {
                helper.setText(R.id.tv_status_corse_adapter, mContext.getResources().getString(R.string.unpass_home_fragment))
                        .setVisible(R.id.tv_status_corse_adapter, true)
                        .setTextColor(R.id.tv_status_corse_adapter, mContext.getResources().getColor(R.color.c_fe596a));
            } else {
                // Both hiding paths are needed so no earlier review label stays on a reused row.
                helper.setVisible(R.id.tv_status_corse_adapter, false);
            }
        } else {
            helper.setVisible(R.id.tv_status_corse_adapter, false);
        }

        // The cover is loaded through MyGlideUtil into the title image view with the rounded
        // options built from 8, the same call the other course adapters make.
        MyGlideUtil.loadByBurglarproofChain(mContext, item.getCover(), MyGlideUtil.getRounded5Options(8), (ImageView) helper.getView(R.id.tv_titleimage_corse_adapter));

        // The time comes from intime and the count from readings, and both are written as given,
        // with no formatting.
        helper.setText(R.id.tv_name_corse_adapter, item.getTitle())
                .setText(R.id.tv_time_corse_adapter, item.getIntime())
                .setText(R.id.tv_ua_corse_adapter, item.getReadings())
                .addOnClickListener(R.id.iv_more_corse_adapter);
    }
}
