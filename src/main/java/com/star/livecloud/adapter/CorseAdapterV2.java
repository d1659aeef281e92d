/*
 * Binds a list of CorseBean items to rows of adapter_corse_item_v2 through a plain BaseAdapter.
 * getView inflates a row only once, keeps its child views in a NoticeViewHolder stored as the view
 * tag, and on every call rewrites each child from the item's code fields: video type, live status,
 * needpay and review status. Those codes pick the strings, drawables and visibility. Six action
 * text views in each row report taps through one OnItemViewClickListener, which gets the tapped
 * view and the row position. The listener can be set at any time, because it is read only when a
 * tap happens.
 */
package com.star.livecloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.star.livecloud.R;
import com.star.livecloud.bean.CorseBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;

public class CorseAdapterV2 extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private List<CorseBean> datas;

    /**
     * Single receiver for taps on all six action views of every row. It may stay null, and then
     * taps do nothing.
     */
    private OnItemViewClickListener listener;

    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        this.listener = listener;
    }

    // The position is kept in the content description and read back on click
    private void setTextClick(TextView tv, int position) {
        tv.setContentDescription(position + "");
        // A new click listener is attached on each bind and replaces the one from the row's
        // earlier position, so a recycled view never reports a stale position.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // For example, a row bound at position 7 has the description "7", and a tap
                    // passes 7 to setClickView together with the tapped view itself.
                    int i = Integer.parseInt(v.getContentDescription() + "");
                    listener.setClickView(v, i);
                }
            }
        });
    }


    /**
     * The list is held by reference, not copied, and getCount and getItem read it on each call.
     * Changes the caller makes to it show up once the adapter is notified.
     */
    public CorseAdapterV2(Context context, List<CorseBean> datas) {
        this.context = context;
        this.datas = datas;
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public CorseBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CorseBean item = getItem(position);
        NoticeViewHolder holder;
        // Inflation and findViewById run only for a new row; recycled rows reuse the holder kept
        // in the view tag. Inflating with a null parent means the root layout params from the XML
        // are not applied.
        if (convertView == null) {
            convertView = mInflater
                    .inflate(R.layout.adapter_corse_item_v2, null);
            holder = new NoticeViewHolder();

            holder.moreImageView = (ImageView) convertView.findViewById(R.id.iv_more_corse_adapter);
            holder.titleImageImageView = (ImageView) convertView.findViewById(R.id.tv_titleimage_corse_adapter);
            holder.liveStatusTextView = (TextView) convertView.findViewById(R.id.tv_livestatus_corse_adapter);
            holder.liveTypeImageView = (ImageView) convertView.findViewById(R.id.iv_livetype_corse_adapter);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_name_corse_adapter);
            holder.needPayTextView = (TextView) convertView.findViewById(R.id.tv_needpay_corse_adapter);
            holder.statusTextView = (TextView) convertView.findViewById(R.id.tv_status_corse_adapter);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.tv_time_corse_adapter);
            holder.uaTextView = (TextView) convertView.findViewById(R.id.tv_ua_corse_adapter);
            holder.tv_start_live = convertView.findViewById(R.id.tv_start_live);
            holder.tv_relate_product = convertView.findViewById(R.id.tv_relate_product);
            holder.tv_edit = convertView.findViewById(R.id.tv_edit);
            holder.tv_share = convertView.findViewById(R.id.tv_share);
            holder.tv_delete = convertView.findViewById(R.id.tv_delete);
            holder.tv_more = convertView.findViewById(R.id.tv_more);
            holder.llSupportConnMic = convertView.findViewById(R.id.llSupportConnMic);
            convertView.setTag(holder);
            // Scaling by AutoUtils is done once per inflated view, because a recycled view has
            // already been scaled.
            AutoUtils.autoSize(convertView);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }

        // The action label is reset on every bind because only types 2 and 8 change it below, and
        // a recycled row could still show the other label.
        holder.tv_start_live.setText("播放");

        // Types 2 and 8 take a live status label from live_status, types 4 and 9 show fixed
        // labels, and every other type, null included, hides the label. Each branch sets
        // visibility, since a recycled row may carry either state.
        if ("2".equals(item.getVideoType()) || "8".equals(item.getVideoType())) {
            holder.liveStatusTextView.setVisibility(View.VISIBLE);
            if ("1".equals(item.getLive_status())) {
                holder.liveStatusTextView.setText(context.getResources().getString(R.string.living_home_fragment));
            } else if ("2".equals(item.getLive_status())) {
                holder.liveStatusTextView.setText(context.getResources().getString(R.string.end_home_fragment));
            } else if ("3".equals(item.getLive_status())) {
                holder.liveStatusTextView.setText(context.getResources().getString(R.string.cannot_home_fragment));
            } else if ("4".equals(item.getLive_status())) {
                holder.liveStatusTextView.setText(context.getResources().getString(R.string.cancle_live_home_fragment));
            } else if ("5".equals(item.getLive_status())) {
                holder.liveStatusTextView.setText(context.getResources().getString(R.string.pause_home_fragment));
            } else if ("6".equals(item.getLive_status())) {
                // Statuses 5 and 6 map to the same pause_home_fragment string.
                holder.liveStatusTextView.setText(context.getResources().getString(R.string.pause_home_fragment));
            } else {
                // Any other live_status, including null or empty, shows unbegin_fragment; for
                // example, "7" lands here.
                holder.liveStatusTextView.setText(context.getResources().getString(R.string.unbegin_fragment));
            }
            holder.tv_start_live.setText("开播");
        } else if ("4".equals(item.getVideoType())) {
            holder.liveStatusTextView.setVisibility(View.VISIBLE);
            holder.liveStatusTextView.setText(context.getResources().getString(R.string.list_item_live_playback));
        } else if ("9".equals(item.getVideoType())) {
            holder.liveStatusTextView.setVisibility(View.VISIBLE);
            holder.liveStatusTextView.setText(context.getResources().getString(R.string.list_item_live_rehear));
        } else {
            holder.liveStatusTextView.setVisibility(View.GONE);

        }

        // Types 8, 9 and 10 get home_list_icon_voice, and every other value, including the
        // explicitly checked 2, 3 and 4, gets home_list_icon_video.
        if ("2".equals(item.getVideoType())) {
            holder.liveTypeImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_list_icon_video));
        } else if ("3".equals(item.getVideoType())) {
            holder.liveTypeImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_list_icon_video));
        } else if ("4".equals(item.getVideoType())) {
            holder.liveTypeImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_list_icon_video));
        } else if ("8".equals(item.getVideoType())) {
            holder.liveTypeImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_list_icon_voice));
        } else if ("9".equals(item.getVideoType())) {
            holder.liveTypeImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_list_icon_voice));
        } else if ("10".equals(item.getVideoType())) {
            holder.liveTypeImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_list_icon_voice));
        } else {
            //默认是视频
            holder.liveTypeImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_list_icon_video));
        }

        // needpay codes 1 to 4 each pick a string, and any other value, null included, falls to
        // the last branch.
        if ("1".equals(item.getNeedpay())) {
            //会员观看
            holder.needPayTextView.setText(context.getResources().getString(R.string.member_home_fragment));
        } else if ("2".equals(item.getNeedpay())) {
            //学员课程
            holder.needPayTextView.setText(context.getResources().getString(R.string.stu_home_fragment));
        } else if ("3".equals(item.getNeedpay())) {
            //付费观看
            holder.needPayTextView.setText(context.getResources().getString(R.string.pay_home_fragment));
        } else if ("4".equals(item.getNeedpay())) {
            //视频密码
            holder.needPayTextView.setText(context.getResources().getString(R.string.password_home_fragment));
        } else {
            //公开观看
            holder.needPayTextView.setText(context.getResources().getString(R.string.public_home_fragment));
        }

        // The review status label appears only for types 3 and 10. Status 0 shows
        // passing_home_fragment in c_3d8ac9, status 2 shows unpass_home_fragment in c_fe596a, and
        // anything else hides it. Both hiding paths are needed so a recycled row does not keep an
        // earlier label.
        if ("3".equals(item.getVideoType()) || "10".equals(item.getVideoType())) {
            if ("0".equals(item.getStatus())) {
                holder.statusTextView.setVisibility(View.VISIBLE);
                holder.statusTextView.setText(context.getResources().getString(R.string.passing_home_fragment));
                holder.statusTextView.setTextColor(context.getResources().getColor(R.color.c_3d8ac9));
            } else if ("2".equals(item.getStatus())) {
                holder.statusTextView.setVisibility(View.VISIBLE);
                holder.statusTextView.setText(context.getResources().getString(R.string.unpass_home_fragment));
                holder.statusTextView.setTextColor(context.getResources().getColor(R.color.c_fe596a));
            } else {
                holder.statusTextView.setVisibility(View.GONE);
            }
        } else {
            holder.statusTextView.setVisibility(View.GONE);
        }

        // The cover is loaded through MyGlideUtil into the title image view, using the rounded
        // options built from 8.
        MyGlideUtil.loadByBurglarproofChain(context, item.getCover(), MyGlideUtil.getRounded5Options(8), holder.titleImageImageView);

        holder.nameTextView.setText(item.getName());
        holder.timeTextView.setText(item.getInitTime());
        holder.uaTextView.setText(item.getReadings());
        // live_type is read as a field, not through a getter, and only the value 2 shows
        // llSupportConnMic.
        if (item.live_type == 2) {
            holder.llSupportConnMic.setVisibility(View.VISIBLE);
        } else {
            holder.llSupportConnMic.setVisibility(View.GONE);
        }
        // All six action views are rebound on every call so each one carries the current position.
        setTextClick(holder.tv_start_live, position);
        setTextClick(holder.tv_relate_product, position);
        setTextClick(holder.tv_edit, position);
        setTextClick(holder.tv_share, position);
        setTextClick(holder.tv_delete, position);
        setTextClick(holder.tv_more, position);
        return convertView;
    }

    /**
     * Child views are looked up once per inflated row and kept in that row's tag.
     */
    private class NoticeViewHolder {
        ImageView moreImageView;
        ImageView titleImageImageView;
        TextView liveStatusTextView;
        ImageView liveTypeImageView;
        TextView nameTextView;
        TextView needPayTextView;
        TextView statusTextView;
        TextView timeTextView;
        TextView uaTextView;
        TextView tv_start_live;
        TextView tv_relate_product;
        TextView tv_edit;
        TextView tv_share;
        TextView tv_delete;
        TextView tv_more;
        LinearLayout llSupportConnMic;
    }

    /**
     * Callback for the action views. The position is the adapter position read back from the
     * view's content description.
     */
    public interface OnItemViewClickListener {
        void setClickView(View v, int position);
    }

}
