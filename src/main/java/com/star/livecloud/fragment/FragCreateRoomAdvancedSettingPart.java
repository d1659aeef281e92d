/*
 * Fragment that holds the advanced settings for creating or editing a live room: intro page
 * on/off, privacy, connect-mic, save-replay, whether other anchors may watch, the intro page
 * content and related products. The host passes a room id, a DetailCorseBean and an open type
 * through newInstance; onCreate reads them back, and onActivityCreated binds the views and then
 * fills them from the bean. The switches keep their state in public int fields as 0 or 1, and
 * intro_json and relateIds hold text returned from other screens, so a hosting screen can read the
 * current choices from these fields. Each onResume with a room id asks the server for the
 * product-library count to label the related-products row.
 */
package com.star.livecloud.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.RoomIntroductionPageActivity;
import com.star.livecloud.activity.SelectProductsActivityV2;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.MaibeiListBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import org.selrivo.base.MyBaseFragment;
import org.selrivo.base.MyUtil;

/**
 * 创建直播间，高级设置
 */
public class FragCreateRoomAdvancedSettingPart extends MyBaseFragment implements View.OnClickListener {

    private View rootView;
    private ImageView introduceImageView;
    /**
     * Empty string when the bean has no intro content; null if no bean was given and no result has
     * come back yet.
     */
    public String intro_json;
    /**
     * 0 means the intro page switch is off, 1 means on; flipped in onClick.
     */
    public int is_open;
    /**
     * Set only from the RELATE_PRODUCTS_ID extra of a request-201 result, and may be null there.
     */
    public String relateIds;
    private TextView introTextView;
    private LinearLayout introduceLL;
    private LinearLayout relateProductLL;
    private LinearLayout introduceButtonLL;
    /**
     * 是否私密直播
     */
    public int is_privacy;
    private ImageView privacyImageView;
    private LinearLayout privacyButtonLL;
    private LinearLayout showIntroToastLL;
    private LinearLayout showPrivacyToastLL;
    private DetailCorseBean detailCorseBean;
    private String live_id;
    private String open_type = "1";
    private View relateDownline;
    private TextView tvRelatedProduct;
    /**
     * Extra key used both to send intro_json to RoomIntroductionPageActivity and to read it back
     * from the result.
     */
    public static final String INTRO_JSON = "intro_json";
    public static final String RELATE_PRODUCTS_ID = "RELATE_PRODUCTS_ID";
    private LinearLayout llConnectMic, llAnchorWatch, llAnchorWatchSwitch, llConnectMicSwitch, llSaveReplaySwitch;
    private TextView tvSaveReplaySwitch, tvConnectMicSwitch, tvAnchorWatchSwitch;
    /**
     * 是否连麦
     */
    public int connectMicType = 0;
    /**
     * 是否保存回放
     */
    public int saveReplayType = 1;
    /**
     * 是否允许其他主播观看
     */
    public int otherAnchorWatch = 0;
    private ImageView ivConnectMicSwitch, ivSaveReplaySwitch, ivAnchorWatchSwitch;

