/*
 * Fills adapter_corse_item rows from CourseListInfoBean: an access label from money_type, the
 * cover, the title, a class-count line and the people count. Taps on the more icon go to the
 * adapter's child click listener.
 */
package com.star.livecloud.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.CourseListInfoBean;
import com.zhy.autolayout.utils.AutoUtils;

import org.selrivo.imageview.MyGlideUtil;

/**
 * 课程列表适配器
 */
public class CoursesListAdapter extends BaseQuickAdapter<CourseListInfoBean, BaseViewHolder> {

    public CoursesListAdapter() {
        super(R.layout.adapter_corse_item);
    }

    /**
     * Access label from money_type: 1 pay, 2 student, 3 member; other values clear the text.
     */
    @Override
    protected void convert(BaseViewHolder helper, CourseListInfoBean courseListInfoBean) {
        AutoUtils.autoSize(helper.getConvertView());
        // These money_type codes differ from the needpay codes used by the other course adapters:
        // here 1 selects pay_home_fragment and 3 selects member_home_fragment.
        if ("1".equals(courseListInfoBean.getMoney_type())) {
            helper.setText(R.id.tv_needpay_corse_adapter, mContext.getResources().getString(R.string.pay_home_fragment));
        } else if ("2".equals(courseListInfoBean.getMoney_type())) {
            helper.setText(R.id.tv_needpay_corse_adapter, mContext.getResources().getString(R.string.stu_home_fragment));
        } else if ("3".equals(courseListInfoBean.getMoney_type())) {
            helper.setText(R.id.tv_needpay_corse_adapter, mContext.getResources().getString(R.string.member_home_fragment));
        } else {
            // The text is cleared rather than left alone, since a recycled row may still show the
            // previous item's label.
            helper.setText(R.id.tv_needpay_corse_adapter, "");
        }

        MyGlideUtil.loadByBurglarproofChain(mContext, courseListInfoBean.getPic_cover(), MyGlideUtil.getRounded5Options(8), (ImageView) helper.getView(R.id.tv_titleimage_corse_adapter));

        helper.setText(R.id.tv_name_corse_adapter, courseListInfoBean.getTitle())
                .setText(R.id.tv_time_corse_adapter, String.format(mContext.getString(R.string.update_number), courseListInfoBean.getClass_num()))
                .setText(R.id.tv_ua_corse_adapter, courseListInfoBean.getPeople_num())
                .addOnClickListener(R.id.iv_more_corse_adapter)
                .setVisible(R.id.iv_livetype_corse_adapter, false)
                .setVisible(R.id.tv_livestatus_corse_adapter, false);
    }
}
