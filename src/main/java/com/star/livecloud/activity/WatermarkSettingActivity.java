/*
 * Lets the user pick a watermark image, a screen position and an on/off switch, then sends them to
 * the server and keeps a copy in a local record. On start, getwatermark fetches the stored setting
 * and fills the position list and the switch. The title's right button calls saveWatermark. An
 * image comes from an action sheet (request 421), which leads either to the camera (request 34) or
 * to the photo picker (RC_CHOOSE_PHOTO), then through ImageCropActivity (RC_CHOOSE_CROP), whose
 * result becomes the bitmap that saveWatermark uploads. Camera and picker are gated by runtime
 * permissions handled through EasyPermissions.
 */
package com.star.livecloud.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.titlebar.BGATitleBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.WatermarkSettingAdapter;
import com.star.livecloud.bean.ItemWatermarkSetting;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.WatermarkSettingBean;
import com.star.livecloud.bean.WatermarkSettingInfoBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionSheetActivity;
import com.star.livecloud.utils.Base64BitmapUtil;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.star.livecloud.utils.WatermarkSettingDBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.crop.InternalStorageContentProvider;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ActionItem;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class WatermarkSettingActivity extends MyBaseSwipeBackActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * The RC_ codes go to onActivityResult and the PRC_ codes go to the permission callbacks, so
     * RC_CHOOSE_PHOTO and PRC_PHOTO_PICKER can both be 1 without clashing.
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int PRC_PHOTO_PICKER = 1;
    private static final int PRC_PHOTO_CAMERA = 0;
    private static final int RC_CHOOSE_CROP = 2;
    @BindView(R.id.title)
    BGATitleBar title;
    @BindView(R.id.ic_watermark)
    ImageView icWatermark;
    @BindView(R.id.bt_watermark)
    LinearLayout btWatermark;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll)
    AutoLinearLayout ll;
    @BindView(R.id.bt_watermark_switch)
    ImageView btWatermarkSwitch;
    private WatermarkSettingAdapter adapter;
    /**
     * Holds the last cropped image. It stays null until a crop result finishes loading, and
     * saveWatermark sends no image while it is null.
     */
    private Bitmap bitmap;
    /**
     * Target file of the camera capture, read back when request 34 returns, so it is saved and
     * restored across activity recreation.
     */
    private File photoUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity may be destroyed while the camera app runs. Restoring the file here lets
        // the request-34 branch still find the photo path instead of hitting a null field.
        if (savedInstanceState != null) {
            photoUri = (File) savedInstanceState.getSerializable("photoUri");
        }
        setContentView(R.layout.activity_watermark_setting);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        // Binding must come after setContentView because the binding looks the views up in the
        // window's decor view.
        ButterKnife.bind(this);
        initView();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photoUri", photoUri);
    }

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WatermarkSettingAdapter();
        recyclerView.setAdapter(adapter);
        title.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                onBackPressed();
            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightSecondaryCtv() {

            }

            @Override
            public void onClickRightCtv() {
                // Keeps the type of the last selected item. Item types start at 1, so 0 means
                // nothing is selected. Example: items 1, 2 and 4 with only 4 selected give anInt 4
                // and a save at position 4.
                int anInt = 0;
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (adapter.getData().get(i).isSelect()) {
                        anInt = adapter.getData().get(i).getType();
                    }
                }
                if (anInt == 0) {
                    MyUtil.showToast(MyGlobal.getContext(), getString(R.string.watermark_location_hint));
                } else {
                    saveWatermark(anInt);
                }
            }
        });
        /**
         * 你选我不选
         */
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<ItemWatermarkSetting> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    // Clears every other item so that at most one stays selected; the clicked
                    // item's own flag is not changed here.
                    if (i != position) {
                        data.get(i).setSelect(false);
                    }
                }
                // Refreshes the list with the same item objects so the cleared flags are redrawn.
                adapter.setNewData(data);
            }
        });
        // Runs after the adapter is attached, because its success callback fills that adapter.
        getwatermark();
    }

    private void saveWatermark(final int watermark_location) {
        showLoadingDialog();
        OkUtil.<ResponseBean>postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams paramsSub) {
                // Sends the image only when one was cropped during this session, and null
                // otherwise, so a save that only changes position or switch uploads no image.
                paramsSub.put("watermark_img", bitmap != null ? Base64BitmapUtil.bitmapToBase64(bitmap) : null);
                paramsSub.put(OkUtil.API_TYPE, OkUtil.SAVE_WATERMARK);
                // The null case is not reached from the title button, which calls this method only
                // with a nonzero position.
                paramsSub.put("watermark_location", (watermark_location != 0) ? String.valueOf(watermark_location) : null);
                paramsSub.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                // Needs the switch view to carry the tag "0" or "1"; getTag().toString() throws if
                // the tag is missing.
                paramsSub.put("watermark_open", btWatermarkSwitch.getTag().toString());
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<ResponseBean> response) {
                WatermarkSettingInfoBean personal = WatermarkSettingDBUtils.getPersonal();
                // Stores the same bitmap locally that was just uploaded; the cached one stays when
                // only the position or the switch changed.
                if (bitmap != null) {
                    personal.setWatermark_local_path(Base64BitmapUtil.saveBitmap(bitmap));
                }
                personal.setWatermark_location(watermark_location);
                // The local record stores switch tag "1" as 2 and any other tag as 1.
                personal.setIs_anchor_open(btWatermarkSwitch.getTag().equals("1") ? 2 : 1);
                WatermarkSettingDBUtils.upData(personal);
                MyUtil.showToast(MyGlobal.getContext(), response.body().msg);
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any request code other than PRC_PHOTO_PICKER falls through to the camera message.
        if (requestCode == PRC_PHOTO_PICKER) {
            Toast.makeText(this, getString(R.string.notice_image_selection_permissions), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.notice_photographing_authority), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * EasyPermissions calls this method again once every permission requested under
     * PRC_PHOTO_PICKER is granted, so the picker opens without a second tap.
     */
    @AfterPermissionGranted(PRC_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(null) // 拍照后照片的存放目录，改成你自己拍照后要存放照片的目录。如果不传递该参数的话则不开启图库里的拍照功能
                    .maxChooseCount(1) // 图片選擇張數的最大值
                    .selectedPhotos(null) // 當前已選中的圖片路徑集合，可以傳null
                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                    .build();
            // The result comes back to onActivityResult as RC_CHOOSE_PHOTO.
            startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this,
                    getString(R.string.error_image_selection_permissions),
                    PRC_PHOTO_PICKER, perms);
        }
    }

    /**
     * Follows the same re-run rule as choicePhotoWrapper, keyed on PRC_PHOTO_CAMERA, and asks for
     * the same storage and camera permissions.
     */
    @AfterPermissionGranted(PRC_PHOTO_CAMERA)
    private void choicePhotoCamera() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            takePicture();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this,
                    getString(R.string.no_camera_permission),
                    PRC_PHOTO_CAMERA, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and the matching annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker result: the first selected path goes to the crop screen, whose result comes back
        // as RC_CHOOSE_CROP.
        if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            start(ImageCropActivity.class, new MyBaseActivity.BaseIntent() {
                @Override
                public void setIntent(Intent intent) {
                    intent.putExtra("data", BGAPhotoPickerActivity.getSelectedPhotos(data).get(0));
                    intent.putExtra("type", 1);
                }
            }, RC_CHOOSE_CROP);
        } else if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_CROP) {
            // The crop screen returns a string under "bitmap", which Glide loads asynchronously.
            // The field is set only when loading finishes, so a save made before then still sends
            // the earlier image or none.
            Glide.with(this).asBitmap().load(data.getStringExtra("bitmap")).apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap mbitmap, @android.support.annotation.Nullable Transition<? super Bitmap> transition) {
                    icWatermark.setImageBitmap(mbitmap);
                    bitmap = mbitmap;
                }
            });
        } else if (requestCode == 421) {// 动作窗口返回
            // The action sheet result is read even without RESULT_OK. A missing intent, or a
            // missing "selected" value (which defaults to 0), does nothing. The values 1000 and
            // 1001 are the ids of the two items built in getPhotoFromCameraOrAlbum.
            if (data != null) {
                int path = data.getIntExtra("selected", 0);
                if (path == 1000) {
                    choicePhotoCamera();
                } else if (path == 1001) {// 本地图片选择
                    choicePhotoWrapper();
                }
            }
        } else if (requestCode == 34 && resultCode == RESULT_OK) {
            // Camera result: the file named in takePicture goes to the crop screen with the same
            // extras as the picker path.
            start(ImageCropActivity.class, new MyBaseActivity.BaseIntent() {
                @Override
                public void setIntent(Intent intent) {
                    intent.putExtra("data", photoUri.getAbsolutePath());
                    intent.putExtra("type", 1);
                }
            }, RC_CHOOSE_CROP);
        }
    }

    /**
     * With isLogoSelector true the sheet gets only that flag and no item list. Otherwise it lists
     * camera (1000) and local picture (1001), and the chosen id comes back as "selected" under
     * request 421.
     */
    public void getPhotoFromCameraOrAlbum(boolean isLogoSelector) {
        Intent intent = new Intent(this, ActionSheetActivity.class);
        if (isLogoSelector) {
            intent.putExtra("isLogoSelector", true);
        } else {
            List<ActionItem> actionList = new ArrayList<ActionItem>();

            actionList.add(new ActionItem(1000, getString(R.string.lbl_take_picture1), 0));
            actionList.add(new ActionItem(1001, getString(R.string.lbl_select_local_picture), 1));
            intent.putParcelableArrayListExtra("actionList", (ArrayList<? extends Parcelable>) actionList);
            // Both puts use the key "actionList", so this later put replaces the parcelable list
            // in the extras.
            intent.putExtra("actionList", (Serializable) actionList);
        }
        startActivityForResult(intent, 421);
    }

    private void takePicture() {
        // Each capture gets a new file under an IMG_ folder on external storage, named by the
        // current time in milliseconds; mkdirs creates the folder when it is missing.
        photoUri = new File(Environment
                .getExternalStorageDirectory().getAbsolutePath() + "/IMG_/"
                + System.currentTimeMillis() + ".png");
        photoUri.getParentFile().mkdirs();
        Uri imageUri;
        // The FileProvider authority used below is the package name, so the app's provider must be
        // declared with that authority.
        if (Build.VERSION.SDK_INT >= 24) {
            // Android 7.0及以上需通过FileProvider提供文件Uri
            imageUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName(), photoUri);
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                imageUri = Uri.fromFile(photoUri);
            } else {
                imageUri = InternalStorageContentProvider.CONTENT_URI;
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request 34 is handled in onActivityResult, which reads photoUri.
        startActivityForResult(intent, 34);
    }

    @OnClick({R.id.bt_watermark_switch, R.id.bt_watermark})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_watermark:
                getPhotoFromCameraOrAlbum(false);
                break;
            case R.id.bt_watermark_switch:
                // The switch state lives in the view's tag. "0" turns it on and shows the position
                // area ll, and "1" turns it off and hides it; any other tag leaves everything as
                // it is.
                switch (btWatermarkSwitch.getTag().toString()) {
                    case "0":
                        btWatermarkSwitch.setImageResource(R.drawable.live_settings_btn_switch_s_1);
                        btWatermarkSwitch.setTag("1");
                        ll.setVisibility(View.VISIBLE);
                        break;
                    case "1":
                        btWatermarkSwitch.setImageResource(R.drawable.live_settings_btn_switch_n);
                        btWatermarkSwitch.setTag("0");
                        ll.setVisibility(View.GONE);
                        break;
                }
                break;
        }
    }

    public void getwatermark() {
        showLoadingDialog();
        OkUtil.<WatermarkSettingBean>postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams paramsSub) {
                paramsSub.put(OkUtil.API_TYPE, OkUtil.GET_WATERMARK);
                paramsSub.put("user_id", UserDBUtils.getUserDB().getUserIdx());
            }
        }, new JsonCallback<WatermarkSettingBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<WatermarkSettingBean> response) {
                // Loads with the application context, so the image request is not tied to this
                // activity's lifecycle.
                Glide.with(MyGlobal.getContext()).load(response.body().getRs().getWatermark_img()).apply(MyGlideUtil.getDefaulOptions()).into(icWatermark);
                List<ItemWatermarkSetting> itemWatermarkSettings = new ArrayList<>();
                // Positions run from 1 to 4, and 3 is always skipped. When the platform watermark
                // is open (is_platform_open 1), its position is removed as well, so the user
                // cannot choose it.
                if (response.body().getRs().getIs_platform_open() == 1) {
                    // If the saved position equals the platform's, that slot is removed and no
                    // item is preselected. Example: platform 2 and saved 2 give items 1 and 4,
                    // both unselected.
                    if (response.body().getRs().getPlatform_watermark_location() == response.body().getRs().getWatermark_location()) {
                        for (int i = 1; i < 5; i++) {
                            if (i != response.body().getRs().getPlatform_watermark_location() && i != 3) {
                                itemWatermarkSettings.add(new ItemWatermarkSetting(false, i));
                            }
                        }
                    } else {
                        // Example: platform 2 and saved 4 give item 1 unselected and item 4
                        // selected.
                        for (int i = 1; i < 5; i++) {
                            if (i != response.body().getRs().getPlatform_watermark_location() && i != 3) {
                                if (i != response.body().getRs().getWatermark_location()) {
                                    itemWatermarkSettings.add(new ItemWatermarkSetting(false, i));
                                } else {
                                    itemWatermarkSettings.add(new ItemWatermarkSetting(true, i));
                                }
                            }

                        }
                    }
                } else {
                    // Platform watermark off. Example: saved 1 gives item 1 selected and items 2
                    // and 4 unselected.
                    for (int i = 1; i < 5; i++) {
                        if (i != 3) {
                            if (i != response.body().getRs().getWatermark_location()) {
                                itemWatermarkSettings.add(new ItemWatermarkSetting(false, i));
                            } else {
                                itemWatermarkSettings.add(new ItemWatermarkSetting(true, i));
                            }
                        }
                    }
                }
                adapter.setNewData(itemWatermarkSettings);
                // An is_anchor_open of 1 is the only case that sets the switch to "1". Any other
                // value hides the position area and leaves the tag unchanged.
                if (response.body().getRs().getIs_anchor_open() != 1) {
                    ll.setVisibility(View.GONE);
                } else {
                    btWatermarkSwitch.setImageResource(R.drawable.live_settings_btn_switch_s_1);
                    btWatermarkSwitch.setTag("1");
                }


            }
        });
    }


}
