/*
 * Collects the settings for a new or edited live room across two swipeable pages and saves them
 * with one request. onCreate reads the intent extras and builds a pager whose adapter creates a
 * base-settings page and an advanced-settings page and keeps references to both; it also clears
 * locally stored products. Tapping the create button validates the title, both labels and the
 * cover on the base page. createLive then reads fields from both pages into one save request. On
 * success it notifies listeners through EventBus and a local broadcast, opens the preview screen
 * with the returned id and closes itself.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.event.MessageEvent;
import com.star.livecloud.fragment.fragCreateRoomAdvancedSetting;
import com.star.livecloud.fragment.fragCreateRoomBaseSetting;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.pager.PagerSlidingTabStrip;

/**
 * 创建直播
 */
public class RoomCreateActivity extends MyBaseSwipeBackActivity implements View.OnClickListener {


    /**
     * Only the value "2" is checked, and it only changes the button text; the cover check and the
     * clearing of related products depend on LIVE_ID instead.
     */
    public static final String OPEN_TYPE = "open_type"; //2：编辑
    public static final String LIVE_TYPE = "live_type"; //直播类型
    public static final String LIVE_ID = "live_id"; //直播ID  编辑的时候需要
    public static final String LIVE_BEAN = "live_bean"; //直播Bean  编辑的时候需要

    /**
     * Sent as a local broadcast after every successful save, so any registered receiver can
     * reload.
     */
    public static final String CREATE_LIVE_BROADCAST_ACTION = "create_live_action";


    /**
     * Filled in onCreate before initView, because the adapter's getCount and getPageTitle read it
     * once the pager and the tab strip use the adapter.
     */
    private String[] tabTitle;
    private PagerSlidingTabStrip tabs;
    private MyPagerAdapter adapter;
    private ViewPager pager;
    /**
     * Set by MyPagerAdapter from getItem or instantiateItem. onClick and createLive dereference
     * both, so they must not run before the pager has created its pages.
     */
    private fragCreateRoomBaseSetting fragCreateRoomBaseSetting_2;
    private fragCreateRoomAdvancedSetting fragCreateRoomAdvancedSetting_2;

    private Button createButton; //创建直播 按钮

    private DetailCorseBean detailCorseBean; //课程详情

    private String open_type;
    private String live_type;
    private String live_id;
    private String res_id; //课程ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_room_creat);

        this.getSwipeBackLayout().setEdgeTrackingEnabled(1);  //设置向右滑动退出

        tabTitle = new String[]{getString(R.string.activity_create_room_base_setting), getString(R.string.activity_create_room_advanced_setting)};

        initView();

        // Runs after initView because it may change createButton's text. getItem reads live_type,
        // detailCorseBean and res_id, which are set here, so the pages depend on being built after
        // this call.
        initData();

