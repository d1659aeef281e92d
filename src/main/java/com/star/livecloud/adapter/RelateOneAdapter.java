/*
 * Binds ProductBean rows in a list with two layouts, picking the product layout or the coupon
 * layout from each item's view type. convert hands each row to handleProduct or handleCoupon. Both
 * paint the same choose icon from is_link and register chooseLayout as a child-click target, so
 * taps reach whatever child-click listener the host sets on the base adapter. Product rows load a
 * rounded image, prices and an optional more icon. Coupon rows show the spending threshold or
 * free-order label, the amount, the validity range and the coupon type.
 */
package com.star.livecloud.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.bean.ProductBean;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;

public class RelateOneAdapter extends BaseMultiItemQuickAdapter<ProductBean, BaseViewHolder> {

    public RelateOneAdapter(@Nullable List<ProductBean> data) {
        super(data);
        // The base multi-item class takes each row's type from the item itself; type 0 inflates
        // the product layout and type 1 the coupon layout.
        addItemType(0, R.layout.item_relate_one);
        addItemType(1, R.layout.item_relate_one_coupon);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductBean item) {
        // A view type other than 0 or 1 leaves the row unbound.
        switch (helper.getItemViewType()){
            case 0:
                handleProduct(helper, item);
                break;
            case 1:
                handleCoupon(helper, item);
                break;
        }

    }

    private void handleCoupon(BaseViewHolder helper, ProductBean item) {
        try {
            ImageView iv_choose = helper.getView(R.id.iv_choose_product_adapter);
            // Only the exact string "1" shows the selected drawable; any other value, including
            // null, shows the unselected one.
            if ("1".equals(item.getIs_link())){
                iv_choose.setImageResource(R.drawable.select_btn_s_1);
            } else {
                iv_choose.setImageDrawable(mContext.getResources().getDrawable(R.drawable.me_collect_btn_select_n));
            }
            TextView tvNeedCountMoney = helper.getView(R.id.tvNeedCountMoney);
            TextView tvPrice = helper.getView(R.id.tvPrice);
            // class_type is a 1-based index into both AppCompile arrays, so class_type 3 reads
            // element 2. An index outside either array throws, and the catch below then leaves the
            // rest of this row unset.
            if(item.class_type==3){
                tvNeedCountMoney.setText(AppCompile.couponTypeArray[item.class_type - 1]);
                tvPrice.setText("免单");
            }else{
                tvNeedCountMoney.setText("满" +  item.needmoney + "元即可使用");
                tvPrice.setText("¥" +  item.maxmoney);
            }
            ((TextView)helper.getView(R.id.tvDateStartEnd)).setText("有效期:" + item.getstarttime + "-" + item.getendtime);
            helper.setText(R.id.tvCouponType,AppCompile.couponTypeArrayTrans[item.class_type-1]);
            // Clicks on chooseLayout are reported through the base adapter's child-click callback,
            // not its item-click callback.
            helper.addOnClickListener(R.id.chooseLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleProduct(BaseViewHolder helper, ProductBean item) {
        ImageView headUrl = helper.getView(R.id.iv_img_product_adapter);
        MyGlideUtil.loadByBurglarproofChain(mContext, item.getImg(),  MyGlideUtil.getRounded5Options(8), headUrl);

        ImageView iv_choose = helper.getView(R.id.iv_choose_product_adapter);
        if ("1".equals(item.getIs_link())){
            iv_choose.setImageResource(R.drawable.select_btn_s_1);
        } else {
            iv_choose.setImageDrawable(mContext.getResources().getDrawable(R.drawable.me_collect_btn_select_n));
        }
        ((TextView)helper.getView(R.id.tv_title_product_activity)).setText(""+item.getPname());
        TextView tv_price = helper.getView(R.id.tv_price_product_adapter);
        // A null price or the literal text "null" hides the label. INVISIBLE keeps its space, so
        // the title and other labels do not shift.
        if (item.getPrice() != null && !"null".equals(item.getPrice())){
            tv_price.setVisibility(View.VISIBLE);
            tv_price.setText("￥"+item.getPrice());
        } else {
            tv_price.setVisibility(View.INVISIBLE);
        }
        TextView tv_oprice = helper.getView(R.id.tv_oprice_product_adapter);
        if (item.getOprice() != null && !"null".equals(item.getOprice())){
            tv_oprice.setVisibility(View.VISIBLE);
            tv_oprice.setText("￥"+item.getOprice());
        } else {
            tv_oprice.setVisibility(View.INVISIBLE);
        }
        // The strike-through flag is OR-ed onto the current paint flags, so other flags survive,
        // and repeating it on each rebind changes nothing.
        tv_oprice.getPaint().setFlags(tv_oprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ImageView iv_more_corse_adapter = helper.getView(R.id.iv_more_corse_adapter);
        // Only type "2" shows the more icon; GONE also removes its space from the layout.
        if("2".equals(item.getType())){
            iv_more_corse_adapter.setVisibility(View.VISIBLE);
        }else{
            iv_more_corse_adapter.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.chooseLayout);
        // Both views go to the same child-click callback, and the host tells them apart by the
        // clicked view's id.
        helper.addOnClickListener(R.id.iv_more_corse_adapter);
    }
}
