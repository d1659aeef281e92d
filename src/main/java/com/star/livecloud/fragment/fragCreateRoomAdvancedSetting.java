/*
 * Advanced room settings screen: an intro page, a public switch, a privacy switch and related
 * products. The room id and detail bean come in through newInstance and are read back in onCreate.
 * Views are bound and seeded from the bean once the activity exists, and onResume refreshes the
 * related-products label from the server whenever a room id is present. Taps on the intro and
 * product rows launch activities under request codes 421 and 201, and onActivityResult writes the
 * returned values into the public fields intro_json and relateIds. The switches live in is_open
 * and is_privacy.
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
import com.star.livecloud.activity.SelectProducts2Activity;
import com.star.livecloud.activity.SelectProductsActivity;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.MaibeiListBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import org.selrivo.base.MyBaseFragment;
import org.selrivo.base.MyUtil;

/**
 * The fragment is itself the click listener for every tappable row, and onClick dispatches on the
 * view id.
 */
public class fragCreateRoomAdvancedSetting extends MyBaseFragment implements View.OnClickListener {


    private LinearLayout introduceLL;
    private LinearLayout relateProductLL;
    private ImageView introduceImageView;
    private ImageView privacyImageView;
    private LinearLayout introduceButtonLL;
    private LinearLayout showIntroToastLL, showPrivacyToastLL;
    private LinearLayout privacyButtonLL;
    private View rootView;
    /**
     * The same key is used both to send the current selection to the product picker and to read
     * the selection back from its result.
     */
    public static final String RELATE_PRODUCTS_ID = "RELATE_PRODUCTS_ID";
    /**
     * This key carries the intro text to the intro page and back in its result.
     */
    public static final String INTRO_JSON = "intro_json";
    private TextView introTextView;
    /**
     * An empty string means no intro has been entered. It is seeded in initData and replaced by
     * each 421 result.
     */
    public String intro_json;
    /**
     * This is only assigned from a 201 result, so it stays null until the user returns from the
     * product picker.
     */
    public String relateIds;
    /**
     * The value is 0 for off and 1 for on; it keeps the int default of 0 when no bean was
     * supplied.
     */
    public int is_open;
    public int is_privacy;
    private String live_id;
    private DetailCorseBean detailCorseBean;
    private TextView tvRelatedProduct;

