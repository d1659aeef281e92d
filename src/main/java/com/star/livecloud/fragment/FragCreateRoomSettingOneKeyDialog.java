/*
 * A full-width dialog anchored to the bottom of the screen for editing a live room's settings: the
 * intro page switch, the privacy switch, the bypass-watch switch, the start time, the intro
 * content and the related products. newInstance puts the live id and course bean into the
 * arguments and passes a LiveRoomSettingOneKeyInfo by reference. onActivityCreated finds the
 * views, wires the listeners, then copies that object's values into the public fields and the
 * switch images. Clicks and child-activity results change only those fields. When the dialog is
 * dismissed, onDismiss writes the fields back into the same object, so the caller sees the edits.
 * If a live id is present, onResume asks the server how many products are linked, to set the
 * related-products label.
 */
package com.star.livecloud.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.activity.RoomIntroductionPageActivity;
import com.star.livecloud.activity.SelectProductsActivityV2;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.LiveRoomSettingOneKeyInfo;
import com.star.livecloud.bean.MaibeiListBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import org.selrivo.base.MyBaseDialog;
import org.selrivo.base.MyUtil;

public class FragCreateRoomSettingOneKeyDialog extends DialogFragment implements  OnClickListener {

    private Window window;
    /**
     * Switch fields such as this one hold 0 for off and anything else for on. A click turns any
     * nonzero value into 0.
     */
    public int user_watch = 0;
    private View rootView;
    private LinearLayout introduceLL;
    private TextView introTextView;
    private LinearLayout relateProductLL;
    private View relateDownline;
    private TextView tvRelatedProduct;
    private LinearLayout introduceButtonLL;
    private ImageView introduceImageView;
    private LinearLayout showIntroToastLL;
    private LinearLayout privacyButtonLL;
    private ImageView privacyImageView;
    private LinearLayout showPrivacyToastLL;
    public int is_open;
    public int is_privacy;
    /**
     * Intro content returned by RoomIntroductionPageActivity under INTRO_JSON. The same value is
     * sent back to that activity as its starting input.
     */
    public String intro_json;
    private LiveRoomSettingOneKeyInfo settingOneKeyInfo;
    private DetailCorseBean detailCorseBean;
    private TextView tvStartTime;
    /**
     * Extra key read from results with request code 201. INTRO_JSON is the key used both ways with
     * the intro editor.
     */
    public static final String RELATE_PRODUCTS_ID = "RELATE_PRODUCTS_ID";
    public static final String INTRO_JSON = "intro_json";
    public String relateIds;
    /**
     * Defaults to empty. An empty id hides the related-products row, blocks its click and skips
     * the server query in onResume.
     */
    private String live_id = "";
    public String startTime;
    /**
     * Kept in a field so the picker's confirm listener can read editData from the same dialog it
     * dismisses.
     */
    private MyBaseDialog dlg = null;
    private LinearLayout llWatchSettingSwitch;
    private ImageView ivWatchSettingSwitch;
    private LinearLayout llOtherAnchorSetting;

    public FragCreateRoomSettingOneKeyDialog() {
    }

    /**
     * settingOneKeyInfo is assigned straight to the field and is not put in the Bundle. A fragment
     * the system recreates from its arguments therefore has it null, and onDismiss then writes
     * nothing back.
     */
    public static FragCreateRoomSettingOneKeyDialog newInstance(String live_id,
                                        DetailCorseBean bean,
                                        LiveRoomSettingOneKeyInfo settingOneKeyInfo) {
        FragCreateRoomSettingOneKeyDialog f = new FragCreateRoomSettingOneKeyDialog();
        f.settingOneKeyInfo = settingOneKeyInfo;
        Bundle args = new Bundle();
        args.putString("live_id", live_id);
        args.putSerializable("live_bean", bean);
        f.setArguments(args);
        return f;
    }

