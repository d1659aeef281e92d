/*
 * Shows one course, whose id comes from the launching intent, with a collapsing header, two tab
 * strips over a two-page ViewPager, and buttons to share or edit the course or to start a new live
 * session in it. initView builds the pager, the tabs and the session-type popup. initData then
 * requests the course data. When that data arrives it is stored in bean, drawn into the header
 * image and toolbar title, and posted on EventBus. The click handlers and the page listener read
 * bean, so they depend on that response having arrived.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ButtonBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.star.livecloud.myview.JudgeNestedScrollView;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.StatusBarUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.imageview.MyGlideUtil;

public class CourseDirectoryActivity extends MyBaseActivity implements View.OnClickListener {

    private CatalogFragment CFragment;
    private IntroduceFragment IFragment;
    @BindView(R.id.tabs)
    SlidingTabLayout tabs;
    @BindView(R.id.tab)
    SlidingTabLayout tab;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.collapse)
    CollapsingToolbarLayout collapse;
    //精选 子菜单
    private PopupWindow chooseVidelTypePW;
    //精选 子菜单 取消
    private LinearLayout closeLinearLayout;
    //精选 子菜单 文件
    private LinearLayout otherLinearLayout;
    //精选 子菜单 广播
    private LinearLayout radioStationLL;
    //精选 子菜单 视频
    private LinearLayout videoLL;
    @BindView(R.id.fl_activity)
    FrameLayout flActivity;
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.ll_tabs)
    AutoLinearLayout llTabs;

    /**
     * Toolbar height in pixels, recorded by dealWithViewPager once the toolbar has been laid out.
     */
    int toolBarPositionY = 0;
    @BindView(R.id.toolbar_username)
    TextView toolbarUsername;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.buttonBarLayout)
    ButtonBarLayout buttonBarLayout;
    @BindView(R.id.auto)
    AutoLinearLayout auto;
    @BindView(R.id.scrollView)
    JudgeNestedScrollView scrollView;
    @BindView(R.id.bt_new_curriculum)
    LinearLayout btNewCurriculum;
    @BindView(R.id.bt_edit)
    LinearLayout btEdit;
    @BindView(R.id.ll_bt)
    LinearLayout llBt;
    private int mOffset = 0;
    private int mScrollY = 0;
    /**
     * Course data from the successful request; null until it arrives.
     */
    private CurriculumBean bean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_directory);
        ButterKnife.bind(this);
        initView();
        // initView runs first so the fragments, tabs and popup exist before the response callback
        // uses them.
        initData();
    }

    private void initData() {
        // The loading dialog is closed in onFinish after success or failure. Only onSuccess
        // assigns bean, so after a failure it stays null.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_COURSE_DATA);
                // The request names both the signed-in user, read from the local user database,
                // and the course.
                params.put("user_id",UserDBUtils.getUserDB().getUserIdx());
                params.put("id",getIntent().getStringExtra("id"));
            }
        }, new JsonCallback<CurriculumBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<CurriculumBean> response) {
                // Click handlers that read bean need this response. Until it arrives, bean is
                // null.
                bean = response.body();
                MyGlideUtil.loadByBurglarproofChain(mContext, bean.getCourse_data().getPic_cover(),
                        MyGlideUtil.getDefaulOptions(), ivHeader);
                toolbarUsername.setText(bean.getCourse_data().getTitle());
                // Two events are posted: one tagged CourseDirectoryActivity that carries the whole
                // bean, and one tagged IntroduceFragment that carries only the course id.
                EventBus.getDefault().post(new MessageEvent("CourseDirectoryActivity", bean));
                EventBus.getDefault().post(new MessageEvent("IntroduceFragment", bean.getCourse_data().getIdX()));
                // The course id is also handed to IFragment in its arguments bundle under the key
                // id.
                Bundle args = new Bundle();
                args.putString("id", bean.getCourse_data().getIdX());
                IFragment.setArguments(args);
            }
        });
    }


    private void initView() {
        // Posting to the toolbar defers the size calculation until after layout, when getHeight
        // returns measured sizes instead of 0.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                dealWithViewPager();
            }
        });
        toolbar.setBackgroundResource(AppCompile.getColorSkin());
        // Pages follow the order that getFragments returns: CatalogFragment at position 0 and
        // IntroduceFragment at position 1.
        viewPager.setAdapter(new ComFragmentAdapter(this.getSupportFragmentManager(), getFragments()));
        // Both tab strips, tab and tabs, are bound to the same pager with the same two titles, so
        // a page change is shown in both.
        initMagicIndicatorTitle();
        initMagicIndicator();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The bottom button bar is switched only for courses whose status is "1". The page
                // listener reads bean, so a page change before the course loads does nothing.
                if (bean != null && bean.getCourse_data().getStatus().equals("1")){
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                    // At position 1 the bottom buttons are shown and the layout params are applied
                    // unchanged. At any other position the bottom margin is set to 0 and the
                    // buttons are hidden.
                    if (position==1){
                        viewPager.setLayoutParams(linearParams);
                        llBt.setVisibility(View.VISIBLE);
                    }else{
                        linearParams.bottomMargin=0;
                        viewPager.setLayoutParams(linearParams);
                        llBt.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        /*
            新建课程的选择类型的弹出框
         */
        View chooseVideoType = LayoutInflater.from(CourseDirectoryActivity.this).inflate(R.layout.popuwindow_chooseplaytype_main_activity, null, false);
        // The popup fills the screen and is focusable, so it takes key and touch input while
        // shown.
        chooseVidelTypePW = new PopupWindow(chooseVideoType, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        chooseVidelTypePW.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        chooseVidelTypePW.setOutsideTouchable(true);
        chooseVidelTypePW.setTouchable(true);
        //取消布局
        closeLinearLayout = chooseVideoType.findViewById(R.id.ll_close_main_activity);
        closeLinearLayout.setOnClickListener(this);
        //选择文件布局
        otherLinearLayout = chooseVideoType.findViewById(R.id.ll_other_more_popuwindow);
        otherLinearLayout.setOnClickListener(this);
        //广播电台布局
        radioStationLL = chooseVideoType.findViewById(R.id.ll_radio_station_chooseplaytype_popuwindow);
        radioStationLL.setOnClickListener(this);
        //视频布局
        videoLL = chooseVideoType.findViewById(R.id.ll_video_chooseplaytype_popuwindow);
        videoLL.setOnClickListener(this);
        // The create-course option is hidden. The four remaining options send their clicks to
        // onClick.
        chooseVideoType.findViewById(R.id.ll_create_course_popuwindow).setVisibility(View.GONE);
    }

    /**
     * The pager height is the screen height minus the toolbar and the tabs strip, plus one pixel.
     * For example, a 1920 px screen with a 168 px toolbar and a 120 px strip gives 1920 - 168 -
     * 120 + 1 = 1633 px.
     */
    private void dealWithViewPager() {
        toolBarPositionY = toolbar.getHeight();
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        layoutParams.height = StatusBarUtil.getScreenHeightPx(getApplicationContext())
                - toolBarPositionY
                - tabs.getHeight() + 1;
        viewPager.setLayoutParams(layoutParams);
    }

    /**
     * Each call creates new fragment instances and stores them in CFragment and IFragment, so
     * those fields refer to the instances made by the latest call.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        IFragment = new IntroduceFragment();
        CFragment=new CatalogFragment();
        fragments.add(CFragment);
        fragments.add(IFragment);
        return fragments;
    }

    private void initMagicIndicator() {
        String[] titles = {getString(R.string.activity_live_info_interview), getString(R.string.catalog)};
        // The cast holds because getFragments builds an ArrayList.
        tabs.setViewPager(viewPager, titles, this, (ArrayList<Fragment>) getFragments());
    }

    private void initMagicIndicatorTitle() {
        String[] titles = {getString(R.string.activity_live_info_interview), getString(R.string.catalog)};
        tab.setViewPager(viewPager, titles, this, (ArrayList<Fragment>) getFragments());
    }
    @Override
    @OnClick({R.id.iv_back, R.id.iv_menu, R.id.bt_new_curriculum,R.id.bt_edit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_menu:
                // Sharing and editing do nothing until the course data has loaded.
                if (bean == null) break;
                start(ActionFenxiangActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("sel_idx", bean.getCourse_data().getIdX());
                        intent.putExtra("img_url", bean.getCourse_data().getPic_cover());
                        intent.putExtra("title", bean.getCourse_data().getTitle());
                        intent.putExtra("content",  bean.getCourse_data().getShare_intro());
                        intent.putExtra("QRCode", bean.getCourse_data().getShare_url());
                        intent.putExtra("from_preview", true);
                    }
                });
                break;
            //创建新课
            case R.id.bt_new_curriculum:
                // Opens the session-type popup anchored to the bottom of the root frame.
                chooseVidelTypePW.showAtLocation(flActivity, Gravity.BOTTOM, 0, 0);
                break;
            //编辑课程
            case R.id.bt_edit:
                if (bean == null) break;
                start(CreateCourseActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("data", bean.getCourse_data());
                    }
                });
                break;
            //精选 子菜单
            case R.id.ll_close_main_activity:
                chooseVidelTypePW.dismiss();
                break;

            case R.id.ll_other_more_popuwindow:
                // The file option only closes the popup.
                chooseVidelTypePW.dismiss();
                break;

            case R.id.ll_radio_station_chooseplaytype_popuwindow:
                // The radio and video options differ only in live_type, "2" here and "1" below.
                // Both pass the course's labels, id and pay flag; labelName joins the two label
                // names, so Music and Piano become "Music - Piano". The popup is closed after the
                // screen is started.
                start(RoomCreateActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("live_type", "2");
                        intent.putExtra("open_type", "1");
                        intent.putExtra("label1", bean.getCourse_data().getLabel1());
                        intent.putExtra("label2", bean.getCourse_data().getLabel2());
                        intent.putExtra("labelName", bean.getCourse_data().getLabel1_name()
                                + " - " + bean.getCourse_data().getLabel2_name());
                        intent.putExtra("curriculum_id",bean.getCourse_data().getIdX());
                        intent.putExtra("course_needpay", String.valueOf(bean.getCourse_data().getNeedpay()));
                    }
                });
                chooseVidelTypePW.dismiss();
                break;

            case R.id.ll_video_chooseplaytype_popuwindow:
                start(RoomCreateActivity.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("live_type", "1");
                        intent.putExtra("open_type", "1");
                        intent.putExtra("label1", bean.getCourse_data().getLabel1());
                        intent.putExtra("label2", bean.getCourse_data().getLabel2());
                        intent.putExtra("labelName", bean.getCourse_data().getLabel1_name()
                                + " - " + bean.getCourse_data().getLabel2_name());
                        intent.putExtra("curriculum_id",bean.getCourse_data().getIdX());
                        intent.putExtra("course_needpay", String.valueOf(bean.getCourse_data().getNeedpay()));
                    }
                });
                chooseVidelTypePW.dismiss();
                break;
        }
    }

}
