/*
 * Renders chat rows where each ChatItem picks its background, text and avatar by its type string;
 * type "200" is shown as a coupon card instead of a message block. Both containers exist in every
 * row, so each bind first hides the card and shows the block, and the coupon branch swaps them.
 * getFormatBuilder builds the two-colour "name：text" line that most message types share.
 */
package com.star.livecloud.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.base.AppCompile;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ChatItem;

public class LiveRTCChatAdapter extends BaseQuickAdapter<ChatItem, BaseViewHolder> {
    public LiveRTCChatAdapter(@Nullable List<ChatItem> data) {
        super(R.layout.list_item_chat, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatItem chat) {
        CardView cardView = helper.getView(R.id.cardView);
        LinearLayout loBlock = helper.getView(R.id.loBlock);
        TextView tvContent = helper.getView(R.id.tvContent);
        ImageView ivMember = helper.getView(R.id.ivMember);
        // Needed because rows are recycled: without this reset, a row that last showed a coupon
        // would keep the card and hide the message block.
        cardView.setVisibility(View.GONE);
        loBlock.setVisibility(View.VISIBLE);
        // The literal is compared first, so a null type matches no branch instead of throwing.
        if ("1".equals(chat.type))//普通留言
        {
            loBlock.setBackground(mContext.getResources().getDrawable(R.drawable.list_chat_item_bg));
            tvContent.setText(getFormatBuilder(chat.name + "：", chat.content, "#A3E3F3", "#ffffff"));
            MyGlideUtil.loadByBurglarproofChain(mContext, chat.image, MyGlideUtil.getHeadOptions(), ivMember);
            // The avatar is registered for child clicks here; no other branch registers it.
            helper.addOnClickListener(R.id.ivMember);
        } else if ("2".equals(chat.type))//点赞
        {
            loBlock.setBackgroundResource(R.drawable.list_chat_fabulous_item);
            tvContent.setText(getFormatBuilder(chat.name + "：", mContext.getString(R.string.activity_live_camera_praised_to_the_anchor), "#ffffff", "#ffffff"));
            MyGlideUtil.loadByBurglarproofChain(mContext, chat.image, MyGlideUtil.getHeadOptions(), ivMember);
        } else if ("7".equals(chat.type))//打赏
        {
            loBlock.setBackground(mContext.getResources().getDrawable(R.drawable.list_chat_item_bg));
            // The content follows the name with no separator, and only the content is coloured;
            // for the name "Ann" the span runs from index 3 to the end.
            SpannableString sSpan = new SpannableString(chat.name + chat.content);
            sSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6161")), chat.name.length(), sSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(sSpan);
            // This row shows a fixed icon from resources instead of the sender's avatar.
            ivMember.setImageDrawable(mContext.getResources().getDrawable(R.drawable.reward_icon));
        } else if ("44".equals(chat.type))//进场
        {
            loBlock.setBackground(mContext.getResources().getDrawable(R.drawable.list_chat_item_green));
            tvContent.setText(getFormatBuilder(chat.name + "：", mContext.getString(R.string.lbl_come), "#A3E3F3", "#ffffff"));
            MyGlideUtil.loadByBurglarproofChain(mContext, chat.image, MyGlideUtil.getHeadOptions(), ivMember);
        } else if ("100".equals(chat.type))//商家留言
        {
            loBlock.setBackground(mContext.getResources().getDrawable(R.drawable.list_chat_item_bg));
            tvContent.setText(getFormatBuilder(chat.name + "：", chat.content, "#A3E3F3", "#ffffff"));
            MyGlideUtil.loadByBurglarproofChain(mContext, chat.image, MyGlideUtil.getHeadOptions(), ivMember);
        } else if ("200".equals(chat.type))//优惠券
        {
            cardView.setVisibility(View.VISIBLE);
            loBlock.setVisibility(View.GONE);
            TextView tvPrice = helper.getView(R.id.tvPrice);
            TextView tvNeedCountMoney = helper.getView(R.id.tvNeedCountMoney);
            // Class type 3 shows the label at couponTypeArray index 2 with a fixed price text; any
            // other class type shows the spending threshold and the amount.
            if (chat.class_type == 3) {
                tvNeedCountMoney.setText(AppCompile.couponTypeArray[chat.class_type - 1]);
                tvPrice.setText("免单");
            } else {
                tvNeedCountMoney.setText("满" + chat.needmoney + "元即可使用");
                tvPrice.setText("¥" + chat.maxmoney);
            }
            TextView tvCouponType = helper.getView(R.id.tvCouponType);
            // Class type 2 gets its own title; all other class types share one.
            if (chat.class_type == 2)
                tvCouponType.setText("新人专享优惠券");
            else
                tvCouponType.setText("专享优惠券");
        }
    }


    /**
     * Both colours must be strings that Color.parseColor accepts, such as "#A3E3F3", or it throws.
     * The first span is set before the append with EXCLUSIVE_INCLUSIVE, so it grows over the
     * appended text too, and the second span is laid over that tail. For "Tom：" plus "hi", the
     * first span ends up covering 0 to 6 and the second covers 4 to 6.
     */
    public static SpannableStringBuilder getFormatBuilder(String firstS, String two, String oneColor, String twoColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder(firstS);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(oneColor));
        builder.setSpan(redSpan, 0, firstS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.append(two);
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.parseColor(twoColor));
        builder.setSpan(whiteSpan, firstS.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }
}