    /**
     * The bean goes into the arguments through putSerializable, so DetailCorseBean must be
     * Serializable; a null live_id makes the fragment behave as a new room with no
     * related-product, connect-mic or anchor-watch rows.
     */
    public static FragCreateRoomAdvancedSettingPart newInstance(String live_id, DetailCorseBean bean, String open_type) {
        FragCreateRoomAdvancedSettingPart fragment = new FragCreateRoomAdvancedSettingPart();
        Bundle args = new Bundle();
        args.putString("live_id", live_id);
        args.putSerializable("live_bean", bean);
        args.putString("open_type", open_type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: no bean, no room id and open type "1".
        if (getArguments() != null) {
            detailCorseBean = (DetailCorseBean) getArguments().getSerializable("live_bean");
            live_id = getArguments().getString("live_id");
            open_type = getArguments().getString("open_type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.frag_create_room_advanced_setting_part, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run first, because initData sets images and text on the views that
        // initView looks up.
        initView();
        initData();
    }

    /**
     * Looks up every view, wires the clickable rows to onClick, then shows or hides rows by
     * whether a room id exists and whether the room passes isPreNotice.
     */
    private void initView() {
        tvSaveReplaySwitch = (TextView) rootView.findViewById(R.id.tvSaveReplaySwitch);
        tvConnectMicSwitch = (TextView) rootView.findViewById(R.id.tvConnectMicSwitch);
        tvAnchorWatchSwitch = (TextView) rootView.findViewById(R.id.tvAnchorWatchSwitch);
        llAnchorWatch = (LinearLayout) rootView.findViewById(R.id.llAnchorWatch);
        llConnectMic = (LinearLayout) rootView.findViewById(R.id.llConnectMic);
        ivAnchorWatchSwitch = (ImageView) rootView.findViewById(R.id.ivAnchorWatchSwitch);
        llAnchorWatchSwitch = (LinearLayout) rootView.findViewById(R.id.llAnchorWatchSwitch);
        llConnectMicSwitch = (LinearLayout) rootView.findViewById(R.id.llConnectMicSwitch);
        llSaveReplaySwitch = (LinearLayout) rootView.findViewById(R.id.llSaveReplaySwitch);
        ivConnectMicSwitch = (ImageView) rootView.findViewById(R.id.ivConnectMicSwitch);
        ivSaveReplaySwitch = (ImageView) rootView.findViewById(R.id.ivSaveReplaySwitch);
        llConnectMicSwitch.setOnClickListener(this);
        llSaveReplaySwitch.setOnClickListener(this);
        llAnchorWatchSwitch.setOnClickListener(this);
        introduceLL = (LinearLayout) rootView.findViewById(R.id.llIntroduction);
        introduceLL.setOnClickListener(this);
        introTextView = (TextView) rootView.findViewById(R.id.tvIntroduction);

        relateDownline = rootView.findViewById(R.id.relateDownline);
        relateProductLL = (LinearLayout) rootView.findViewById(R.id.llRelatedProduct);
        relateProductLL.setOnClickListener(this);

        introduceButtonLL = (LinearLayout) rootView.findViewById(R.id.llIntroductionPageSwitch);
        introduceButtonLL.setOnClickListener(this);
        introduceImageView = (ImageView) rootView.findViewById(R.id.ivIntroductionPageSwitch);
        showIntroToastLL = (LinearLayout) rootView.findViewById(R.id.ll_intro_advanced_fragment);
        showIntroToastLL.setOnClickListener(this);

        privacyButtonLL = (LinearLayout) rootView.findViewById(R.id.llPrivacySettingSwitch);
        privacyButtonLL.setOnClickListener(this);
        privacyImageView = (ImageView) rootView.findViewById(R.id.ivPrivacySettingSwitch);
        showPrivacyToastLL = (LinearLayout) rootView.findViewById(R.id.ll_privacy_advanced_fragment);
        showPrivacyToastLL.setOnClickListener(this);

        tvRelatedProduct = (TextView) rootView.findViewById(R.id.tvRelatedProduct);

        // Related products need an existing room id, since both the count request and
        // SelectProductsActivityV2 use it.
        if (MyUtil.isEmpty(live_id)) {
            relateProductLL.setVisibility(View.GONE);
            relateDownline.setVisibility(View.GONE);
        } else {
            relateProductLL.setVisibility(View.VISIBLE);
            relateDownline.setVisibility(View.VISIBLE);
        }
        // 已有直播间才显示连麦与主播观看设置，非预告直播间只显示文字
        if (MyUtil.isEmpty(live_id)) {
            llConnectMic.setVisibility(View.GONE);
            llAnchorWatch.setVisibility(View.GONE);
        } else {
            llConnectMic.setVisibility(View.VISIBLE);
            llAnchorWatch.setVisibility(View.VISIBLE);
            // In the pre-notice branch the anchor-watch row is not made clickable here and keeps
            // whatever state the layout gives it.
            final boolean preNotice = isPreNotice();
            if (preNotice) {
                llConnectMicSwitch.setClickable(true);
                llSaveReplaySwitch.setClickable(true);

                llConnectMicSwitch.setEnabled(true);
                llSaveReplaySwitch.setEnabled(true);
            } else {
                // Outside pre-notice, the switch images are hidden and only the text labels show,
                // and the rows take no taps.
                llConnectMicSwitch.setClickable(false);
                llSaveReplaySwitch.setClickable(false);
                llAnchorWatchSwitch.setClickable(false);
                ivSaveReplaySwitch.setVisibility(View.GONE);
                ivConnectMicSwitch.setVisibility(View.GONE);
                ivAnchorWatchSwitch.setVisibility(View.GONE);
                tvSaveReplaySwitch.setVisibility(View.VISIBLE);
                tvConnectMicSwitch.setVisibility(View.VISIBLE);
                tvAnchorWatchSwitch.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * 是否是预告 直播间
     */
    private boolean isPreNotice() {
        // With no bean the room never counts as pre-notice, so an edit screen opened without a
        // bean gets the text-only rows.
        if (detailCorseBean == null) {
            return false;
        }
        // True only for type "2" or "8" with a status outside "1" to "6"; for example type "8"
        // with status "0" gives true, with status "4" gives false, and a null status also gives
        // true because equals against null is false.
        if (("2".equals(detailCorseBean.getType()) || "8".equals(detailCorseBean.getType()))
                && !"1".equals(detailCorseBean.getStatus())
                && !"2".equals(detailCorseBean.getStatus())
                && !"3".equals(detailCorseBean.getStatus())
                && !"4".equals(detailCorseBean.getStatus())
                && !"5".equals(detailCorseBean.getStatus())
                && !"6".equals(detailCorseBean.getStatus())) {
            return true;
        }
        return false;
    }

    /**
     * Runs only with a bean; without one every setting keeps its field default (is_open 0,
     * is_privacy 0, connectMicType 0, saveReplayType 1, otherAnchorWatch 0).
     */
    private void initData() {
        if (detailCorseBean != null) {
            // Only the exact string "0" means off; any other value, including null, sets the
            // switch on.
            if ("0".equals(detailCorseBean.getIs_open())) {
                is_open = 0;
                introduceImageView.setImageResource(R.drawable.live_settings_btn_switch_n);
            } else {
                is_open = 1;
                introduceImageView.setImageResource(R.drawable.live_settings_btn_switch_s_1);
            }

            if ("0".equals(detailCorseBean.getIs_privacy())) {
                is_privacy = 0;
                privacyImageView.setImageResource(R.drawable.live_settings_btn_switch_n);
            } else {
                is_privacy = 1;
                privacyImageView.setImageResource(R.drawable.live_settings_btn_switch_s_1);
            }

            Gson gson = new Gson();
            // Gson turns the intro object back into a JSON string, so a null field gives "null"
            // and an empty string gives a quoted empty string; the next check maps both to "".
            intro_json = gson.toJson(detailCorseBean.getLiveintro_json());
            if ("\"\"".equals(intro_json) || "null".equals(intro_json)) {
                intro_json = "";
            }
            if (!MyUtil.isEmpty(intro_json)) {
                // The label changes only when content exists, otherwise the layout's own text
                // stays.
                introTextView.setText(getResources().getString(R.string.inputed_advanceset_fragment));
            }
            // Only live_type 2 turns connect-mic on; every other value gives 0.
            connectMicType = (detailCorseBean.live_type == 2 ? 1 : 0);
            showMicSwitch(connectMicType);
            showConnectMicText(connectMicType);
            // record_status is copied as is, so any non-zero value shows as on and the first tap
            // in onClick sets it to 0.
            saveReplayType = detailCorseBean.record_status;
            showSaveReplay(saveReplayType);
            showSaveReplayText(saveReplayType);
            otherAnchorWatch = detailCorseBean.user_watch;
            showOtherAnchorWatch(otherAnchorWatch);
            showOtherAnchorWatchText(otherAnchorWatch);
        }
    }

    /**
     * Zero shows the "not saved" label and any other value the "saved" one; the same 0 versus
     * non-zero split holds for the two helpers below.
     */
    private void showSaveReplayText(int saveReplayType) {
        tvSaveReplaySwitch.setText(saveReplayType == 0 ? "不保存" : "保存");
    }

    private void showConnectMicText(int connectMicType) {
        tvConnectMicSwitch.setText(connectMicType == 0 ? "不支持" : "支持");
    }

    private void showOtherAnchorWatchText(int otherAnchorWatch) {
        tvAnchorWatchSwitch.setText(otherAnchorWatch == 0 ? "不允许" : "允许");
    }

    /**
     * 根据连麦开关显示或隐藏主播观看设置
     *
     * @param connectMicType 0:隐藏，其他：显示
     */
    private void showHideAnchorWatch(int connectMicType) {
        // Hides the anchor-watch row when connect-mic is 0 and shows it for any other value.
        llAnchorWatch.setVisibility(connectMicType == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Like the two methods below, picks the off image only for 0 and the on image for every other
     * value.
     */
    private void showMicSwitch(int connectMicType) {
        if (connectMicType == 0) {
            ivConnectMicSwitch.setImageResource(R.drawable.live_settings_btn_switch_n);
        } else {
            ivConnectMicSwitch.setImageResource(R.drawable.live_settings_btn_switch_s_1);
        }

    }

    private void showSaveReplay(int saveReplayType) {
        if (saveReplayType == 0) {
            ivSaveReplaySwitch.setImageResource(R.drawable.live_settings_btn_switch_n);
        } else {
            ivSaveReplaySwitch.setImageResource(R.drawable.live_settings_btn_switch_s_1);
        }
    }

    private void showOtherAnchorWatch(int otherAnchorWatch) {
        if (otherAnchorWatch == 0) {
            ivAnchorWatchSwitch.setImageResource(R.drawable.live_settings_btn_switch_n);
        } else {
            ivAnchorWatchSwitch.setImageResource(R.drawable.live_settings_btn_switch_s_1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so after returning from SelectProductsActivityV2 the
        // related-products label reflects the server's latest count.
        if (!MyUtil.isEmpty(live_id)) {
            // 获取选品库数量
            OkUtil.postAnchor(FragCreateRoomAdvancedSettingPart.this, new OkUtil.BasetParams() {
                @Override
                public void setHttpParams(HttpParams httpParams) {
                    // Asks for the first page of the room's product list with status 1 and empty
                    // yuan_id and p_name filters; only maibei_num from the reply is used.
                    httpParams.put(OkUtil.API_TYPE, OkUtil.GET_MAIBEI_LIST);
                    httpParams.put("res_id", live_id);
                    httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                    httpParams.put("status", 1);
                    httpParams.put("yuan_id", "");
                    httpParams.put("p_name", "");
                    httpParams.put("page", "1");
                }
            }, new JsonCallback<MaibeiListBean>() {

                // Finish and error only defer to JsonCallback, so a failed request leaves the
                // label unchanged.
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
                    // A positive count shows the related label; zero or a negative count shows the
                    // none label.
                    if (response.body().maibei_num > 0) {// 选品库的数字
                        tvRelatedProduct.setText(R.string.related_select_products_activity);
                    } else {
                        tvRelatedProduct.setText(R.string.lbl_none);
                    }
                }
            });
        }
    }

    /**
     * 按钮点击
     */
    @Override
    public void onClick(View view) {
        // Each switch case flips its field between 0 and 1, treating any non-zero value as on, and
        // updates only the switch image, not the text label.
        switch (view.getId()) {
            case R.id.llAnchorWatchSwitch:
                if (otherAnchorWatch == 0) {
                    otherAnchorWatch = 1;
                } else {
                    otherAnchorWatch = 0;
                }
                showOtherAnchorWatch(otherAnchorWatch);
                break;
            case R.id.llConnectMicSwitch:
                if (connectMicType == 0) {
                    connectMicType = 1;
                } else {
                    connectMicType = 0;
                }
                showMicSwitch(connectMicType);
                break;
            case R.id.llSaveReplaySwitch:
                if (saveReplayType == 0) {
                    saveReplayType = 1;
                } else {
                    saveReplayType = 0;
                }
                showSaveReplay(saveReplayType);
                break;
            case R.id.llIntroduction:
                if (detailCorseBean != null) {
                    // When the intro value prints as "-1.0", the intro cannot be edited here; a
                    // dialog shows a message together with the bean's manage URL instead of
                    // opening the editor.
                    if ("-1.0".equals(String.valueOf(detailCorseBean.getLiveintro_json()))) {
                        SimpleItemDialog simpleItemDialog = new SimpleItemDialog(getActivity());
                        simpleItemDialog.show(getResources().getString(R.string.dialogtext3_advanceset_fragment) + "（" + detailCorseBean.getManage_url() + "）");
                    } else {
                        Intent intent = new Intent(getActivity(), RoomIntroductionPageActivity.class);
                        intent.putExtra(INTRO_JSON, intro_json);
                        // Request code 421 is the one onActivityResult matches to take the edited
                        // intro back.
                        startActivityForResult(intent, 421);
                    }
                } else {
                    // Without a bean the editor still opens, and intro_json may be null at this
                    // point.
                    Intent intent = new Intent(getActivity(), RoomIntroductionPageActivity.class);
                    intent.putExtra(INTRO_JSON, intro_json);
                    startActivityForResult(intent, 421);
                }
                break;
            // This row and the privacy row below only show an explanatory dialog and change no
            // state.
            case R.id.ll_intro_advanced_fragment:// 直播主页
                SimpleItemDialog simpleItemDialog = new SimpleItemDialog(getActivity());
                simpleItemDialog.show(getResources().getString(R.string.dialogtext1_advanceset_activity));
                break;
            case R.id.ll_privacy_advanced_fragment:// 私密直播
                SimpleItemDialog simpleItemDialog1 = new SimpleItemDialog(getActivity());
                simpleItemDialog1.show(getResources().getString(R.string.dialogtext2_advanceset_activity));
                break;
            // Unlike the three switches above, this toggle and the privacy toggle set the image
            // inline rather than through a helper.
            case R.id.llIntroductionPageSwitch:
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
            // Started without a result, so the label is refreshed by the request in onResume
            // instead of onActivityResult.
            case R.id.llRelatedProduct:
                if (!MyUtil.isEmpty(live_id)) {
                    Intent intent = new Intent(getActivity(), SelectProductsActivityV2.class);
                    intent.putExtra("live_id", live_id);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or other non-OK results are ignored, so earlier values stay as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 421:
                if (data != null) {
                    // getStringExtra gives null if the editor returned no such extra, yet the
                    // label still switches to the entered text whenever data is present.
                    intro_json = data.getStringExtra(INTRO_JSON);
                    introTextView.setText(getResources().getString(R.string.inputed_advanceset_fragment));
                }
                break;
            case 201:
                if (data != null) {
                    // A null extra both stores null in relateIds and resets the label to none.
                    relateIds = data.getStringExtra(RELATE_PRODUCTS_ID);
                    if (data.getStringExtra(RELATE_PRODUCTS_ID) != null) {
                        tvRelatedProduct.setText(R.string.related_select_products_activity);
                    } else {
                        tvRelatedProduct.setText(R.string.lbl_none);
                    }
                }
                break;
            default:
                break;
        }
    }
}
