/*
 * Lists ProductBean rows with a picture, a sort number, a name, the current price and a
 * struck-through original price, plus action labels. An ispush value of "1" selects the pushed
 * state, which shows the pushing badge and a cancel-push label and hides the push button. Any
 * other value shows the push button and a cancel-relate label. Taps on these labels go to the
 * adapter's child-click listener.
 */
package com.star.livecloud.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.ProductBean;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;

public class LiveRTCRelateAdapter extends BaseQuickAdapter<ProductBean, BaseViewHolder> {
    public LiveRTCRelateAdapter(@Nullable List<ProductBean> data) {
        super(R.layout.adapter_push_relate_product_item_rtc, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductBean item) {
        ImageView headurlIV = helper.getView(R.id.iv_headurl_push_relate_product_adapter);
        MyGlideUtil.loadByBurglarproofChain(mContext, item.getImg(), MyGlideUtil.getRounded5Options(8), headurlIV);
        TextView pushingIV = helper.getView(R.id.iv_pushing_push_relate_product_adapter);
        TextView numberTV = helper.getView(R.id.iv_number_push_relate_product_adapter);
        TextView nameTV = helper.getView(R.id.tv_name_push_relate_product_adapter);
        TextView priceTV = helper.getView(R.id.tv_price_push_relate_product_adapter);
        TextView oldPriceTV = helper.getView(R.id.tv_oldprice_push_relate_product_adapter);
        TextView pushTV = helper.getView(R.id.tv_push_push_relate_product_adapter);
        TextView relateTV = helper.getView(R.id.tv_relate_push_relate_product_adapter);

        if ("1".equals(item.getIspush())) {//直播中
            pushingIV.setVisibility(View.VISIBLE);
            relateTV.setText(mContext.getResources().getString(R.string.activity_live_camera_cancle_push_product));
            // The relate label is registered in both branches, but the push label only when it is
            // visible.
            helper.addOnClickListener(R.id.tv_relate_push_relate_product_adapter);
            pushTV.setVisibility(View.GONE);
        } else {//上架中
            pushingIV.setVisibility(View.GONE);
            relateTV.setText(mContext.getResources().getString(R.string.activity_live_camera_cancle_relate));
            helper.addOnClickListener(R.id.tv_relate_push_relate_product_adapter);
            pushTV.setVisibility(View.VISIBLE);
            helper.addOnClickListener(R.id.tv_push_push_relate_product_adapter);
        }

        // Appending "" makes the argument a String, so the text overload of setText is used rather
        // than one that takes a resource id.
        numberTV.setText(item.getSort_num() + "");
        nameTV.setText(item.getPname() + "");
        // Prices are shown as stored after a full-width yen sign, without formatting or rounding.
        priceTV.setText("￥" + item.getPrice());
        oldPriceTV.setText("￥" + item.getOprice());
        // setFlags adds strike-through to the existing paint flags; the strike applies to this
        // TextView's paint, which stays with the recycled view.
        oldPriceTV.getPaint().setFlags(oldPriceTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