    /**
     * Either argument may be null; onCreate reads them back under the same "live_id" and
     * "live_bean" keys.
     */
    public static fragCreateRoomAdvancedSetting newInstance(String live_id, DetailCorseBean detailCorseBean) {
        fragCreateRoomAdvancedSetting fragment = new fragCreateRoomAdvancedSetting();
        Bundle args = new Bundle();
        args.putString("live_id", live_id);
        args.putSerializable("live_bean", detailCorseBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null: initData then changes nothing, and onResume
        // skips the product request.
        if (getArguments() != null) {
            detailCorseBean = (DetailCorseBean) getArguments().getSerializable("live_bean");
            live_id = getArguments().getString("live_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_create_room_advanced_setting_part, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView has to run first, because initData writes to the image and text views that
        // initView looks up.
        initView();
        initData();
    }

    /**
     * The tvRelatedProduct text is not clickable itself; taps reach its parent row
     * llRelatedProduct instead.
     */
    private void initView() {
        introduceLL = (LinearLayout) rootView.findViewById(R.id.llIntroduction);
        introduceLL.setOnClickListener(this);
        introTextView = (TextView) rootView.findViewById(R.id.tvIntroduction);
        relateProductLL = (LinearLayout) rootView.findViewById(R.id.llRelatedProduct);
        relateProductLL.setOnClickListener(this);

        //是否公开
        introduceButtonLL = (LinearLayout) rootView.findViewById(R.id.llIntroductionPageSwitch);
        introduceButtonLL.setOnClickListener(this);

        introduceImageView = (ImageView) rootView.findViewById(R.id.ivIntroductionPageSwitch);
        showIntroToastLL = (LinearLayout) rootView.findViewById(R.id.ll_intro_advanced_fragment);
        showIntroToastLL.setOnClickListener(this);

        //是否启用隐私设置
        privacyButtonLL = (LinearLayout) rootView.findViewById(R.id.llPrivacySettingSwitch);
        privacyButtonLL.setOnClickListener(this);

        privacyImageView = (ImageView) rootView.findViewById(R.id.ivPrivacySettingSwitch);
        showPrivacyToastLL = (LinearLayout) rootView.findViewById(R.id.ll_privacy_advanced_fragment);
        showPrivacyToastLL.setOnClickListener(this);

        //查看相关产品
        tvRelatedProduct = (TextView) rootView.findViewById(R.id.tvRelatedProduct);
    }

    /**
     * Any value other than the string "0", null included, counts as on; for example, getIs_open()
     * returning "1" or null gives is_open = 1 and the on drawable.
     */
    private void initData() {
        if (detailCorseBean != null) {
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

            // Gson serialises whatever object the bean holds, so a plain string such as abc comes
            // out wrapped in quotes as "abc".
            intro_json = new Gson().toJson(detailCorseBean.getLiveintro_json());
            // Gson turns an empty string into the two-character JSON literal "" (quote, quote) and
            // a null value into the text null, so both cases are reset to a truly empty string;
            // otherwise the "already entered" label would show and the intro page would receive a
            // quoted empty value or the literal null.
            if ("\"\"".equals(intro_json) || "null".equals(intro_json)){
                intro_json = "";
            }
            // The label only changes for a non-empty intro; otherwise the layout's own text stays.
            if(MyUtil.isEmpty(intro_json) == false){
                introTextView.setText(getResources().getString(R.string.inputed_advanceset_fragment));
            }

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // 获取相关产品列表
        if (!MyUtil.isEmpty(live_id)) {
            OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                @Override
                public void setHttpParams(HttpParams params) {
                    // The query is fixed to status 1 and page "1" with blank yuan_id and p_name,
                    // so only the first page decides the label.
                    params.put(OkUtil.API_TYPE, OkUtil.GET_MAIBEI_LIST);
                    params.put("res_id", live_id);
                    params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                    params.put("status", 1);
                    params.put("yuan_id", "");
                    params.put("p_name", "");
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
                    // onActivityResult runs before onResume when returning from the picker, so
                    // this asynchronous answer lands later and overrides the label set from the
                    // result.
                    if (response.body().getMaibei_list().size() > 0) {
                        tvRelatedProduct.setText(R.string.related_select_products_activity);
                    } else {
                        tvRelatedProduct.setText(R.string.lbl_none);
                    }
                }
            });
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llIntroduction:
                if (detailCorseBean != null) {
                    // String.valueOf turns the intro object into text; when that text is exactly
                    // -1.0, a dialog showing the manage URL appears instead of the intro editor.
                    if ("-1.0".equals(String.valueOf(detailCorseBean.getLiveintro_json()))) {
                        new SimpleItemDialog(getActivity()).show(getResources().getString(R.string.dialogtext3_advanceset_fragment) + "（" + detailCorseBean.getManage_url() + "）");
                    } else {
                        Intent it1 = new Intent(getActivity(), RoomIntroductionPageActivity.class);
                        it1.putExtra(INTRO_JSON, intro_json);
                        startActivityForResult(it1, 421);
                    }
                } else {
                    // With no bean, initData never ran, so intro_json is still null here and the
                    // intro page receives a null extra.
                    Intent it1 = new Intent(getActivity(), RoomIntroductionPageActivity.class);
                    it1.putExtra(INTRO_JSON, intro_json);
                    startActivityForResult(it1, 421);
                }
                break;
            case R.id.llIntroductionPageSwitch:
                // Toggling only flips the local field and its icon; nothing is sent from here, and
                // callers read is_open afterwards.
                if (is_open == 0) {
                    is_open = 1;
                    introduceImageView.setImageResource(R.drawable.live_settings_btn_switch_s_1);
                } else {
                    is_open = 0;
                    introduceImageView.setImageResource(R.drawable.live_settings_btn_switch_n);
                }
                break;
            case R.id.llPrivacySettingSwitch:
                // The privacy switch follows the same local toggle pattern, keeping is_privacy at
                // 0 or 1.
                if (is_privacy == 0) {
                    is_privacy = 1;
                    privacyImageView.setImageResource(R.drawable.live_settings_btn_switch_s_1);
                } else {
                    is_privacy = 0;
                    privacyImageView.setImageResource(R.drawable.live_settings_btn_switch_n);
                }
                break;
            case R.id.llRelatedProduct: {
                Intent it = null;
                // A new room (empty live_id) goes to SelectProductsActivity with the current
                // relateIds. An existing room goes to SelectProducts2Activity and is identified by
                // live_id alone.
                if (MyUtil.isEmpty(live_id) == true) {
                    it = new Intent(getActivity(), SelectProductsActivity.class);
                } else {
                    it = new Intent(getActivity(), SelectProducts2Activity.class);
                }
                //live_id为空时进入产品选择页并带上已选产品，否则直接进入产品列表
                it.putExtra("live_id", live_id);
                if (MyUtil.isEmpty(live_id) == true) {
                    it.putExtra(RELATE_PRODUCTS_ID, relateIds);
                }
                // Request code 201 is the one matched in onActivityResult to read
                // RELATE_PRODUCTS_ID.
                startActivityForResult(it, 201);
            }
            break;
            case R.id.ll_intro_advanced_fragment:
                // The two info rows only show explanatory dialogs and change no state.
                new SimpleItemDialog(getActivity()).show(getResources().getString(R.string.dialogtext1_advanceset_activity));
                break;
            case R.id.ll_privacy_advanced_fragment:
                new SimpleItemDialog(getActivity()).show(getResources().getString(R.string.dialogtext2_advanceset_activity));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or other result codes are ignored, so the fields and labels keep their
        // previous values.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 201:
                if (data != null) {
                    // relateIds is overwritten even when the extra is absent, becoming null; the
                    // label then falls back to the none text.
                    relateIds = data.getStringExtra(RELATE_PRODUCTS_ID);
                   if (data.getStringExtra(RELATE_PRODUCTS_ID) != null){
                       tvRelatedProduct.setText(R.string.related_select_products_activity);
                   } else {
                       tvRelatedProduct.setText(R.string.lbl_none);
                   }
                }
                break;
            case 421:
                if (data != null) {
                    // The returned text becomes intro_json, which is exactly what the next launch
                    // of the intro page receives under INTRO_JSON.
                    intro_json = data.getStringExtra(INTRO_JSON);
                    introTextView.setText(getResources().getString(R.string.inputed_advanceset_fragment));
                }
                break;
        }
    }

}
