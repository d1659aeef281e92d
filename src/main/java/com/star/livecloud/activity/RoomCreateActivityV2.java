/*
 * Edits the settings of a new or existing live room on a single page and saves them with one
 * request. onCreate reads the extras, builds a one-page pager whose fragment also carries the
 * advanced settings, and clears locally stored products. Tapping the create button validates the
 * title, both labels and both covers, then createLive copies the fragment's fields into the save
 * request. On success it notifies listeners through EventBus and a local broadcast, opens the
 * preview screen unless isOnlyEdit is set, and closes itself. A touch that starts outside an input
 * field hides the keyboard.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.event.MessageEvent;
import com.star.livecloud.fragment.FragCreateRoomSetting;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.SoftInputUtils;
import com.star.livecloud.utils.UserDBUtils;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyUtil;

/**
 * 创建直播
 */
public class RoomCreateActivityV2 extends MyBaseSwipeBackActivity implements View.OnClickListener {


    /**
     * "2" only changes the button text to 保存; the window title and the cover check depend on
     * LIVE_ID instead.
     */
    public static final String OPEN_TYPE = "open_type"; //2：编辑
    public static final String LIVE_TYPE = "live_type"; //直播类型
    public static final String LIVE_ID = "live_id"; //直播ID  编辑的时候需要
    public static final String LIVE_BEAN = "live_bean"; //直播Bean  编辑的时候需要

    /**
     * Sent as a local broadcast after each successful save, so any registered receiver can reload.
     */
    public static final String CREATE_LIVE_BROADCAST_ACTION = "create_live_action";


    private MyPagerAdapter adapter;
    private ViewPager pager;
    /**
     * Set by getItem or instantiateItem. onClick and createLive dereference it, including its
     * advancedFragment member, so the page must exist before a save.
     */
    private FragCreateRoomSetting fragCreateRoomBaseSetting;

    private Button createButton; //创建直播 按钮

    private DetailCorseBean detailCorseBean; //课程详情
    /**
     * When true, a successful save closes this screen without opening the preview.
     */
    private boolean isOnlyEdit=false;//仅编辑

    private String open_type;
    private String live_type;
    private String live_id;
    private String res_id; //课程ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_room_creat_v2);

        this.getSwipeBackLayout().setEdgeTrackingEnabled(1);  //设置向右滑动退出

        // Reads only isOnlyEdit, which is checked after a save.
        getIntentData();
        initView();

        // Must follow initView, because it may overwrite the title initView has just set and the
        // button text. For example, live_id "8" turns the title into 编辑, and open_type "2" turns
        // the button into 保存.
        initData();

