/*
 * A form for creating or editing a live room. It collects title, start time, two cover images, a
 * two-level category, a pay mode with its price, password and time limits, and the screen
 * orientation, and keeps them in public fields. onActivityCreated builds the views, adds the
 * advanced-settings child fragment, then fills the form, either from a passed DetailCorseBean
 * (edit mode) or from the arguments, falling back to the server's first category. Choosing a cover
 * runs popup, then camera or gallery, then ImageCropActivityV2, and ends in onActivityResult,
 * where the cropped image is shown and Base64-encoded. The category, pay-type and start-time
 * pickers return through the same onActivityResult or onClick paths.
 */
package com.star.livecloud.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.activity.ImageCropActivityV2;
import com.star.livecloud.activity.RoomSelectFenLeiActivity;
import com.star.livecloud.activity.RoomSelectTypeActivity;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.VideoProsBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.utils.Base64BitmapUtil;
import com.star.livecloud.utils.OkUtil;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.selrivo.base.MyBaseDialog;
import org.selrivo.base.MyBaseFragment;
import org.selrivo.base.MyUtil;
import org.selrivo.crop.CropImage;
import org.selrivo.crop.InternalStorageContentProvider;
import org.selrivo.imageview.MyGlideUtil;

/**
 * One onClick handles both the form rows and the date dialog's confirm and cancel buttons, because
 * showDateTime passes this fragment to MyBaseDialog as its listener.
 */
public class FragCreateRoomSetting extends MyBaseFragment implements View.OnClickListener {
    public EditText titleEditText;
    private ImageView sortTipIV;
    public TextView tvStartTime;
    private ImageView cover2;
    public ImageView cover;
    private AutoLinearLayout coverAdd;
    private AutoLinearLayout coverAdd2;
    private AutoLinearLayout llScreenType;
    private TextView tvScreenType;
    private LinearLayout setScreenll;
    private View rootView = null;
    private File mSrcFile = null;
    private File mDestFile = null;
    public String coverPath = "";
    public String startTime;
    /**
     * Defaults to vertical (1); it changes only in initData when an edited course reports "0", or
     * when the orientation popup picks horizontal.
     */
    public int screenType = 1;               //0-横 1-竖
    public String label1 = "", label2 = "";  // 分类id
    public String labelName;                 // 分类name
    /**
     * Stays null until a cropped second cover is loaded, then holds that bitmap's Base64 text, or
     * "" if the drawable had no bitmap; covers shown from server URLs in edit mode leave both
     * Base64 fields null.
     */
    public String coverBase64Two = null;
    public String coverBase64 = null;
    /**
     * Filled only in create mode from the "id" argument; if it stays empty and live_id is also
     * empty, initData fetches a default category.
     */
    private String c_id = "";                //分类id
    private String live_type;
    public FragCreateRoomAdvancedSettingPart advancedFragment = null;        //高级设置
    private DetailCorseBean detailCorseBean;                       //课程编辑后的内容
    private String live_id = "";
    private TextView payTypeTextView;
    private TextView labelTextView;
    private CommonPopupWindow popWinScreen = null;
    private String open_type;
    /**
     * Set by the cover click before the picker opens, and read twice later: to choose cropType (1
     * first, 2 second) and to choose which ImageView gets the cropped result, so only one cover
     * pick can be in flight at a time.
     */
    private boolean isCoverFirst = true;

