/*
 * Drives a two-tab panel for pushing products or coupons during a live session, showing one of two
 * layouts at a time. init adds both tabs unselected, so no content is built until
 * setPushActionListener stores the listener and selects the starting tab that getTabIndex chooses.
 * Selecting a tab runs selectTab, which shows that tab's layout and on the first visit creates its
 * handler with the live id, the stored listener and a callback that rewrites the tab's count.
 * setParamData has to run before setPushActionListener for the counts to decide the starting tab.
 */
package com.star.livecloud.helper;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.star.livecloud.R;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.ProductBean;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseActivity;

public class LiveRTCRelateHelper {
    private MyBaseActivity mContext;
    private View rootView;
    private LinearLayout layoutProduct, layoutCoupon;
    private TabLayout tabLayout;
    private String liveId;
    private onPushActionListener listener;
    private PopupWindow popupWin;
    private TabLayout.Tab tab1, tab2;
    /**
     * Base labels; every count update rebuilds the text from these, so counts never stack, e.g.
     * label plus "(3)".
     */
    private List<String> titles = new ArrayList<>();
    private DetailCorseBean courseInfo;

    private LiveRelateProductHandler productHandler;
    private LiveRelateCouponHandler couponHandler;

    public LiveRTCRelateHelper(MyBaseActivity mContext, View rootView, PopupWindow popupWindow, String liveId) {
        this.mContext = mContext;
        this.liveId = liveId;
        this.popupWin = popupWindow;
        init(rootView, popupWin);
    }

    public void setParamData(DetailCorseBean courseInfo) {
        this.courseInfo = courseInfo;
        // A null is still stored, so getTabIndex later picks the product tab, and the labels keep
        // their current text.
        if (null == courseInfo) {
            return;
        }
        tab1.setText(titles.get(0) + "(" + courseInfo.only_maibei_num + ")");
        tab2.setText(titles.get(1) + "(" + courseInfo.coupon_num + ")");
    }

    public void setPushActionListener(onPushActionListener onPushAClickListener) {
        this.listener = onPushAClickListener;

        // If the chosen tab is already selected, TabLayout reports a reselect, which does nothing
        // here.
        int position = getTabIndex();
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (null != tab) {
            tab.select();
        }
    }

    private int getTabIndex() {
        int index;
        if (null == courseInfo) {
            index = 0;
            return index;
        }

        // The coupon tab is chosen only with no products and at least one coupon: 0 products and 3
        // coupons give 1; 2 products and 0 coupons give 0; both zero give 0.
        if (courseInfo.only_maibei_num == 0) {
            if (courseInfo.coupon_num == 0) {
                index = 0;
            } else {
                index = 1;
            }
        } else {
            index = 0;
        }
        return index;
    }

    private void init(View rootView, PopupWindow popupWindow) {
        layoutProduct = (LinearLayout) rootView.findViewById(R.id.layoutProduct);
        layoutCoupon = (LinearLayout) rootView.findViewById(R.id.layoutCoupon);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);

        titles.clear();
        titles.add("推送产品");
        titles.add("推送优惠券");

        tab1 = tabLayout.newTab();
        tab2 = tabLayout.newTab();
        // Adding with false leaves both tabs unselected, so no listener fires and no handler is
        // built during init.
        tabLayout.addTab(tab1.setText(titles.get(0)), false);
        tabLayout.addTab(tab2.setText(titles.get(1)), false);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                selectTab(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void selectTab(int position) {
        switch (position) {
            case 0:
                layoutProduct.setVisibility(View.VISIBLE);
                layoutCoupon.setVisibility(View.GONE);
                // Built only once; later visits just toggle visibility and keep loaded data, and
                // the handler keeps the listener it got here even if a new one is set later.
                if (null == productHandler) {
                    productHandler = new LiveRelateProductHandler(mContext, layoutProduct);
                    productHandler.setPushActionListener(listener);
                    productHandler.setTabCountListener(new OnUpdateTabCountListener() {
                        @Override
                        public void updateTabCount(int count) {
                            tab1.setText(titles.get(0) + "(" + count + ")");
                        }
                    });
                    productHandler.initParamData(liveId);
                }
                break;

            case 1:
                layoutProduct.setVisibility(View.GONE);
                layoutCoupon.setVisibility(View.VISIBLE);
                if (null == couponHandler) {
                    // Unlike the product handler, the coupon handler also receives the popup
                    // window.
                    couponHandler = new LiveRelateCouponHandler(mContext, layoutCoupon, popupWin);
                    couponHandler.setPushActionListener(listener);
                    couponHandler.setTabCountListener(new OnUpdateTabCountListener() {
                        @Override
                        public void updateTabCount(int count) {
                            tab2.setText(titles.get(1) + "(" + count + ")");
                        }
                    });
                    couponHandler.initParamData(liveId);
                }
                break;
        }
    }


    /**
     * Handed to both handlers as the receiver of product pushes and coupon sends.
     */
    public interface onPushActionListener {
        void setOnPushAction(String productID, ProductBean bean);

        void setOnSendCoupon(String couponId, ProductBean bean);
    }

    /**
     * Lets a handler report its item count so the matching tab label shows it.
     */
    public interface OnUpdateTabCountListener {
        void updateTabCount(int count);
    }
}
