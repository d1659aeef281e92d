/*
 * Screen for creating a new course or editing an existing one, chosen by whether a CourseDataBean
 * arrives in the "data" extra. In edit mode initView fills the title, cover, classification,
 * introduction and pay mode from that bean; in create mode the fields start blank. Each row opens
 * a sub-screen through start(...) with a request code, and onActivityResult writes its answer back
 * into the shared fields label1, label2, intro_json, payType, price, pay and coverBase64. The
 * cover goes popup → camera (code 34, after a permission check) or gallery (code 33) → crop
 * (RequestCodeCrop) → Glide load → Base64 string. Submitting checks title, classification and
 * cover, then posts every field; a reply with errcode 1 closes the screen with RESULT_OK.
 */
package com.star.livecloud.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.titlebar.BGATitleBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.CourseDataBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.utils.Base64BitmapUtil;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.File;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.crop.InternalStorageContentProvider;
import org.selrivo.imageview.MyGlideUtil;

public class CreateCourseActivity extends MyBaseSwipeBackActivity {
    /**
     * Extra key under which intro_json is sent to the introduction screen; its reply in
     * onActivityResult is read back with the same literal string "intro_json".
     */
    public static final String INTRO_JSON = "intro_json";
    private Activity mContext;
    /**
     * Request code for the storage-plus-camera permission dialog, matched in
     * onRequestPermissionsResult.
     */
    private static final int REQ_PERMISSION = 2001;
    @BindView(R.id.title)
    BGATitleBar title;
    @BindView(R.id.ivCover)
    ImageView ivCover;
    @BindView(R.id.flCover)
    FrameLayout flCover;
    @BindView(R.id.et_title_basesetting_fragment)
    EditText etTitleBasesettingFragment;
    @BindView(R.id.tvFenlei)
    TextView tvFenlei;
    @BindView(R.id.llClassify)
    LinearLayout llClassify;
    @BindView(R.id.tv_introduction)
    TextView tvIntroduction;
    @BindView(R.id.bt_introduction)
    LinearLayout btIntroduction;
    @BindView(R.id.tvType)
    TextView tvType;
    @BindView(R.id.llType)
    LinearLayout llType;
    @BindView(R.id.btnCreate)
    Button btnCreate;
    /**
     * Both labels start empty, so submitting is refused until a classification is loaded from the
     * edited course or returned by the classification screen.
     */
    private String label1 = "";
    private String label2 = "";
    private static final int RC_CHOOSE_CROP = 2;
    /**
     * File the camera app writes its photo to. It is kept in onSaveInstanceState so that the
     * camera result (code 34) can still find it if this activity was recreated while the camera
     * was open.
     */
    private File photoUri;
    /**
     * Pay mode sent as "needpay"; the switches map 1 to the paid label, 2 to the student label and
     * 3 (the default) to the member label.
     */
    private int payType = 3;
    public String intro_json;
    /**
     * Request code for the crop screen; its result carries the cropped image path under "bitmap".
     */
    private static final int RequestCodeCrop = 200;
    /**
     * Cover as a Base64 string, set only after Glide has delivered a bitmap; it stays null until
     * then, and the submit check looks at it through MyUtil.isEmpty.
     */
    private String coverBase64 = null;
    private LinearLayout rootLayout;
    /**
     * Course being edited, or null in create mode; it also supplies the "id" parameter of the save
     * request.
     */
    private CourseDataBean data;
    /**
     * Price text sent as "money"; it is filled only when the pay mode is 1, from the edited course
     * or from the type screen.
     */
    private String price;
    /**
     * Pay value sent as "pay"; it is reset to 0 when the type screen returns mode 2 or 3.
     */
    private int pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_course);
        ButterKnife.bind(this);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        mContext = this;
        // Deciding edit versus create mode here, before initView, lets initView prefill the fields
        // and retitle the button.
        data = (CourseDataBean) getIntent().getSerializableExtra("data");
        // Restores the camera target file after recreation; without it, the code 34 result would
        // dereference a null photoUri.
        if (savedInstanceState != null && savedInstanceState.getString("photoUri") != null) {
            photoUri = new File(savedInstanceState.getString("photoUri"));
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoUri != null) {
            outState.putString("photoUri", photoUri.getAbsolutePath());
        }
    }

    private void initView() {
        rootLayout = findViewById(R.id.rootLayout);
        // Edit mode: the fields shared with onClick and saveCourseList are filled from the bean so
        // that an unchanged form can be re-submitted as is.
        if (data != null) {
            btnCreate.setText(getString(R.string.revising_the_course));
            etTitleBasesettingFragment.setText(data.getTitle());
            // The existing cover is loaded through Glide and re-encoded to Base64 in
            // onResourceReady, so an edit without a new picture still passes the cover check and
            // sends the current image.
            Glide.with(this).load(MyGlideUtil.buildGlideUrl(data.getPic_cover())).apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    ivCover.setImageDrawable(resource.getCurrent());
                    Bitmap bitmap = ((BitmapDrawable) ivCover.getDrawable()).getBitmap();
                    coverBase64 = bitmap != null ? Base64BitmapUtil.bitmapToBase64(bitmap) : "";
                }
            });
            // Shows both label names joined by " - ", for example "Music - Piano", while label1
            // and label2 keep the ids that are posted.
            tvFenlei.setText(data.getLabel1_name() + " - " + data.getLabel2_name());
            label1 = data.getLabel1();
            label2 = data.getLabel2();
            Gson gson = new Gson();
            // The brief info is serialised with Gson so that intro_json has the same JSON-string
            // form that is passed to the introduction screen and posted as "brief_intro".
            intro_json = gson.toJson(data.getBrief_info_json());
            payType = data.getNeedpay();
            // The "already entered" hint appears only when the course has a non-null, non-empty
            // introduction.
            if (!"".equals(data.getBrief_info_json()) && data.getBrief_info_json() != null) {
                tvIntroduction.setText(getResources().getString(R.string.inputed_advanceset_fragment));
            }
            // Pay modes other than 1, 2 or 3 leave the type label at its layout default.
            switch (payType) {
                case 1://付费
                    tvType.setText(getResources().getString(R.string.activity_live_info_mode_paid));
                    price = gson.toJson(data.getMoney());
                    pay = data.getPay();
                    break;
                case 2:
                    tvType.setText(getResources().getString(R.string.activity_live_info_mode_student));
                    break;
                case 3:
                    tvType.setText(getResources().getString(R.string.activity_live_info_mode_member));
                    break;
            }
        }
        // Only the left title button does anything; it acts like the system back key.
        title.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                onBackPressed();
            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightCtv() {

            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    /**
     * Click dispatcher for the five views wired in the binding class; each sub-screen uses its own
     * request code (422, 420, 423), which onActivityResult switches on.
     */
    @OnClick({R.id.ivCover, R.id.llClassify, R.id.bt_introduction, R.id.llType, R.id.btnCreate})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCover:
                popupPhoto();
                break;
            case R.id.llClassify:
                // The current selection is passed on only when both labels are set, so the
                // classification screen can preselect it.
                start(RoomSelectFenLeiActivity.class, new MyBaseActivity.BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        if (!MyUtil.isEmpty(label1) && !MyUtil.isEmpty(label2)) {
                            intent.putExtra("label1", label1);
                            intent.putExtra("label2", label2);
                            intent.putExtra("labelName", tvFenlei.getText().toString());
                        }
                    }
                }, 422);
                break;
            case R.id.bt_introduction:
                start(RoomIntroductionPageActivity.class, new MyBaseActivity.BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra(INTRO_JSON, intro_json);
                    }
                }, 420);
                break;
            case R.id.llType:
                // Passes the current mode, price and pay so the type screen opens on the present
                // choice.
                start(CourseSelectTypeActivity.class, new MyBaseActivity.BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("payType", payType);
                        intent.putExtra("payMoney", price);
                        intent.putExtra("pay", pay);
                    }
                }, 423);
                break;
            case R.id.btnCreate:
                // Checks run in the order title, classification, cover; the first one that fails
                // shows its toast and returns, so one message is shown per tap and nothing is
                // sent.
                String courseName = etTitleBasesettingFragment.getText().toString().trim();
                if (courseName.isEmpty()) {
                    displayToastShort(getResources().getString(R.string.activity_create_room_title_please));
                    return;
                }
                if (MyUtil.isEmpty(this.label1) || MyUtil.isEmpty(label2)) {
                    displayToastShort(getResources().getString(R.string.activity_create_room_type_please));
                    return;
                }
                if (MyUtil.isEmpty(coverBase64)) {
                    displayToastShort(getResources().getString(R.string.activity_create_room_cover_please));
                    return;
                }
                saveCourseList();
                break;
        }
    }

    /**
     * Posts the whole form as one request. The loading dialog shown first is hidden in onFinish,
     * which OkGo calls after either success or error.
     */
    private void saveCourseList() {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.SAVE_COURSE_LIST);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("title", etTitleBasesettingFragment.getText().toString().trim());
                params.put("label1", label1);
                // "id" is null when creating and is the course id when editing, which is how one
                // request serves both modes.
                params.put("id", data != null ? data.getIdX() : null);
                params.put("label2", label2);
                params.put("needpay", payType);
                params.put("pay", pay);
                params.put("cover", coverBase64);
                params.put("money", price);
                params.put("brief_intro", intro_json);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                // errcode 1 is treated as success: the caller receives RESULT_OK and this screen
                // closes; any other code shows the server's msg and keeps the form open.
                if (response.body().errcode == 1) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK,intent);
                    finish();
                } else {
                    MyUtil.showToast(MyGlobal.getContext(), response.body().msg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed sub-screens are ignored, so every field keeps its previous value.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Gallery result: the first selected photo (the picker allows one) goes to the crop
            // screen with cropType 1.
            case 33:
                start(ImageCropActivityV2.class, new MyBaseActivity.BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("data", BGAPhotoPickerActivity.getSelectedPhotos(data).get(0));
                        intent.putExtra("cropType", 1);
                    }
                }, RequestCodeCrop);
                break;
            // Camera result: the photo is already in photoUri, so its path goes to the crop screen
            // instead of data from the result intent.
            case 34:
                start(ImageCropActivityV2.class, new MyBaseActivity.BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("data", photoUri.getAbsolutePath());
                        intent.putExtra("cropType", 1);
                    }
                }, RequestCodeCrop);
                break;
            // Cropped image: the returned path is loaded through Glide, shown, and encoded to
            // Base64 the same way as the edit-mode cover.
            case RequestCodeCrop:
                String path = data.getStringExtra("bitmap");
                System.out.println("hbh--path:" + path);
                Glide.with(this).load(path).apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        ivCover.setImageDrawable(resource.getCurrent());
                        Bitmap bitmap = ((BitmapDrawable) ivCover.getDrawable()).getBitmap();
                        coverBase64 = bitmap != null ? Base64BitmapUtil.bitmapToBase64(bitmap) : "";
                    }
                });
                break;

            // Introduction result: the JSON replaces intro_json and the hint switches to "already
            // entered".
            case 420:
                if (data != null) {
                    intro_json = data.getStringExtra("intro_json");
                    tvIntroduction.setText(getResources().getString(R.string.inputed_advanceset_fragment));
                }
                break;
            // Classification result: the ids go to label1 and label2, and the display name goes to
            // tvFenlei.
            case 422:
                label1 = data.getStringExtra("label1");
                label2 = data.getStringExtra("label2");
                tvFenlei.setText(data.getStringExtra("name"));
                break;
            // needpay defaults to 0 when missing, which matches no case, so the label and pay stay
            // as they were. For example, needpay 1, money "10" and pay 1 set the paid label, price
            // "10" and pay 1.
            case 423:
                payType = data.getIntExtra("needpay", 0);
                switch (payType) {
                    case 1: //付费
                        tvType.setText(getResources().getString(R.string.activity_live_info_mode_paid));
                        price = data.getStringExtra("money");
                        pay = data.getIntExtra("pay", 0);
                        break;
                    case 2:
                        tvType.setText(getResources().getString(R.string.activity_live_info_mode_student));
                        pay = 0;
                        break;
                    case 3:
                        tvType.setText(getResources().getString(R.string.activity_live_info_mode_member));
                        pay = 0;
                        break;
                }
                break;
        }
    }

    /**
     * Bottom popup anchored to rootLayout (found in initView) with take-photo, pick-photo and
     * cancel buttons; every button dismisses the popup before acting.
     */
    private void popupPhoto() {
        new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_win_select_picture)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId, final PopupWindow popupWindow) {
                        AutoLinearLayout takePhotoBtn = (AutoLinearLayout) view.findViewById(R.id.takePhotoBtn);
                        AutoLinearLayout selectPhotoBtn = (AutoLinearLayout) view.findViewById(R.id.selectPhotoBtn);
                        AutoLinearLayout cancelBtn = (AutoLinearLayout) view.findViewById(R.id.cancelBtn);

                        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                requestPermission();
                            }
                        });
                        selectPhotoBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                openGallery();
                            }
                        });
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create()
                .showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * If either storage or camera permission is missing, both are requested together and
     * takePicture waits for onRequestPermissionsResult; otherwise the camera opens at once.
     */
    private void requestPermission() {
        try {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(mContext, permissions, REQ_PERMISSION);
            } else {
                takePicture();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_PERMISSION:
                // Both results, storage and camera, must be granted before takePicture runs.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    takePicture();
                }
                break;
            default:
                break;
        }
    }

    private void takePicture() {
        photoUri = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/IMG_/" + System.currentTimeMillis() + ".jpg");
        photoUri.getParentFile().mkdirs();
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(mContext, mContext.getPackageName(), photoUri);
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            imageUri = Uri.fromFile(photoUri);
        } else {
            imageUri = InternalStorageContentProvider.CONTENT_URI;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 34);
    }

    /**
     * Opens the photo picker for a single image with nothing preselected; the choice returns as
     * code 33.
     */
    private void openGallery() {
        startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(mContext)
                .cameraFileDir(null)
                .maxChooseCount(1)
                .selectedPhotos(null)
                .pauseOnScroll(false)
                .build(), 33);
    }
}
