/*
 * Lists products related to a short video in the player, one row per ProductBean. Each row shows
 * the rounded product image, its sort number, name, price and an original price drawn with
 * strike-through. Values are written as the bean returns them, with a currency sign before both
 * prices.
 */
package com.star.livecloud.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.ProductBean;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;

public class ShortVideoPlayerRelateAdapter extends BaseQuickAdapter<ProductBean, BaseViewHolder> {

    public ShortVideoPlayerRelateAdapter(@Nullable List<ProductBean> data) {
        super(R.layout.adapter_push_relate_product_item_sv, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductBean item) {
        ImageView headUrl = helper.getView(R.id.iv_headurl_push_relate_product_adapter);
        // The image goes through MyGlideUtil's loader with rounded-corner options of 8.
        MyGlideUtil.loadByBurglarproofChain(mContext, item.getImg(),  MyGlideUtil.getRounded5Options(8), headUrl);
        TextView iv_pushing = helper.getView(R.id.iv_pushing_push_relate_product_adapter);
        TextView iv_number = helper.getView(R.id.iv_number_push_relate_product_adapter);
        TextView tv_name = helper.getView(R.id.tv_name_push_relate_product_adapter);
        TextView tv_price = helper.getView(R.id.tv_price_push_relate_product_adapter);
        TextView tv_oldprice = helper.getView(R.id.tv_oldprice_push_relate_product_adapter);
        TextView tv_push = helper.getView(R.id.tv_push_push_relate_product_adapter);
        TextView tv_relate = helper.getView(R.id.tv_relate_push_relate_product_adapter);
        // Concatenating with an empty string always produces a String, so setText never receives
        // an int, which Android would read as a string resource id.
        iv_number.setText(""+item.getSort_num());
        tv_name.setText(""+item.getPname());
        tv_price.setText("￥"+item.getPrice());
        tv_oldprice.setText("￥"+item.getOprice());
        // OR-ing keeps the paint's other flags. Applying it on each bind is harmless, since the
        // flag is already set on reused views.
        tv_oldprice.getPaint().setFlags(tv_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
