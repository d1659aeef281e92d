/*
 * Loads the anchor's default room settings when the screen is created, refreshes the background
 * picture on every resume, and sends each row's tap either to another screen or to an in-place
 * action. Title and category edits come back through onActivityResult and only update the labels
 * here. A cover passes through three steps chained by request codes. choosePhoto opens the picker
 * once storage and camera are granted, the picked photo goes to the crop screen with the ratio for
 * that cover, and the cropped result is decoded, shown and uploaded as base64. The verticalCover
 * field carries the chosen cover across all three steps.
 */
package com.star.livecloud.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.titlebar.BGATitleBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.LiveRoomSettingInfo;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.ServerDataResult;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.utils.Base64BitmapUtil;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.List;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The anchor's default live-room settings: title, category, the two covers, background, chat ban
 * list, watermark and the WSCloud status switch. Title and category are saved by their own
 * screens; a cover is saved here with save_default_data (type 2 = cover 16:9, 3 = waterfall
 * cover 9:16).
 */
public class LiveRoomSettingActivity extends MyBaseSwipeBackActivity
        implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request codes for screens started for a result; onActivityResult switches on them, so each
     * must stay distinct.
     */
    private static final int RC_TITLE = 1;
    private static final int RC_TYPE = 2;
    private static final int RC_PHOTO = 3;
    private static final int RC_CROP = 4;
    private static final int PRC_PHOTO = 5;

    @BindView(R.id.title)
    BGATitleBar title;
    @BindView(R.id.bt_screen)
    LinearLayout btScreen;
    @BindView(R.id.bt_forbidden)
    LinearLayout btForbidden;
    @BindView(R.id.ivIntroductionPageSwitch)
    ImageView ivIntroductionPageSwitch;
    @BindView(R.id.bt_watermark_setting)
    LinearLayout btWatermarkSetting;
    @BindView(R.id.iv_showFlowDialog)
    ImageView showFlowDialog;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.llTitle)
    LinearLayout llTitle;
    @BindView(R.id.llVerticalCover)
    LinearLayout llVerticalCover;
    @BindView(R.id.llHorizontalCover)
    LinearLayout llHorizontalCover;
    @BindView(R.id.llType)
    LinearLayout llType;
    @BindView(R.id.tvType)
    TextView tvType;
    @BindView(R.id.ivVerticalCover)
    ImageView ivVerticalCover;
    @BindView(R.id.ivHorizontalCover)
    ImageView ivHorizontalCover;
    @BindView(R.id.rootView)
    View rootView;
    @BindView(R.id.bg_map)
    ImageView bg_map;

    /**
     * Category ids kept as strings; they go to the category screen and come back from it, and
     * getSetting builds them by string concatenation from the server values.
     */
    private String label1;
    private String label2;
    /** Which cover the picture being picked is for. */
    private boolean verticalCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room_setting);
        ButterKnife.bind(this);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        // Only the left title button does anything: it acts like the back key.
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
        // These four rows are not in the @OnClick list, so they are wired here to the same
        // onClick; their cases there are reached only through these listeners.
        llTitle.setOnClickListener(this);
        llType.setOnClickListener(this);
        llVerticalCover.setOnClickListener(this);
        llHorizontalCover.setOnClickListener(this);
        // Draws the switch from the stored preference before any server data arrives.
        showFlowSwitch();
        getSetting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background is set on its own screen, which returns no result.
        getBackground();
    }

    /**
     * Serves both the annotated views and the rows wired in onCreate; an id in neither set falls
     * through the switch with no effect.
     */
    @OnClick({R.id.bt_screen, R.id.bt_forbidden, R.id.ivIntroductionPageSwitch, R.id.bt_watermark_setting, R.id.iv_showFlowDialog})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_screen:
                start(ScreenCoverActivity.class);
                break;
            case R.id.bt_forbidden:
                start(ListofForbiddenWordsActivity.class);
                break;
            case R.id.bt_watermark_setting:
                start(WatermarkSettingActivity.class);
                break;
            case R.id.ivIntroductionPageSwitch:
                // Flips the stored boolean, then redraws from the stored value, so the image
                // always follows the preference rather than a field.
                MyUtil.putBooleanPreferencesW(this, MyUtil.WANGSU, !MyUtil.getBooleanPreferencesW(this, MyUtil.WANGSU));
                showFlowSwitch();
                break;
            case R.id.iv_showFlowDialog:
                // Only shows an explanatory text; nothing is changed.
                new SimpleItemDialog(this).show("开启后，直播时在画面上方显示网宿云（WSCloud）的加速状态。");
                break;
            case R.id.llTitle:
                // Passes the current title so the edit screen starts from it; the edited text
                // comes back under "content" with RC_TITLE.
                start(LiveRoomTitleEditActivity.class, new MyBaseActivity.BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("str", tvTitle.getText().toString());
                    }
                }, RC_TITLE);
                break;
            case R.id.llType:
                // The category screen gets the current ids and the shown name, and returns new ids
                // and a name under RC_TYPE.
                start(RoomSelectFenLeiUpdateActivity.class, new MyBaseActivity.BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("label1", label1);
                        intent.putExtra("label2", label2);
                        intent.putExtra("labelName", tvType.getText().toString());
                    }
                }, RC_TYPE);
                break;
            case R.id.llVerticalCover:
            case R.id.llHorizontalCover:
                // Records which cover is being replaced before the picker opens; the crop and save
                // steps read it later.
                verticalCover = view.getId() == R.id.llVerticalCover;
                choosePhoto();
                break;
        }
    }

    private void showFlowSwitch() {
        ivIntroductionPageSwitch.setImageResource(MyUtil.getBooleanPreferencesW(this, MyUtil.WANGSU)
                ? R.drawable.live_settings_btn_switch_s_1 : R.drawable.live_settings_btn_switch_n);
    }

    /**
     * Fetches the default settings once per create; the loading dialog opened here is hidden in
     * onFinish, which runs after either success or error.
     */
    private void getSetting() {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_DEFAULT_SET);
            }
        }, new JsonCallback<ServerDataResult<LiveRoomSettingInfo>>() {
            @Override
            public void onSuccess(Response<ServerDataResult<LiveRoomSettingInfo>> response) {
                LiveRoomSettingInfo data = response.body().data;
                // A response without data leaves the layout as it was and the category ids null.
                if (data == null) return;
                tvTitle.setText(data.title == null ? "" : data.title);
                label1 = "" + data.label1;
                label2 = "" + data.label2;
                String name1 = data.label1_name == null ? "" : data.label1_name;
                // Shows "first-second" when a second-level name exists, else just the first name;
                // for example, names A and B show "A-B", and A with an empty second name shows
                // "A".
                tvType.setText(TextUtils.isEmpty(data.label2_name) ? name1 : name1 + "-" + data.label2_name);
                // Covers are drawn only when a URL is present, so an empty one keeps the layout's
                // default image; cover fills the horizontal image and waterfall_cover the vertical
                // one.
                if (!TextUtils.isEmpty(data.cover)) {
                    MyGlideUtil.loadByBurglarproofChain(mContext, data.cover, MyGlideUtil.getDefaulOptions(), ivHorizontalCover);
                }
                if (!TextUtils.isEmpty(data.waterfall_cover)) {
                    MyGlideUtil.loadByBurglarproofChain(mContext, data.waterfall_cover, MyGlideUtil.getDefaulOptions(), ivVerticalCover);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * Runs on every resume without a loading dialog: it sends the current user id and draws the
     * returned vertical cover URL into bg_map, and an empty URL leaves the previous picture.
     */
    private void getBackground() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.ADD_COVER);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                if (!TextUtils.isEmpty(response.body().getVertical_cover_url())) {
                    MyGlideUtil.loadByBurglarproofChain(mContext, response.body().getVertical_cover_url(),
                            MyGlideUtil.getDefaulOptions(), bg_map);
                }
            }
        });
    }

    @AfterPermissionGranted(PRC_PHOTO)
    private void choosePhoto() {
        // Both permissions are asked for together and all must be held before the picker opens.
        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(null)
                    .maxChooseCount(1)
                    .selectedPhotos(null)
                    .pauseOnScroll(false)
                    .build(), RC_PHOTO);
        } else {
            // When the user grants, EasyPermissions calls choosePhoto again through the
            // annotation, so the picker opens without a second tap.
            EasyPermissions.requestPermissions(this, getString(R.string.error_image_selection_permissions), PRC_PHOTO, perms);
        }
    }

    /**
     * Left empty because the annotation already runs choosePhoto again after a grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        displayToastShort(getString(R.string.notice_image_selection_permissions));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which drives the granted and denied callbacks and
        // the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, or one that returns no Intent, changes nothing at any step.
        if (resultCode != RESULT_OK || data == null) return;
        switch (requestCode) {
            case RC_TITLE:
                tvTitle.setText(data.getStringExtra("content"));
                break;
            case RC_TYPE:
                label1 = data.getStringExtra("label1");
                label2 = data.getStringExtra("label2");
                tvType.setText(data.getStringExtra("name"));
                break;
            case RC_PHOTO:
                start(ImageCropActivityV2.class, new MyBaseActivity.BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        // Only the first selected photo is cropped, and the picker allows one. The
                        // vertical cover is cropped 9:16 and the horizontal one 16:9.
                        intent.putExtra("data", BGAPhotoPickerActivity.getSelectedPhotos(data).get(0));
                        intent.putExtra("cropType", verticalCover ? ImageCropActivityV2.CROP_TYPE_9_16
                                : ImageCropActivityV2.CROP_TYPE_16_9);
                    }
                }, RC_CROP);
                break;
            case RC_CROP:
                // Copied into a final local so the delayed Glide callback uses the choice made for
                // this crop, even if the field changes before the bitmap loads.
                final boolean vertical = verticalCover;
                // Glide loads the string returned under "bitmap" as a bitmap and hands it to
                // onResourceReady once decoded.
                Glide.with(this).asBitmap().load(data.getStringExtra("bitmap")).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        (vertical ? ivVerticalCover : ivHorizontalCover).setImageBitmap(resource);
                        // The new cover is shown before the server answers; the save only reports
                        // the server's message.
                        saveCover(vertical, Base64BitmapUtil.bitmapToBase64(resource));
                    }
                });
                break;
        }
    }

    /**
     * Sends one cropped cover as base64, and the type value picks which default cover the server
     * replaces.
     */
    private void saveCover(final boolean vertical, final String base64) {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.SAVE_DEFAULT_DATA);
                httpParams.put("type", vertical ? 3 : 2);
                httpParams.put("cover", base64);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                // Shows the server's msg whatever it says; the cover already drawn is not
                // reverted.
                displayToastShort(response.body().msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }
}
