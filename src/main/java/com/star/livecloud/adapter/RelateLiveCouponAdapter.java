/*
 * Binds coupon entries, carried in ProductBean fields, into a coupon row and registers child
 * clicks for the selection area, the send button and the two count buttons. class_type picks the
 * type label, and for type 3 it also puts fixed labels in place of the threshold and amount.
 */
package com.star.livecloud.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.bean.ProductBean;

import java.util.List;

public class RelateLiveCouponAdapter extends BaseQuickAdapter<ProductBean, BaseViewHolder> {

    public RelateLiveCouponAdapter(@Nullable List<ProductBean> data) {
        super(R.layout.adapter_relate_coupon_send, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProductBean bean) {
        handleCoupon(holder,bean);
    }
    private void handleCoupon(BaseViewHolder holder, ProductBean couponBean){
        try {
            TextView mTvPrice = holder.getView(R.id.tvPrice);
            TextView mTvNeedMoney = holder.getView(R.id.tvNeedCountMoney);
            // class_type is used as a 1-based index into the AppCompile arrays, so type 2 reads
            // entry 1. A type of 0 or one past the array end throws, and the catch prints it,
            // leaving the rest of the row unbound.
            if(couponBean.class_type == 3){
                mTvNeedMoney.setText(AppCompile.couponTypeArray[couponBean.class_type - 1]);
                mTvPrice.setText("免单");
            }else{
                mTvNeedMoney.setText("满"+couponBean.needmoney+"元即可使用");
                mTvPrice.setText("¥"+couponBean.maxmoney);
            }
            TextView mTvDateStartEnd = holder.getView(R.id.tvDateStartEnd);
            mTvDateStartEnd.setText("有效期:"+couponBean.getstarttime+"-"+couponBean.getendtime);

            holder.setText(R.id.tvNum,""+couponBean.couponNum);
            holder.setText(R.id.tvCouponType,AppCompile.couponTypeArrayTrans[couponBean.class_type - 1]);

            holder.addOnClickListener(R.id.chooseLayout);
            holder.addOnClickListener(R.id.tvSend);
            holder.addOnClickListener(R.id.ivDel);
            holder.addOnClickListener(R.id.ivAdd);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