    /**
     * 设置Dialog显示的位置
     */
    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog's window exists by then. The transparent background
        // lets the layout's own shape show, and the width is set to the screen width in pixels.
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(windowParams);

    }

    /**
     * 读取传入的参数
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, detailCorseBean stays null and live_id stays empty, which hides the
        // product row and allows start-time edits.
        if (getArguments() != null) {
            detailCorseBean = (DetailCorseBean) getArguments().getSerializable("live_bean");
            live_id = getArguments().getString("live_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.popwin_live_room_setting, container, false);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("hbh--onSaveInstanceState");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // The fragment lifecycle calls this after onActivityCreated even when no state was saved,
        // so initView has already found llOtherAnchorSetting. The row is changed only when the
        // host is LiveRTCActivity; other hosts keep the layout's default visibility.
        super.onViewStateRestored(savedInstanceState);
        System.out.println("hbh--onViewStateRestored(Bundle outState)");
        FragmentActivity activity = getActivity();
        if (activity!=null && activity instanceof LiveRTCActivity){
            LiveRTCActivity mActivity = (LiveRTCActivity)activity;
            showHideOtherAnchorWatch(mActivity.isRtc);
        }
    }

    /**
     * The back button and option area are hidden, so the dialog has no close control in its
     * toolbar.
     */
    private void initPopWinToolbar() {
        LinearLayout btnBack = rootView.findViewById(R.id.btnBack);
        LinearLayout loOption = rootView.findViewById(R.id.loOption);
        // 设置标题
        TextView tvTitle = rootView.findViewById(R.id.tvTitle);
        // 标题
        tvTitle.setText("设置");
        // 返回
        btnBack.setVisibility(View.GONE);
        loOption.setVisibility(View.GONE);
    }

    /**
     * 资源已经加载成功
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("hbh---onActivityCreated");
        // Order matters: initData sets images on views that initView looks up, so these must run
        // in this sequence.
        initPopWinToolbar();
        initView();
        setListener();
        initData();
    }

    private void setListener() {
        //开课时间
        rootView.findViewById(R.id.llStartTime).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a course bean is present, only status "0" allows a new start time; any
                // other status shows a toast and stops. With no bean, editing is always allowed.
                if (detailCorseBean != null) {
                    if (!"0".equals(detailCorseBean.getStatus())) {
                        MyUtil.showToast(getContext(), getResources().getString(R.string.begined_cannot_time_advanceset_fragment));
                        return;
                    }
                }
                // The current label text becomes the picker's starting value, either the
                // placeholder or a time picked earlier.
                showDateTime(tvStartTime.getText().toString());
            }
        });
    }

    private void showDateTime(String ymdhms) {
        try {
            dlg = new MyBaseDialog(getActivity(), R.style.Theme_Transparent, "dlgDateTime",
                    "", ymdhms, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the picker returns the placeholder label unchanged, only the text is set
                    // and startTime keeps its earlier value, so a placeholder is never stored as a
                    // time.
                    if (getResources().getString(R.string.activity_create_room_start_time).equals(dlg.editData)) {
                        tvStartTime.setText(dlg.editData);
                    } else {
                        startTime = dlg.editData;
                        tvStartTime.setText(startTime);
                    }
                    dlg.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {
        //是否显示连麦观看设置
        llOtherAnchorSetting = rootView.findViewById(R.id.llOtherAnchorSetting);
        //允许旁路观看
        llWatchSettingSwitch = rootView.findViewById(R.id.llWatchSettingSwitch);
        llWatchSettingSwitch.setOnClickListener(this);
        ivWatchSettingSwitch = rootView.findViewById(R.id.ivWatchSettingSwitch);
        //开课时间
        tvStartTime = rootView.findViewById(R.id.tvStartTime);
        //直播间介绍
        introduceLL = rootView.findViewById(R.id.llIntroduction);
        introduceLL.setOnClickListener(this);
        introTextView = rootView.findViewById(R.id.tvIntroduction);
        //关联商品
        relateDownline=rootView.findViewById(R.id.relateDownline);
        relateProductLL = rootView.findViewById(R.id.llRelatedProduct);
        relateProductLL.setOnClickListener(this);
        //直播简介
        introduceButtonLL = rootView.findViewById(R.id.llIntroductionPageSwitch);
        introduceButtonLL.setOnClickListener(this);
        introduceImageView = rootView.findViewById(R.id.ivIntroductionPageSwitch);
        showIntroToastLL = rootView.findViewById(R.id.ll_intro_advanced_fragment);
        showIntroToastLL.setOnClickListener(this);
        //直播隐私设置
        privacyButtonLL = rootView.findViewById(R.id.llPrivacySettingSwitch);
        privacyButtonLL.setOnClickListener(this);
        privacyImageView = rootView.findViewById(R.id.ivPrivacySettingSwitch);
        showPrivacyToastLL = rootView.findViewById(R.id.ll_privacy_advanced_fragment);
        showPrivacyToastLL.setOnClickListener(this);


        tvRelatedProduct = rootView.findViewById(R.id.tvRelatedProduct);
        // live_id decides whether the related-products row and its divider line are shown,
        // matching the checks in onResume and onClick.
        if(MyUtil.isEmpty(live_id)){
            relateProductLL.setVisibility(View.GONE);
            relateDownline.setVisibility(View.GONE);
        }else{
            relateProductLL.setVisibility(View.VISIBLE);
            relateDownline.setVisibility(View.VISIBLE);
        }
        System.out.println("hbh---initView");
    }

    /**
     * The other-anchor row is visible only when AppCompile.checkLinkOnOff() is true and isRTC is
     * true; in every other case it is hidden. Call it only after initView, because it uses
     * llOtherAnchorSetting.
     */
    public void showHideOtherAnchorWatch(boolean isRTC) {
        if (AppCompile.checkLinkOnOff()) {
            if (isRTC) {
                llOtherAnchorSetting.setVisibility(View.VISIBLE);
            } else {
                llOtherAnchorSetting.setVisibility(View.GONE);
            }
        } else {
            llOtherAnchorSetting.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Without a settings object, the switch fields keep their defaults (0) and the images keep
        // their layout defaults, except the watch switch, which the bean can still set below.
        if (settingOneKeyInfo != null) {
            is_open = settingOneKeyInfo.is_open;
            is_privacy = settingOneKeyInfo.is_privacy;
            intro_json = settingOneKeyInfo.introJson;
            startTime = settingOneKeyInfo.startTime;
            user_watch = settingOneKeyInfo.user_watch;
            if (user_watch == 0) {
                ivWatchSettingSwitch.setImageResource(R.drawable.live_settings_btn_switch_n);
            } else {
                ivWatchSettingSwitch.setImageResource(R.drawable.live_settings_btn_switch_s_1);
            }
            if (is_open == 0) {
                introduceImageView.setImageResource(R.drawable.live_settings_btn_switch_n);
            } else {
                introduceImageView.setImageResource(R.drawable.live_settings_btn_switch_s_1);
            }
            if (is_privacy == 0) {
                privacyImageView.setImageResource(R.drawable.live_settings_btn_switch_n);
            } else {
                privacyImageView.setImageResource(R.drawable.live_settings_btn_switch_s_1);
            }
            // The intro label changes only when content exists; otherwise the layout's text stays.
            if (!TextUtils.isEmpty(intro_json)) {
                introTextView.setText(getResources().getString(R.string.inputed_advanceset_fragment));
            }
            if (!TextUtils.isEmpty(startTime)) {
                tvStartTime.setText(startTime);
            }
        }
        // The course bean's user_watch is applied after the settings object's value and overrides
        // it. For example, an object value of 1 and a bean value of 0 leave user_watch 0 and show
        // the switch off.
        if (detailCorseBean != null) {
            user_watch = detailCorseBean.user_watch;
            if (user_watch == 0) {
                ivWatchSettingSwitch.setImageResource(R.drawable.live_settings_btn_switch_n);
            } else {
                ivWatchSettingSwitch.setImageResource(R.drawable.live_settings_btn_switch_s_1);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Without a shared settings object, the edits made in this dialog are discarded.
        if (settingOneKeyInfo == null) {
            return;
        }
        settingOneKeyInfo.is_open = is_open;
        settingOneKeyInfo.is_privacy = is_privacy;
        settingOneKeyInfo.introJson = intro_json;
        settingOneKeyInfo.startTime = startTime;
        settingOneKeyInfo.user_watch = user_watch;
    }


    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, including return from SelectProductsActivityV2. Because that
        // activity returns no result, this query is what updates the label after products change.
        // Only page "1" with status 1 is requested.
        if (!MyUtil.isEmpty(live_id)) {
            OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                @Override
                public void setHttpParams(HttpParams params) {
                    params.put(OkUtil.API_TYPE, OkUtil.GET_MAIBEI_LIST);
                    params.put("res_id", live_id);
                    params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                    params.put("status", 1);
                    params.put("yuan_id","");
                    params.put("p_name","");
                    params.put("page", "1");
                }
            }, new JsonCallback<MaibeiListBean>() {
                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onError(Response<MaibeiListBean> response) {
                    super.onError(response);
                }

                @Override
                public void onSuccess(Response<MaibeiListBean> response) {
                    // A count above 0 shows the "related" text; zero or less shows "none".
                    if (response.body().maibei_num > 0) {
                        tvRelatedProduct.setText(R.string.related_select_products_activity);
                    } else {
                        tvRelatedProduct.setText(R.string.lbl_none);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llIntroduction:
                if(detailCorseBean!=null){
                    // When the bean's intro value turns into the string "-1.0", a message with the
                    // bean's manage URL is shown instead of the editor. Any other value, or no
                    // bean, opens the editor with request code 421.
                    if ("-1.0".equals(String.valueOf(detailCorseBean.getLiveintro_json()))) {
                        new SimpleItemDialog(getActivity()).show(getResources().getString(R.string.dialogtext3_advanceset_fragment)+"（" + detailCorseBean.getManage_url() + "）");
                    } else {
                        Intent intentIntro = new Intent(getActivity(), RoomIntroductionPageActivity.class);
                        intentIntro.putExtra(INTRO_JSON, intro_json);
                        startActivityForResult(intentIntro, 421);
                    }
                }else{
                    Intent intentIntro = new Intent(getActivity(), RoomIntroductionPageActivity.class);
                    intentIntro.putExtra(INTRO_JSON, intro_json);
                    startActivityForResult(intentIntro, 421);
                }

                break;
            case R.id.llIntroductionPageSwitch:
                // Flips is_open between 0 and 1 and updates its image. A value such as 2 counts as
                // on and becomes 0.
                if (is_open == 0) {
                    is_open = 1;
                    introduceImageView.setImageResource(R.drawable.live_settings_btn_switch_s_1);
                } else {
                    is_open = 0;
                    introduceImageView.setImageResource(R.drawable.live_settings_btn_switch_n);
                }
                break;
            case R.id.llPrivacySettingSwitch:
                if (is_privacy == 0) {
                    is_privacy = 1;
                    privacyImageView.setImageResource(R.drawable.live_settings_btn_switch_s_1);
                } else {
                    is_privacy = 0;
                    privacyImageView.setImageResource(R.drawable.live_settings_btn_switch_n);
                }
                break;
            case R.id.llRelatedProduct:
                if (!MyUtil.isEmpty(live_id)) {
                    Intent it = new Intent(getActivity(), SelectProductsActivityV2.class);
                    it.putExtra("live_id", live_id);
                    startActivity(it);
                }
                break;

            case R.id.llWatchSettingSwitch:
                if (user_watch == 0) {
                    user_watch = 1;
                    ivWatchSettingSwitch.setImageResource(R.drawable.live_settings_btn_switch_s_1);
                } else {
                    user_watch = 0;
                    ivWatchSettingSwitch.setImageResource(R.drawable.live_settings_btn_switch_n);
                }

                break;
            case R.id.ll_intro_advanced_fragment:
                // The two advanced rows only show explanatory messages; they change no state.
                new SimpleItemDialog(getActivity()).show(getResources().getString(R.string.dialogtext1_advanceset_activity));
                break;
            case R.id.ll_privacy_advanced_fragment:
                new SimpleItemDialog(getActivity()).show(getResources().getString(R.string.dialogtext2_advanceset_activity));
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that is not OK is ignored, so canceling the intro editor keeps the previous
        // intro_json.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 201://关联商品
                if (data != null) {
                    // relateIds and the label both come from the same extra. A missing extra sets
                    // relateIds to null and shows "none".
                    this.relateIds = data.getStringExtra(RELATE_PRODUCTS_ID);
                    String related_products = data.getStringExtra(RELATE_PRODUCTS_ID);
                    if (related_products != null) {
                        tvRelatedProduct.setText(R.string.related_select_products_activity);
                    } else {
                        tvRelatedProduct.setText(R.string.lbl_none);
                    }
                }
                break;
            case 421:
                if (data != null) {
                    // intro_json is replaced even when the extra is missing, and then becomes
                    // null. The label reads as "entered" in either case.
                    intro_json = data.getStringExtra(INTRO_JSON);
                    introTextView.setText(getResources().getString(R.string.inputed_advanceset_fragment));
                }
                break;
            default:
                break;
        }
    }

}