        //先删除本地商品的数据
        LitePal.deleteAll(ProductBean.class);
    }

    private void getIntentData() {
        // Defaults to false when the extra is missing.
        isOnlyEdit = getIntent().getBooleanExtra("isOnlyEdit",false);
    }

    private void initView() {

        ((TextView)findViewById(R.id.tvTitle)).setText("创建直播");
        findViewById(R.id.btnBack).setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);

        createButton = (Button) findViewById(R.id.btnCreate);
        createButton.setOnClickListener(this);

    }

    private void initData() {

        open_type = getIntent().getStringExtra(OPEN_TYPE);
        live_type = getIntent().getStringExtra(LIVE_TYPE);
        live_id = getIntent().getStringExtra(LIVE_ID);
        res_id = getIntent().getStringExtra("curriculum_id");
        detailCorseBean = (DetailCorseBean) getIntent().getSerializableExtra(LIVE_BEAN);

        if ("2".equals(open_type)) {
            //编辑
            createButton.setText("保存");
        }
        // Any non-empty live_id, meaning an edit, replaces the 创建直播 title set in initView.
        if (!TextUtils.isEmpty(live_id)){
            ((TextView)findViewById(R.id.tvTitle)).setText("编辑");
        }

    }

    /**
     * Single-page adapter that only hosts the settings fragment. No tab strip is attached, so the
     * page title is empty.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // instantiateItem can return a fragment the FragmentManager restored without calling
            // getItem. Storing it here keeps the field on the fragment actually shown.
            Object item = super.instantiateItem(container, position);
            fragCreateRoomBaseSetting = (FragCreateRoomSetting) item;
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            if (fragCreateRoomBaseSetting == null) {
                // live_type + "" sends the text "null" when the extra is absent. live_id and
                // open_type are passed on to the fragment as well.
                fragCreateRoomBaseSetting = FragCreateRoomSetting.newInstance(live_type + "", detailCorseBean, res_id, getIntent().getStringExtra("label1"), getIntent().getStringExtra("label2"), getIntent().getStringExtra("labelName"), getIntent().getStringExtra("course_needpay"),live_id,open_type);
            }
            return fragCreateRoomBaseSetting;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnCreate:
                // The checks stop at the first failure: empty title, then either label empty, then
                // covers. Both coverBase64 and coverBase64Two must be set when live_id is null.
                // For example, creating with only the first cover shows the toast, while editing
                // with no new covers saves anyway.
                if (fragCreateRoomBaseSetting.titleEditText.getText().toString().length() <= 0) {
                    displayToastShort(getResources().getString(R.string.activity_create_room_title_please));
                } else if (MyUtil.isEmpty(fragCreateRoomBaseSetting.label1) || MyUtil.isEmpty(fragCreateRoomBaseSetting.label2)) {
                    displayToastShort(getResources().getString(R.string.activity_create_room_type_please));
                }else if(MyUtil.isEmpty(fragCreateRoomBaseSetting.coverBase64) || MyUtil.isEmpty(fragCreateRoomBaseSetting.coverBase64Two)){
                    if (live_id == null) {
                        displayToastShort(getResources().getString(R.string.activity_create_room_cover_please));
                    } else {
                        createLive();
                    }
                }else {
                    createLive();
                }
                break;
        }
    }

    private void createLive() {
        // The dialog is hidden again in onFinish.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {

                // An exception while filling params is only printed. Keys put before it stay and
                // later ones are skipped; a null advancedFragment, for instance, would drop
                // is_open and everything after it.
                try {
                    params.put(OkUtil.API_TYPE, OkUtil.SAVE_RESOURCE);
                    params.put("user_id", UserDBUtils.getUserDB().getUserIdx()); //用户id
                    params.put("res_id", live_id); //直播间id
                    params.put("title", fragCreateRoomBaseSetting.titleEditText.getText().toString()); //直播标题
                    params.put("label1", fragCreateRoomBaseSetting.label1); //直播分类1
                    params.put("label2", fragCreateRoomBaseSetting.label2); //直播分类2
                    params.put("needpay", fragCreateRoomBaseSetting.payType); //是否需要支付直播价格
                    params.put("price", fragCreateRoomBaseSetting.price); //直播总价
                    params.put("cover", fragCreateRoomBaseSetting.coverBase64);//封面 base64
                    params.put("fall_cover", fragCreateRoomBaseSetting.coverBase64Two);//封面 base64
                    params.put("res_pwd", fragCreateRoomBaseSetting.watchPassword);//房间密码
                    params.put("canseetime", fragCreateRoomBaseSetting.canSeeTime);//此直播的观看时间
                    params.put("cantry", fragCreateRoomBaseSetting.cantry);//免费试看

                    params.put("is_open", fragCreateRoomBaseSetting.advancedFragment.is_open); //是否公开
                    params.put("is_privacy", fragCreateRoomBaseSetting.advancedFragment.is_privacy); //是否私密
                    params.put("liveintro", fragCreateRoomBaseSetting.advancedFragment.intro_json);//直播间介绍

                    params.put("starttime", fragCreateRoomBaseSetting.startTime);//开始时间
                    params.put("screen_type",fragCreateRoomBaseSetting.screenType);//横屏竖屏
                    params.put("live_type", live_type);//直播间类型
                    // This screen always sends is_ready_live as 2.
                    params.put("is_ready_live", 2);//是否开始
                    params.put("maibei_ids", fragCreateRoomBaseSetting.advancedFragment.relateIds);//关联的商品 ids
                    params.put("course_id", res_id);//关联的课程 id

                    // Three more advanced options, read from the same advancedFragment.
                    params.put("if_livelink", fragCreateRoomBaseSetting.advancedFragment.connectMicType);//连麦类型
                    params.put("replay_type", fragCreateRoomBaseSetting.advancedFragment.saveReplayType); //保存回放
                    params.put("user_watch", fragCreateRoomBaseSetting.advancedFragment.otherAnchorWatch); //允许其他主播观看
                }catch (Exception e){
                    e.printStackTrace();
                }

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
                // Error codes 40106 and 40107 show the server message in a dialog and keep the
                // screen open; any other body is handled as a successful save.
                if (response.body().errcode == 40106 || response.body().errcode == 40107) {
                    new SimpleItemDialog(RoomCreateActivityV2.this).show(response.body().msg);
                    return;
                }

                //通知介绍页刷新
                EventBus.getDefault().post(new MessageEvent("IntroduceFragment", res_id));

                //通知详情列表刷新
                Intent intent = new Intent(CREATE_LIVE_BROADCAST_ACTION);
                // Listeners are notified before the screen finishes, whether or not the preview is
                // opened.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                // A pure edit skips the preview; otherwise the preview opens with the id the
                // server returned and the course id.
                if (!isOnlyEdit) {
                    Intent intent1 = new Intent(RoomCreateActivityV2.this, PreviewCorseActivity.class);
                    intent1.putExtra("id", response.body().getId());
                    intent1.putExtra("curriculum_id", res_id);
                    startActivity(intent1);
                }
                // Finishes in both cases, so the caller or the preview becomes the visible screen.
                finish();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of each gesture is checked, so dragging or lifting does not re-run
        // the keyboard test.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();        // 获得当前得到焦点的View
            if (SoftInputUtils.isShouldHideKeyboard(v, ev)) { // 判断用户点击的是否是输入框以外的区域
                // The focused view's window token is needed to close the keyboard that belongs to
                // it.
                SoftInputUtils.hideKeyboard(this, v.getWindowToken());   // 收起键盘
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev);
    }
}
