/*
 * Shows a two-tab product picker for a live session, with a sliding tab strip above a ViewPager.
 * initView prepares the titles and two fragment instances for the tab strip, and then sets
 * MyPagerAdapter as the pager's adapter. MyPagerAdapter's getItem builds each page from the
 * live_id passed in the intent. Only the back button's click is handled, and it closes the screen.
 */
package com.star.livecloud.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.star.livecloud.R;
import com.star.livecloud.fragment.RelateProductFragment;
import com.star.livecloud.fragment.UnRelateProductFragment;

import java.util.ArrayList;

import org.selrivo.base.MyBaseSwipeBackActivity;

public class SelectProductsActivity extends MyBaseSwipeBackActivity implements View.OnClickListener {
    private RelateProductFragment oneFragment;
    private UnRelateProductFragment twoFragment;
    String[] tabTitle;
    private SlidingTabLayout tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    public static final String LinkedProductsCount = "LinkedProductsCount";
    public final static String ADD_PRODUCT_ACTION = "ADD_PRODUCT_ACTION";
    public static final String RefreshLinkedProductsCount = "RefreshLinkedProductsCount";
    public static final String RefreshUnLinkedProductsCount = "RefreshUnLinkedProductsCount";
    private String live_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_products);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);//这样后，只能左滑
        initView();
    }

    private void initView() {
        // The array length drives getCount, so exactly positions 0 and 1 reach getItem.
        tabTitle = new String[]{getResources().getString(R.string.unrelate_select_products_activity), getResources().getString(R.string.related_select_products_activity)};

        findViewById(R.id.btnBack).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.select_product_select_products_activity));
        ArrayList<Fragment> mFragements = new ArrayList<>();
        oneFragment = new RelateProductFragment();
        twoFragment = new UnRelateProductFragment();
        mFragements.add(oneFragment);
        mFragements.add(twoFragment);
        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);
        // The strip is attached before the pager gets its adapter on the next lines; the later
        // setAdapter call decides which adapter the pager keeps.
        tabs.setViewPager(pager, tabTitle, this, mFragements);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Pages are created lazily by getItem, which reads this field, so it has to be assigned
        // before the pager builds its first page; a missing extra yields null.
        live_id = getIntent().getStringExtra("live_id");
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * Inner adapter that reads tabTitle and live_id from the enclosing activity each time a title
     * or page is requested.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle[position];
        }

        @Override
        public int getCount() {
            return tabTitle.length;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return RelateProductFragment.newInstance(live_id);
            } else if (position == 1) {
                return UnRelateProductFragment.newInstance(live_id);
            }
            // Only reachable for a position of 2 or more, which getCount rules out while there are
            // two titles; a new tab needs its own branch here.
            return null;
        }
    }
}
