/*
 * Lists one tab per entry of the list the server returns, each tab being a RelateOneFragment for
 * the current live session, and lets the user add a product and reload. onCreate wires the views,
 * reads live_id and isShortVideo, then calls getData. getData refills the shared fragments and
 * titles lists and rebuilds the pager through setPager. Returning from the add screen with
 * RESULT_OK reloads the same way, and the back button returns live_id to the caller.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.MaibeiYuanBean;
import com.star.livecloud.bean.MaibeiYuanListBean;
import com.star.livecloud.bean.YuanBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.fragment.RelateOneFragment;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseActivity;

public class SelectProductsActivityV2 extends MyBaseActivity {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<YuanBean> dataList = new ArrayList<>();
    private TextView tvRelateNum;
    private AutoLinearLayout llAdd;
    private String live_id = "";
    private boolean isShortVideo = false;
    public int relateNum = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_products_v2);
        initToolbar();
        initView();
        setListener();
        // Read after the listeners are set but before getData, whose fragments capture both
        // values; the back listener reads live_id only when it is clicked.
        live_id = getIntent().getStringExtra("live_id");
        isShortVideo = getIntent().getBooleanExtra("isShortVideo", false);
        getData();

    }


    private void initView() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        tvRelateNum = findViewById(R.id.tvRelateNum);
        llAdd = findViewById(R.id.llAdd);
    }

    private void initToolbar() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("关联宝贝");
        AutoLinearLayout btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every back press ends with RESULT_OK and the current live_id in the result
                // intent.
                Intent intent = new Intent();
                intent.putExtra("live_id", live_id);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void setListener() {
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectProductsActivityV2.this, RelateAddProductActivity.class);
                // Opens the add screen with an empty productId; request code 1111 is the one
                // onActivityResult matches to trigger a reload.
                intent.putExtra("productId", "");
                SelectProductsActivityV2.this.startActivityForResult(intent, 1111);
            }
        });
    }

    /**
     * Shows the fixed prefix followed by num; for example, 3 is shown as 已关联3.
     */
    public void updateRelateNum(int num) {
        tvRelateNum.setText("已关联" + num);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so only a RESULT_OK for request 1111 reloads
        // the tabs.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1111:
                getData();
                break;
        }
    }

    private void getData() {
        // The dialog is hidden again in onFinish below.
        showLoadingDialog();
        OkUtil.postAnchor(this,
                new OkUtil.BasetParams() {
                    @Override
                    public void setHttpParams(HttpParams httpParams) {
                        httpParams.put(OkUtil.API_TYPE, OkUtil.GET_MAIBEI_YUAN);
                        httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                    }
                }, new JsonCallback<MaibeiYuanListBean>() {
                    @Override
                    public void onSuccess(Response<MaibeiYuanListBean> response) {
                        // All three lists are cleared first so a reload replaces the tabs instead
                        // of appending to them; setPager's adapter reads fragments and titles
                        // directly, so both must stay aligned index by index.
                        SelectProductsActivityV2.this.dataList.clear();
                        SelectProductsActivityV2.this.titles.clear();
                        SelectProductsActivityV2.this.fragments.clear();

                        // Requires a non-null body and list; entry i gives titles[i] from its
                        // customer name and fragments[i] from its id, live_id and isShortVideo.
                        int listSize = response.body().getMaibei_yuan().size();
                        for (int i = 0; i < listSize; i++) {
                            SelectProductsActivityV2.this.titles.add(response.body().getMaibei_yuan().get(i).getCustomer_name());
                            SelectProductsActivityV2.this.fragments.add(RelateOneFragment.newInstance(response.body().getMaibei_yuan().get(i).getId(), live_id, isShortVideo));
                        }
                        // setPager runs only when at least one tab exists. With an empty result
                        // an existing adapter is told that its contents changed.
                        if (!SelectProductsActivityV2.this.titles.isEmpty()) {
                            setPager();
                        } else if (viewPager.getAdapter() != null) {
                            viewPager.getAdapter().notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                });
    }

    private void setPager() {
        // A new adapter is created on every call and reads the shared lists when asked; with three
        // entries getCount is 3 and titles.get(1) labels the second tab.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The tabs are populated from getPageTitle of the adapter just set.
        tabLayout.setupWithViewPager(viewPager);
        // Keeps every page alive off screen, so switching tabs does not recreate a fragment; for
        // example, four tabs give a limit of 4.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