    /**
     * Stores c_id under "id" and label_name under "labelName"; a null detailCorseBean is what
     * makes initData run in create mode rather than edit mode.
     */
    public static FragCreateRoomSetting newInstance(String live_type, DetailCorseBean detailCorseBean, String c_id, String label1, String label2, String label_name, String course_needpay, String live_id, String open_type) {
        FragCreateRoomSetting createRoomSetting = new FragCreateRoomSetting();
        Bundle args = new Bundle();
        args.putString("live_type", live_type);
        args.putString("id", c_id);
        args.putString("label1", label1);
        args.putString("label2", label2);
        args.putString("labelName", label_name);
        args.putString("course_needpay", course_needpay);
        args.putSerializable("live_bean", detailCorseBean);
        args.putString("live_id", live_id);
        args.putString("open_type", open_type);
        createRoomSetting.setArguments(args);
        return createRoomSetting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only these four arguments are read here; "id", the labels and "course_needpay" are read
        // later in initData and onClick through getArguments().
        if (getArguments() != null) {
            detailCorseBean = (DetailCorseBean) getArguments().getSerializable("live_bean");
            live_type = getArguments().getString("live_type");
            live_id = getArguments().getString("live_id");
            open_type = getArguments().getString("open_type");
        }
        // The camera app can cause this fragment to be recreated before request 34 returns, so the
        // output file is restored here; without it case 34 would read a null photoUri.
        if (savedInstanceState != null) {
            photoUri = (File) savedInstanceState.getSerializable("photoUri");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_create_room_setting, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initData writes into views found by initView, and the screen-type click
        // later reads advancedFragment, which exists only once initAdvanceFragment has run.
        initView();
        initAdvanceFragment();
        initData();
    }

    /**
     * 更新高级设置
     */
    private void initAdvanceFragment() {
        FragmentTransaction childTransaction = getChildFragmentManager().beginTransaction();
        // The child receives the same live id, course bean and open_type, so it can prefill its
        // own part of the form in edit mode.
        advancedFragment = FragCreateRoomAdvancedSettingPart.newInstance(live_id, detailCorseBean, open_type);
        childTransaction.add(R.id.fragmentAdvancedLayout, advancedFragment);
        childTransaction.commit();
    }

    /**
     * 初始化View
     */
    private void initView() {
        coverAdd = (AutoLinearLayout) rootView.findViewById(R.id.coverAdd);
        coverAdd2 = (AutoLinearLayout) rootView.findViewById(R.id.coverAdd2);
        llScreenType = (AutoLinearLayout) rootView.findViewById(R.id.llScreenType);
        tvScreenType = (TextView) rootView.findViewById(R.id.tvScreenType);
        llScreenType.setOnClickListener(this);
        cover2 = (ImageView) rootView.findViewById(R.id.ivCover2);
        rootView.findViewById(R.id.flCover2).setOnClickListener(this);
        cover = (ImageView) rootView.findViewById(R.id.ivCover);
        rootView.findViewById(R.id.flCover).setOnClickListener(this);
        rootView.findViewById(R.id.llStartTime).setOnClickListener(this);
        rootView.findViewById(R.id.llClassify).setOnClickListener(this);
        rootView.findViewById(R.id.llType).setOnClickListener(this);

        titleEditText = (EditText) rootView.findViewById(R.id.et_title_basesetting_fragment);
        tvStartTime = (TextView) rootView.findViewById(R.id.tvStartTime);

        // Start time defaults to the current time in yyyy-MM-dd HH:mm:ss form; tvStartTime is not
        // set here, and edit mode replaces both with the course's starttime.
        startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        sortTipIV = (ImageView) rootView.findViewById(R.id.iv_sorttips_basesetting_fragment);
        payTypeTextView = (TextView) rootView.findViewById(R.id.tvType);
        labelTextView = (TextView) rootView.findViewById(R.id.tvFenlei);
        setScreenll = (LinearLayout) rootView.findViewById(R.id.ll_setscreen_createbase_fargment);

        //live_type 为 1 时才显示屏幕设置
        if ("1".equals(live_type)) {
            setScreenll.setVisibility(View.VISIBLE);
        } else {
            setScreenll.setVisibility(View.GONE);
        }
    }

    private String course_needpay;

    /**
     * 初始化页面数据
     */
    private void initData() {
        // Edit mode: the add placeholders are hidden because both covers are loaded from the
        // course's server images instead.
        if (detailCorseBean != null) {
            coverAdd.setVisibility(View.GONE);
            coverAdd2.setVisibility(View.GONE);
            MyGlideUtil.loadByBurglarproofChain(mContext, detailCorseBean.getCover(), MyGlideUtil.getDefaulOptions(), cover);
            MyGlideUtil.loadByBurglarproofChain(mContext, detailCorseBean.fall_cover, MyGlideUtil.getDefaulOptions(), cover2);

            course_needpay = detailCorseBean.getCourse_needpay();
            titleEditText.setText(detailCorseBean.getTitle());

            startTime = detailCorseBean.getStarttime();
            tvStartTime.setText(detailCorseBean.getStarttime() + "");

            label1 = detailCorseBean.getLabel1();
            label2 = detailCorseBean.getLabel2();
            labelTextView.setText(detailCorseBean.getLabel1_name() + " - " + detailCorseBean.getLabel2_name());

            // Any screen_type other than "0", including null, is treated as vertical (1).
            if ("0".equals(detailCorseBean.getScreen_type())) {
                tvScreenType.setText("横屏");
                screenType = 0;
            } else {
                tvScreenType.setText("竖屏");
                screenType = 1;
            }

            // The course's price, canseetime, cantry and needpay must be numeric strings;
            // Float.valueOf and Integer.valueOf throw on null or non-numeric text.
            price = Float.valueOf(detailCorseBean.getPrice());
            // An empty password is stored as null, so the pay-type picker is later sent null
            // rather than an empty string.
            if (MyUtil.isEmpty(detailCorseBean.getRes_pwd())) {
                watchPassword = null;
            } else {
                watchPassword = detailCorseBean.getRes_pwd();
            }
            canSeeTime = Integer.valueOf(detailCorseBean.getCanseetime());
            cantry = Integer.valueOf(detailCorseBean.getCantry());
            payType = Integer.valueOf(detailCorseBean.getNeedpay());
            // Same mapping as the 423 result: 1 member, 2 student, 3 paid, 4 encrypted, anything
            // else (including 0) public.
            switch (payType) {
                case 1:
                    payTypeTextView.setText(getResources().getString(R.string.activity_live_info_mode_member));
                    break;
                case 2:
                    payTypeTextView.setText(getResources().getString(R.string.activity_live_info_mode_student));
                    break;
                case 3:
                    payTypeTextView.setText(getResources().getString(R.string.activity_live_info_mode_paid));
                    break;
                case 4:
                    payTypeTextView.setText(getResources().getString(R.string.activity_live_info_mode_encrypt));
                    break;
                default:
                    payTypeTextView.setText(getResources().getString(R.string.activity_live_info_mode_public));
                    break;
            }
        } else {
            // Create mode: labels, name and course_needpay are taken from the arguments only when
            // a course id was passed; otherwise c_id stays null and the labels keep their ""
            // defaults.
            c_id = getArguments().getString("id");
            if (c_id != null) {
                labelName = getArguments().getString("labelName");
                label1 = getArguments().getString("label1");
                label2 = getArguments().getString("label2");
                course_needpay = getArguments().getString("course_needpay");
                labelTextView.setText(labelName);
            }
        }
        // The category-lock tip is shown under the same non-empty "id" test that makes the
        // category row refuse edits in onClick.
        if (getArguments().getString("id") != null && !getArguments().getString("id").isEmpty()) {
            sortTipIV.setVisibility(View.VISIBLE);
        }

        // With no live id and no course the first server category is fetched as the default.
        if (TextUtils.isEmpty(live_id) && TextUtils.isEmpty(c_id)) {
            getClassData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so a pending camera capture still knows its output
        // file.
        outState.putSerializable("photoUri", photoUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is dropped before any branch, so labels, pay values and
        // covers keep their previous state.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 33:
                // Gallery result: the picker allows one photo, so the first selected path is sent
                // to the crop screen, tagged with which cover it is for.
                this.start(ImageCropActivityV2.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        ArrayList<String> photos = BGAPhotoPickerActivity.getSelectedPhotos(data);
                        intent.putExtra("data", photos.get(0));
                        intent.putExtra("cropType",isCoverFirst?1 : 2);
                    }
                }, RC_CHOOSE_CROP);
                break;
            case 34:
                // Camera result: the photo was written to photoUri by takePicture, so its path is
                // what gets cropped.
                this.start(ImageCropActivityV2.class, new BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("data", photoUri.getAbsolutePath());
                        intent.putExtra("cropType",isCoverFirst?1 : 2);
                    }
                }, RC_CHOOSE_CROP);
                break;
            case 35:
                break;
            case 421:
                // A "selected" value of 1000 starts the camera path through the permission check
                // and 1001 opens the gallery; any other value does nothing.
                int type = data.getIntExtra("selected", 0);
                if (type == 1000) {
                    requestPermission();
                } else if (type == 1001) {
                    // 从相册选择
                    openGallery();
                }
                break;
            case 422:
                // The category picker's result replaces both label ids and the shown name.
                label1 = data.getStringExtra("label1");
                label2 = data.getStringExtra("label2");
                labelTextView.setText(data.getStringExtra("name"));
                break;
            case 423:
                // Price, trial and watch time are updated only for paid mode (3) and the password
                // only for encrypted mode (4); e.g. switching from paid at 9.9 to public leaves
                // price at 9.9.
                payType = data.getIntExtra("payType", 0);
                switch (payType) {
                    case 1:
                        payTypeTextView.setText(getResources().getString(R.string.activity_live_info_mode_member));
                        break;
                    case 2:
                        payTypeTextView.setText(getResources().getString(R.string.activity_live_info_mode_student));
                        break;
                    case 3:
                        payTypeTextView.setText(getResources().getString(R.string.activity_live_info_mode_paid));
                        price = data.getFloatExtra("payMoney", 0);
                        cantry = data.getIntExtra("cantry", 0);
                        canSeeTime = data.getIntExtra("canseetime", 0);
                        break;
                    case 4:
                        payTypeTextView.setText(getResources().getString(R.string.activity_live_info_mode_encrypt));
                        watchPassword = data.getStringExtra("password");
                        break;
                    default:
                        payTypeTextView.setText(getResources().getString(R.string.activity_live_info_mode_public));
                        break;
                }
                break;
            case RC_CHOOSE_CROP:
                // The crop screen returns its image as a string extra that Glide loads; the
                // isCoverFirst flag set at click time picks the target view.
                String data1 = data.getStringExtra("bitmap");
                if (isCoverFirst) {
                    Glide.with(this).load(data1).apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            cover.setImageDrawable(resource.getCurrent());

                            // The bitmap is read back from the ImageView after setting it, and the
                            // cast assumes Glide delivered a BitmapDrawable; the Base64 text is
                            // what the cover field later carries.
                            Bitmap bt = ((BitmapDrawable) cover.getDrawable()).getBitmap();
                            coverBase64 = (bt != null ? Base64BitmapUtil.bitmapToBase64(bt) : "");
                            coverAdd.setVisibility(View.GONE);
                        }
                    });
                } else {
                    Glide.with(this).load(data1).apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            cover2.setImageDrawable(resource.getCurrent());

                            Bitmap cover2BitmapDrawable = ((BitmapDrawable) cover2.getDrawable()).getBitmap();
                            coverBase64Two = (cover2BitmapDrawable != null ? Base64BitmapUtil.bitmapToBase64(cover2BitmapDrawable) : "");
                            coverAdd2.setVisibility(View.GONE);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both cover frames share one picker flow and differ only in the isCoverFirst flag set
            // first.
            case R.id.flCover:
                isCoverFirst = true;
                getPhotoFromCameraOrAlbum(false);
                break;
            case R.id.flCover2:
                isCoverFirst = false;
                getPhotoFromCameraOrAlbum(false);
                break;
            case R.id.llClassify:
                //编辑课程过来 二级分类无法编辑
                String cid = getArguments().getString("id");
                // A passed course id locks the category, so a hint dialog is shown instead of the
                // picker.
                if (cid != null && !cid.isEmpty()) {
                    SimpleItemDialog simpleItemDialog = new SimpleItemDialog(mContext);
                    simpleItemDialog.show(getResources().getString(R.string.class_time_hints));
                } else {
                    Intent intentC = new Intent(getActivity(), RoomSelectFenLeiActivity.class);
                    // Current labels are sent only when both levels are set, so the picker can
                    // preselect them; the result comes back as request 422.
                    if (!MyUtil.isEmpty(label1) && !MyUtil.isEmpty(label2)) {
                        intentC.putExtra("label1", label1);
                        intentC.putExtra("label2", label2);
                        intentC.putExtra("labelName", labelTextView.getText().toString());
                    }
                    startActivityForResult(intentC, 422);
                }
                break;
            case R.id.llType:
                Intent intent = new Intent(getActivity(), RoomSelectTypeActivity.class);
                // The current pay state is sent so the picker opens on it; its choice returns as
                // request 423.
                intent.putExtra("payType", payType);
                intent.putExtra("password", watchPassword);
                intent.putExtra("payMoney", price);
                intent.putExtra("cantry", cantry);
                intent.putExtra("canseetime", canSeeTime);
                intent.putExtra("course_needpay", course_needpay);
                startActivityForResult(intent, 423);
                break;
            case R.id.llScreenType:
                // Orientation is locked once an edited course's status is not "0", and forced
                // vertical while the advanced fragment's connectMicType is 1.
                if ((null != detailCorseBean) && (!"0".equals(detailCorseBean.getStatus()))) {
                    displayToastShort(getResources().getString(R.string.begined_cannot_screen_advanceset_fragment));
                } else if (advancedFragment.connectMicType == 1) {
                    displayToastShort("连麦只支持竖屏");
                } else {
                    popWinScreen = new CommonPopupWindow.Builder(getContext())
                            .setView(R.layout.popup_win_screen_type)
                            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setBackGroundLevel(0.5f)
                            .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                                @Override
                                public void getChildView(View view, int layoutResId, final PopupWindow mPopupWindow) {
                                    final ImageView ivScreenV = (ImageView) view.findViewById(R.id.ivScreenV);
                                    final ImageView ivScreenH = (ImageView) view.findViewById(R.id.ivScreenH);
                                    final TextView tvScreenV = (TextView) view.findViewById(R.id.tvScreenV);
                                    final TextView tvScreenH = (TextView) view.findViewById(R.id.tvScreenH);
                                    final AutoLinearLayout vScreenLayout = (AutoLinearLayout) view.findViewById(R.id.vScreenLayout);
                                    final AutoLinearLayout hScreenLayout = (AutoLinearLayout) view.findViewById(R.id.hScreenLayout);

                                    // Highlights the currently chosen orientation and greys out
                                    // the other one.
                                    if (screenType == 0) {
                                        ivScreenH.setImageResource(R.drawable.ic_h_screen);
                                        tvScreenH.setTextColor(getResources().getColor(R.color.windowBackground));
                                        ivScreenV.setImageResource(R.drawable.ic_v_screen_gray);
                                        tvScreenV.setTextColor(getResources().getColor(R.color.gray));
                                    } else {
                                        ivScreenH.setImageResource(R.drawable.ic_h_screen_gray);
                                        tvScreenH.setTextColor(getResources().getColor(R.color.gray));
                                        ivScreenV.setImageResource(R.drawable.ic_v_screen);
                                        tvScreenV.setTextColor(getResources().getColor(R.color.windowBackground));
                                    }

                                    vScreenLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tapping the option that is already selected returns
                                            // without dismissing the popup.
                                            if (screenType == 1) return;
                                            screenType = 1;    //0-横 1-竖
                                            tvScreenType.setText("竖屏");
                                            if (popWinScreen != null) {
                                                popWinScreen.dismiss();
                                            }
                                        }
                                    });

                                    hScreenLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (screenType == 0) return;
                                            screenType = 0;
                                            tvScreenType.setText("横屏");
                                            if (popWinScreen != null) {
                                                popWinScreen.dismiss();
                                            }
                                        }
                                    });
                                }
                            })
                            .setOutsideTouchable(true)
                            .create();
                    popWinScreen.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.llStartTime:
                // Start time is locked under the same status rule as orientation; editType 33
                // tells the confirm branch below that the dialog is editing the start time.
                if ((null != detailCorseBean) && (!"0".equals(detailCorseBean.getStatus()))) {
                    displayToastShort(getResources().getString(R.string.begined_cannot_time_advanceset_fragment));
                } else {
                    editType = 33;
                    showDateTime(tvStartTime.getText().toString());
                }
                break;
            case R.id.btn_confirm_ok:
                // An empty dialog value keeps the dialog open, and the hint toast is shown only
                // for the start-time edit.
                if (dlg.editData.equals("")) {
                    if (editType == 33) {
                        displayToastShort(getString(R.string.activity_live_info_select_time));
                    }
                    return;
                }
                dlg.dismiss();
                if (editType == 33) {
                    // When the dialog returns the placeholder start-time text, only the label
                    // changes and startTime keeps its previous value.
                    if (getResources().getString(R.string.activity_create_room_start_time).equals(dlg.editData)) {
                        tvStartTime.setText(dlg.editData);
                    } else {
                        startTime = dlg.editData;
                        tvStartTime.setText(startTime);
                    }
                }
                break;
            case R.id.btn_confirm_no:
                dlg.dismiss();
                break;
        }

    }

    /**
     * 后台默认获取分类数据
     */
    private void getClassData() {
        // Requests the video properties and takes the first label and its first child as defaults;
        // the loading dialog is closed in onFinish on success and on failure.
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_VIDEO_PROS);
            }
        }, new JsonCallback<VideoProsBean>() {
            @Override
            public void onSuccess(Response<VideoProsBean> response) {
                String oneName = "";
                String twoName = "";
                // With an empty list both names stay empty, labelName becomes " - ", and label1
                // and label2 keep their values; a first label with no children sets only label1
                // and shows "name - ".
                if (!response.body().getLabel_list().isEmpty()) {
                    label1 = response.body().getLabel_list().get(0).getId();
                    oneName = response.body().getLabel_list().get(0).getName();
                    if (!response.body().getLabel_list().get(0).getChild_label().isEmpty()) {
                        label2 = response.body().getLabel_list().get(0).getChild_label().get(0).getId();
                        twoName = response.body().getLabel_list().get(0).getChild_label().get(0).getName();
                    }
                }

                labelName = oneName + " - " + twoName;
                labelTextView.setText(labelName);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    private MyBaseDialog dialog;
    public String watchPassword;   //观看密码
    /**
     * These values are seeded in initData in edit mode, updated by the 423 result, and sent to the
     * pay-type picker on each llType click.
     */
    public int payType;              //付费模式 0-所有人 1仅会员 2仅师生 3仅付费 4加密
    public int canSeeTime;           //可观看时间
    public int cantry;               //可试用时间
    public float price;              //价格

    /**
     * Only 33, meaning the start-time edit, is ever assigned and checked.
     */
    private int editType;
    private MyBaseDialog dlg = null;  //弹框

    // 去拍照或选择照片时,需要弹出的PopupWindow
    private void getPhotoFromCameraOrAlbum(boolean isClipBitmap) {
        popupPhoto();
    }

    private void popupPhoto() {
        // Each button dismisses the popup before acting, so the camera or gallery screen opens
        // with the popup already gone.
        CommonPopupWindow popWindow = new CommonPopupWindow.Builder(getContext())
                .setView(R.layout.popup_win_select_picture)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId, PopupWindow mPopupWindow) {
                        AutoLinearLayout takePhotoBtn = (AutoLinearLayout) view.findViewById(R.id.takePhotoBtn);
                        AutoLinearLayout selectPhotoBtn = (AutoLinearLayout) view.findViewById(R.id.selectPhotoBtn);
                        AutoLinearLayout cancelBtn = (AutoLinearLayout) view.findViewById(R.id.cancelBtn);
                        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mPopupWindow.dismiss();
                                requestPermission();
                            }
                        });
                        selectPhotoBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mPopupWindow.dismiss();
                                openGallery();
                            }
                        });
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mPopupWindow.dismiss();
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        popWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The file the camera writes to: set in takePicture, saved and restored across recreation, and
     * read when request 34 returns.
     */
    File photoUri;

    /**
     * 压缩图片文件
     *
     * @param image 需要转的图片文件
     */
    private boolean compressImage(File image) {
        if (image == null) return false;
        int quality = Integer.parseInt(String.valueOf((image.length() / 1024)));             // 文件大小(KB)
        BitmapFactory.Options options = new BitmapFactory.Options();        //位图初始化
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath(), options);
        if (300 >= quality) {
            quality = 100;
        } else {
            quality = 30000 / quality;
            if (quality == 0) quality = 1;
        }
        if (quality < 100) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(image);
                // 把位图保存为文件
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Its value 2 must stay distinct from the other request codes handled in onActivityResult (33,
     * 34, 35, 421, 422, 423).
     */
    private static final int RC_CHOOSE_CROP = 2;

    private void takePicture() {
        // The output name is the current millisecond count plus ".jpg" under an "IMG_" folder on
        // external storage; mkdirs creates that folder if it is missing.
        photoUri = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMG_/" + System.currentTimeMillis() + TEMP_FILE_EXT);
        photoUri.getParentFile().mkdirs();

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android 7以上
            // From Android 7 a file Uri cannot be handed to another app, so FileProvider is used,
            // with the package name as authority, which must match the provider declared in the
            // manifest.
            uri = FileProvider.getUriForFile(getContext(), getActivity().getPackageName(), photoUri);
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            uri = Uri.fromFile(photoUri);
        } else {
            uri = InternalStorageContentProvider.CONTENT_URI;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The read grant lets the camera app reach the provider Uri; the photo is written to
        // photoUri and the result returns as request 34.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 34);
    }

    private void openGallery() {
        // Single-choice picker with no preselected photos; the chosen path returns as request 33.
        Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(getActivity())
                .cameraFileDir(null)
                .maxChooseCount(1) // 图片选择张数的最大值
                .selectedPhotos(null) // 当前已选中的图片路径集合，可以传null
                .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                .build();
        startActivityForResult(photoPickerIntent, 33);
    }

    private void startCropImage(String path, String destPath, boolean isSquare) {
        Intent intent = new Intent(getActivity(), CropImage.class);
        intent.putExtra("image-path", path);
        intent.putExtra("dest-path", destPath);
        intent.putExtra("scale", true);
        if (isSquare) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        } else {
            intent.putExtra("aspectX", 4);
            intent.putExtra("aspectY", 3);
        }
        startActivityForResult(intent, 35);
    }

    /**
     * Matched in onRequestPermissionsResult to resume the camera path.
     */
    private static final int REQ_PERMISSION = 2001;
    public static final String TEMP_FILE_NAME = "room_portrait";
    public static final String TEMP_FILE_EXT = ".jpg";


    /**
     * Takes the picture at once when both storage write and camera are granted; if either is
     * missing it requests both, and the camera starts only from the permission callback. Any
     * exception is printed and the request ends there.
     */
    private void requestPermission() {
        try {
            int writePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if ((writePermission != PackageManager.PERMISSION_GRANTED) || (cameraPermission != PackageManager.PERMISSION_GRANTED)) { // 没有权限
                final String[] permissions = new String[2];
                permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                permissions[1] = Manifest.permission.CAMERA;

                requestPermissions(permissions, REQ_PERMISSION);
            } else {
                takePicture();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_PERMISSION:
                // Both results, storage write and camera, must be granted before the picture is taken.
                if (grantResults.length > 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        takePicture();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 显示时间
     */
    public void showDateTime(String editString) {
        try {
            // The "dlgDateTime" dialog opens prefilled with editString and uses this fragment as
            // its click listener, so its buttons land in onClick, which reads dlg.editData; an
            // exception here leaves no dialog shown.
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgDateTime", "", editString, this, this);
            dlg.show();
        } catch (Exception e) {
        }
    }

}