        //先删除本地商品的数据
        LitePal.deleteAll(ProductBean.class);
    }

    private void initView() {

        findViewById(R.id.btnBack).setOnClickListener(this);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        tabs.setViewPager(pager);

        createButton = (Button) findViewById(R.id.btnCreate);
        createButton.setOnClickListener(this);

    }

    private void initData() {

        // Any missing extra becomes null. live_id stays null when creating, and that null is what
        // makes onClick demand a cover.
        open_type = getIntent().getStringExtra(OPEN_TYPE);
        live_type = getIntent().getStringExtra(LIVE_TYPE);
        live_id = getIntent().getStringExtra(LIVE_ID);
        // The course id comes from the "curriculum_id" extra; it is sent as course_id and passed
        // on to the preview screen.
        res_id = getIntent().getStringExtra("curriculum_id");
        detailCorseBean = (DetailCorseBean) getIntent().getSerializableExtra(LIVE_BEAN);

        if ("2".equals(open_type)) {
            //编辑
            createButton.setText(getResources().getString(R.string.activity_edit_room_btn));
        }

    }

    /**
     * One page per tab title: position 0 is the base-settings fragment and every other position is
     * the advanced-settings fragment.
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
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment the FragmentManager already holds, for
            // example after the activity is recreated, without calling getItem. Storing the result
            // here keeps both fields pointing at the fragments actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                fragCreateRoomBaseSetting_2 = (fragCreateRoomBaseSetting) fragment;
            } else {
                fragCreateRoomAdvancedSetting_2 = (fragCreateRoomAdvancedSetting) fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                if (fragCreateRoomBaseSetting_2 == null) {
                    // live_type + "" turns a missing extra into the text "null" instead of passing
                    // null. The label and payment extras are read straight from the intent.
                    fragCreateRoomBaseSetting_2 = fragCreateRoomBaseSetting.newInstance(live_type + "", detailCorseBean, res_id, getIntent().getStringExtra("label1"), getIntent().getStringExtra("label2"), getIntent().getStringExtra("labelName"), getIntent().getStringExtra("course_needpay"));
                }
                return fragCreateRoomBaseSetting_2;
            } else {
                if (fragCreateRoomAdvancedSetting_2 == null) {
                    // live_id is null when a new room is being created.
                    fragCreateRoomAdvancedSetting_2 = fragCreateRoomAdvancedSetting.newInstance(live_id, detailCorseBean);
                }
                return fragCreateRoomAdvancedSetting_2;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnCreate:
                // The checks run in order and stop at the first failure: empty title, then either
                // label empty, then a missing cover. A missing cover is refused only when live_id
                // is null, so an edit can keep its current cover. For example, live_id "15" with
                // no new cover goes straight to createLive.
                if (fragCreateRoomBaseSetting_2.titleEditText.getText().toString().length() <= 0) {
                    displayToastShort(getResources().getString(R.string.activity_create_room_title_please));
                } else if (MyUtil.isEmpty(fragCreateRoomBaseSetting_2.label1) || MyUtil.isEmpty(fragCreateRoomBaseSetting_2.label2)) {
                    displayToastShort(getResources().getString(R.string.activity_create_room_type_please));
                } else if (MyUtil.isEmpty(fragCreateRoomBaseSetting_2.coverBase64)) {
                    if (live_id == null) {
                        displayToastShort(getResources().getString(R.string.activity_create_room_cover_please));
                    } else {
                        createLive();
                    }
                } else {
                    createLive();
                }
                break;
        }
    }

    private void createLive() {
        // When editing, the related product ids are dropped, so maibei_ids is sent as null.
        if (!MyUtil.isEmpty(live_id)) {
            fragCreateRoomAdvancedSetting_2.relateIds = null;
        }

        // The dialog is hidden again in onFinish.
        showLoadingDialog();
        // Params are read from both pages only when the request is built, so the advanced fragment
        // must also have been created by then.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.SAVE_RESOURCE);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx()); //用户id
                params.put("res_id", live_id); //直播间id
                params.put("title", fragCreateRoomBaseSetting_2.titleEditText.getText().toString()); //直播标题
                params.put("label1", fragCreateRoomBaseSetting_2.label1); //直播分类1
                params.put("label2", fragCreateRoomBaseSetting_2.label2); //直播分类2
                params.put("needpay", fragCreateRoomBaseSetting_2.payType); //是否需要支付直播价格
                params.put("price", fragCreateRoomBaseSetting_2.price); //直播总价
                params.put("cover", fragCreateRoomBaseSetting_2.coverBase64);//封面 base64
                params.put("res_pwd", fragCreateRoomBaseSetting_2.watchPassword);//房间密码
                params.put("canseetime", fragCreateRoomBaseSetting_2.canSeeTime);//此直播的观看时间
                params.put("cantry", fragCreateRoomBaseSetting_2.cantry);//免费试看

                params.put("is_open", fragCreateRoomAdvancedSetting_2.is_open); //是否公开
                params.put("is_privacy", fragCreateRoomAdvancedSetting_2.is_privacy); //是否私密
                params.put("liveintro", fragCreateRoomAdvancedSetting_2.intro_json);//直播间介绍

                params.put("starttime", fragCreateRoomBaseSetting_2.startTime);//开始时间
                params.put("screen_type",fragCreateRoomBaseSetting_2.screenType);//横屏竖屏
                params.put("live_type", live_type);//直播间类型
                // This screen always sends is_ready_live as 2.
                params.put("is_ready_live", 2);//是否开始
                params.put("maibei_ids", fragCreateRoomAdvancedSetting_2.relateIds);//关联的商品 ids
                params.put("course_id", res_id);//关联的课程 id
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs when the request ends, so the loading dialog is removed whatever
                // the outcome.
                hideLoading();
            }

            @Override
            public void onSuccess(Response<ResponseBean> response) {
                // Error codes 40106 and 40107 show the server message in a dialog and leave the
                // screen open so the input can be changed. Any other body is handled as a
                // successful save.
                if (response.body().errcode == 40106 || response.body().errcode == 40107) {
                    new SimpleItemDialog(RoomCreateActivity.this).show(response.body().msg);
                    return;
                }

                //通知介绍页刷新
                EventBus.getDefault().post(new MessageEvent("IntroduceFragment", res_id));

                //通知详情列表刷新
                Intent intent = new Intent(CREATE_LIVE_BROADCAST_ACTION);
                // The event and the broadcast are sent before the preview opens, so listeners
                // refresh even though this screen finishes right after.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                // Opens the preview with the id the server returned and the course id; finish then
                // removes this screen from the back stack.
                Intent intent1 = new Intent(RoomCreateActivity.this, PreviewCorseActivity.class);
                intent1.putExtra("id", response.body().getId());
                intent1.putExtra("curriculum_id", res_id);
                startActivity(intent1);
                finish();
            }
        });
    }

}
