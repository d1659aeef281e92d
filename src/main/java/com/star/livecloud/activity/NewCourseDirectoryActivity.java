/*
 * Shows one course: it loads the course data from the server using the "id" extra, fills in the
 * header image and title, and hands the result to two tab pages through EventBus and fragment
 * arguments. A ViewPager holds a catalog page and an introduce page. When the course status is
 * "1", selecting the second page reveals a bottom bar with edit and new-lesson buttons. The
 * new-lesson button opens a full-screen popup offering video or radio, and each choice starts room
 * creation with the course's labels and id. An edit returns through onActivityResult, which
 * reloads the data; handlers that read bean check it first, since it is null until a load
 * succeeds.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.ComFragmentAdapter;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.bean.CurriculumBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.event.MessageEvent;
import com.star.livecloud.fragment.CatalogFragment;
import com.star.livecloud.fragment.IntroduceFragment;
import com.star.livecloud.utils.DensityUtil;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.imageview.MyGlideUtil;

public class NewCourseDirectoryActivity extends MyBaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.backdrop)
    AutoLinearLayout backdrop;
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.toolbar_username)
    TextView toolbarUsername;
    @BindView(R.id.tab)
    SlidingTabLayout tab;
    @BindView(R.id.bt_new_curriculum)
    AutoLinearLayout btNewCurriculum;
    @BindView(R.id.bt_edit)
    AutoLinearLayout btEdit;
    @BindView(R.id.ll_bt)
    AutoLinearLayout llBt;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.cd_ll)
    CoordinatorLayout cdLl;
    /**
     * Each getFragments call reassigns these two fields, so they hold the instances from the most
     * recent call.
     */
    private IntroduceFragment IFragment;
    private CatalogFragment CFragment;
    private PopupWindow chooseVidelTypePW;
    private LinearLayout closeLinearLayout;
    private LinearLayout otherLinearLayout;
    private LinearLayout videoLL;
    private LinearLayout radioStationLL;
    /**
     * Null until the first successful load. Every click handler that reads it checks for null
     * first.
     */
    private CurriculumBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_course_directory);
        ButterKnife.bind(this);
        initView();
        initData();

    }

    private void initView() {
        toolbar.setBackgroundResource(AppCompile.getColorSkin());
        // First getFragments call; this builds the instances the pager adapter receives.
        viewPager.setAdapter(new ComFragmentAdapter(getSupportFragmentManager(),getFragments()));
        // Calls getFragments a second time, creating new instances and reassigning IFragment and
        // CFragment to the ones handed to the tab layout.
        initMagicIndicatorTitle();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When bean is null or the status is not "1", nothing changes and the bar and
                // margin keep their current state. Example with status "1": position 1 sets a 60dp
                // margin and shows the bar, while position 0 sets the margin to 0 and hides the
                // bar.
                if (bean != null && bean.getCourse_data().getStatus().equals("1")) {
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) viewPager.getLayoutParams();
                    if (position == 1) {
                        // Reserves 60dp at the bottom of the pager while the button bar is
                        // visible.
                        layoutParams.bottomMargin = DensityUtil.dp2px(60);
                        viewPager.setLayoutParams(layoutParams);
                        llBt.setVisibility(View.VISIBLE);
                    } else {
                        layoutParams.bottomMargin = 0;
                        viewPager.setLayoutParams(layoutParams);
                        llBt.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        View contentView = LayoutInflater.from(this).inflate(R.layout.popuwindow_chooseplaytype_main_activity, null, false);
        // A size of -1 is MATCH_PARENT for both width and height. The final true makes the popup
        // focusable.
        chooseVidelTypePW = new PopupWindow(contentView, -1, -1, true);
        // Gives the popup a transparent background, which works together with outside-touchable so
        // touches outside the popup can dismiss it.
        chooseVidelTypePW.setBackgroundDrawable(new ColorDrawable(0));
        chooseVidelTypePW.setOutsideTouchable(true);
        chooseVidelTypePW.setTouchable(true);

        closeLinearLayout = (LinearLayout) contentView.findViewById(R.id.ll_close_main_activity);
        closeLinearLayout.setOnClickListener(this);
        otherLinearLayout = (LinearLayout) contentView.findViewById(R.id.ll_other_more_popuwindow);
        otherLinearLayout.setOnClickListener(this);
        radioStationLL = (LinearLayout) contentView.findViewById(R.id.ll_radio_station_chooseplaytype_popuwindow);
        radioStationLL.setOnClickListener(this);
        videoLL = (LinearLayout) contentView.findViewById(R.id.ll_video_chooseplaytype_popuwindow);
        videoLL.setOnClickListener(this);
        // Hides the create-course entry in this popup layout, leaving only the video and radio
        // choices.
        contentView.findViewById(R.id.ll_create_course_popuwindow).setVisibility(View.GONE);
    }

    /**
     * ButterKnife binds the four listed ids. The popup rows reach this same method through the
     * setOnClickListener calls in initView.
     */
    @OnClick({R.id.iv_back, R.id.iv_menu, R.id.bt_edit, R.id.bt_new_curriculum})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_menu:
                // Sharing needs the loaded course, so a tap before the data arrives does nothing.
                if (bean == null) break;
                start(ActionFenxiangActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("sel_idx", bean.getCourse_data().getIdX());
                        intent.putExtra("img_url", bean.getCourse_data().getPic_cover());
                        intent.putExtra("title", bean.getCourse_data().getTitle());
                        intent.putExtra("content", bean.getCourse_data().getShare_intro());
                        intent.putExtra("QRCode", bean.getCourse_data().getShare_url());
                        intent.putExtra("from_preview", true);
                    }
                });
                break;
            case R.id.bt_edit:
                if (bean == null) break;
                start(CreateCourseActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("data", bean.getCourse_data());
                    }
                }, RequestCodeEdit);
                break;
            case R.id.bt_new_curriculum:
                // Shows the chooser anchored to the bottom of the coordinator layout.
                chooseVidelTypePW.showAtLocation(cdLl, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_close_main_activity:
                chooseVidelTypePW.dismiss();
                break;
            // Close and "other" both only dismiss the popup.
            case R.id.ll_other_more_popuwindow:
                chooseVidelTypePW.dismiss();
                break;
            // The video and radio branches differ only in live_type, "1" for video and "2" for
            // radio.
            case R.id.ll_video_chooseplaytype_popuwindow:
                if (bean == null) break;
                start(RoomCreateActivityV2.class, new BaseIntent() {

                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("live_type", "1");
                        intent.putExtra("open_type", "1");
                        intent.putExtra("label1", bean.getCourse_data().getLabel1());
                        intent.putExtra("label2", bean.getCourse_data().getLabel2());
                        intent.putExtra("labelName", bean.getCourse_data().getLabel1_name() + " - " + bean.getCourse_data().getLabel2_name());
                        intent.putExtra("curriculum_id", bean.getCourse_data().getIdX());
                        // needpay is sent as a String extra.
                        intent.putExtra("course_needpay", String.valueOf(bean.getCourse_data().getNeedpay()));
                    }
                });
                chooseVidelTypePW.dismiss();
                break;
            case R.id.ll_radio_station_chooseplaytype_popuwindow:
                if (bean == null) break;
                start(RoomCreateActivityV2.class, new BaseIntent() {

                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("live_type", "2");
                        intent.putExtra("open_type", "1");
                        intent.putExtra("label1", bean.getCourse_data().getLabel1());
                        intent.putExtra("label2", bean.getCourse_data().getLabel2());
                        intent.putExtra("labelName", bean.getCourse_data().getLabel1_name() + " - " + bean.getCourse_data().getLabel2_name());
                        intent.putExtra("curriculum_id", bean.getCourse_data().getIdX());
                        intent.putExtra("course_needpay", String.valueOf(bean.getCourse_data().getNeedpay()));
                    }
                });
                chooseVidelTypePW.dismiss();
                break;
        }
    }

    /**
     * Catalog sits at index 0 and introduce at index 1. The page listener's position 1 and the
     * title array in initMagicIndicatorTitle both pair with pages by these indices.
     */
    private List<Fragment> getFragments() {
        List<Fragment> strings = new ArrayList<>();
        IFragment = new IntroduceFragment();
        CFragment = new CatalogFragment();
        strings.add(CFragment);
        strings.add(IFragment);
        return strings;
    }


    private void initMagicIndicatorTitle() {
        String[] titles = new String[]{getString(R.string.activity_live_info_interview), getString(R.string.catalog)};
        // The cast holds because getFragments builds an ArrayList.
        tab.setViewPager(viewPager, titles, this, (ArrayList<Fragment>) getFragments());
    }

    /**
     * Request code for the edit screen, checked in onActivityResult.
     */
    private static final int RequestCodeEdit = 1;

    /** A saved edit reloads the course, so the page shows the new title and cover. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodeEdit && resultCode == RESULT_OK) {
            // Reloads with the same "id" extra, which refreshes the header and posts new events to
            // the pages.
            initData();
        }
    }

    private void initData() {
        // The loading dialog opened here is closed in onFinish when the request ends.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_COURSE_DATA);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                httpParams.put("id", getIntent().getStringExtra("id"));
            }
        }, new JsonCallback<CurriculumBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<CurriculumBean> response) {
                // From this point the guarded click handlers can act.
                bean = response.body();
                MyGlideUtil.loadByBurglarproofChain(mContext, bean.getCourse_data().getPic_cover(), MyGlideUtil.getDefaulOptions(), ivHeader);
                toolbarUsername.setText(bean.getCourse_data().getTitle());
                // Posts the whole course and then the course id as separate events, each tagged
                // with a string that receivers can match on.
                EventBus.getDefault().post(new MessageEvent("CourseDirectoryActivity", bean));
                EventBus.getDefault().post(new MessageEvent("IntroduceFragment", bean.getCourse_data().getIdX()));
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getCourse_data().getIdX());
                // Targets the IFragment instance from the second getFragments call, the one the
                // tab layout received.
                IFragment.setArguments(bundle);
            }
        });

    }
}
