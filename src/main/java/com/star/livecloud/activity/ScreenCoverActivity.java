/*
 * Shows and changes a cover image for the current user. On start it posts an ADD_COVER request
 * without an image and displays the vertical cover URL the server returns. A new picture comes
 * from the photo picker or the camera, and both pass through ImageCropActivity; the cropped result
 * is shown, turned into Base64 and posted as the cover. A third button opens BackgroundMapActivity
 * with the current image URL and shows the image it returns. Picker and camera wait for storage
 * and camera permissions through EasyPermissions.
 */
package com.star.livecloud.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.Base64BitmapUtil;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.File;
import java.util.List;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.crop.InternalStorageContentProvider;
import org.selrivo.imageview.MyGlideUtil;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 设置封面
 */
public class ScreenCoverActivity extends MyBaseSwipeBackActivity implements EasyPermissions.PermissionCallbacks {
    private static final int PRC_PHOTO_CAMERA = 0;
    private static final int PRC_PHOTO_PICKER = 1;

    /**
     * Request codes matched in onActivityResult; the camera uses the literal 34 and the background
     * screen uses 1007.
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int RC_CHOOSE_CROP = 2;

    /**
     * File for the latest camera shot, read again when the camera returns. It is saved in
     * onSaveInstanceState and restored in onCreate so the path survives a recreation of the
     * activity.
     */
    private File photoUri;
    /**
     * URL of the image now shown, passed to BackgroundMapActivity; set from the server's cover URL
     * and from the background screen's result.
     */
    private String imgURL;

    @BindView(R.id.title)
    BGATitleBar title;
    @BindView(R.id.bg_map)
    ImageView bgMap;
    @BindView(R.id.bt_map)
    AutoLinearLayout btMap;
    @BindView(R.id.bt_picture)
    AutoLinearLayout btPicture;
    @BindView(R.id.bt_take)
    AutoLinearLayout btTake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("photoUri");
            if (path != null) {
                photoUri = new File(path);
            }
        }
        setContentView(R.layout.activity_screen_cover);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        // Binding must follow setContentView because it looks the annotated views up in the
        // inflated layout; initView then uses title.
        ButterKnife.bind(this);
        initView();
        // All three arguments are null, so no image is sent and the reply only serves to show the
        // stored cover.
        getCover(null,null,null);

    }


    private void initView() {

        // Only the left title action does anything (it goes back); the other delegate callbacks
        // are empty.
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

    @OnClick({R.id.bt_map, R.id.bt_picture, R.id.bt_take})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_map:
                // The 1007 passed here is the code onActivityResult checks for the background
                // screen's result.
                start(BackgroundMapActivity.class, new MyBaseActivity.BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("image", imgURL);
                    }
                }, 1007);
                break;
            case R.id.bt_picture:
                choicePhotoWrapper();
                break;
            case R.id.bt_take:
                choicePhotoCamera();
                break;
        }
    }


    @AfterPermissionGranted(PRC_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Storage and camera access are asked for together. If any is missing, requestPermissions
        // prompts the user, and once all are granted the annotation calls this method again.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Single-choice picker; the chosen path comes back under RC_CHOOSE_PHOTO.
            startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(null)
                    .maxChooseCount(1)
                    .selectedPhotos(null)
                    .pauseOnScroll(false)
                    .build(), RC_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.error_image_selection_permissions), PRC_PHOTO_PICKER, perms);
        }
    }


    @AfterPermissionGranted(PRC_PHOTO_CAMERA)
    private void choicePhotoCamera() {
        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            takePicture();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.no_camera_permission), PRC_PHOTO_CAMERA, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The toast is chosen by request code: the picker message for PRC_PHOTO_PICKER and the
        // camera message for anything else.
        if (requestCode == PRC_PHOTO_PICKER) {
            Toast.makeText(this, getString(R.string.notice_image_selection_permissions), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.notice_photographing_authority), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here is what lets EasyPermissions call the callbacks above and the annotated
        // methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoUri != null) {
            outState.putString("photoUri", photoUri.getAbsolutePath());
        }
    }

    private void takePicture() {
        // A new file named by the current time in milliseconds, under an IMG_ folder of external
        // storage; mkdirs creates the folder if needed.
        photoUri = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMG_/" + System.currentTimeMillis() + ".jpg");
        photoUri.getParentFile().mkdirs();
        Uri uri;
        // From Android N the file is handed out through FileProvider, with the package name as
        // authority, instead of as a file URI. Older versions use a plain file URI, and when
        // external storage isn't mounted the internal storage provider's URI is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName(), photoUri);
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            uri = Uri.fromFile(photoUri);
        } else {
            uri = InternalStorageContentProvider.CONTENT_URI;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // 34 is the code onActivityResult treats as the camera result.
        startActivityForResult(intent, 34);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picker and camera results both go to ImageCropActivity with type 5, and both crops
        // return under RC_CHOOSE_CROP, so the upload below serves both sources.
        if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {//相册选择图片
            start(ImageCropActivity.class, new MyBaseActivity.BaseIntent() {
                @Override
                public void setIntent(Intent intent) {
                    // Only the first selected photo is cropped; maxChooseCount(1) limits the
                    // choice to one.
                    intent.putExtra("data", BGAPhotoPickerActivity.getSelectedPhotos(data).get(0));
                    intent.putExtra("type", 5);
                }
            }, RC_CHOOSE_CROP);
            //裁剪返回结果
        } else if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_CROP) {
            // The crop's "bitmap" extra is decoded by Glide into a Bitmap, shown at once, and
            // uploaded as Base64 under the key "cover" with is_backgroundimage "0".
            Glide.with(this).asBitmap()
                    .load(data.getStringExtra("bitmap"))
                    .apply(MyGlideUtil.getDefaulOptions())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            bgMap.setImageBitmap(resource);
                            getCover("cover", Base64BitmapUtil.bitmapToBase64(resource), "0");
                        }
                    });

        } else if (requestCode == 34) {
            //拍照
            if (resultCode == RESULT_OK) {
                // A cancelled camera does nothing; on success the saved photoUri file goes to the
                // crop screen.
                start(ImageCropActivity.class, new MyBaseActivity.BaseIntent() {
                    @Override
                    public void setIntent(Intent intent) {
                        intent.putExtra("data", photoUri.getAbsolutePath());
                        intent.putExtra("type", 5);
                    }
                }, RC_CHOOSE_CROP);
            }

        } else if (requestCode == 1007 && resultCode == RESULT_OK) {
            //背景设置
            Glide.with(this)
                    .load(data.getStringExtra("bitmap"))
                    .apply(MyGlideUtil.getDefaulOptions())
                    .into(bgMap);
            // Kept so the next visit to the background screen starts from this image.
            imgURL = data.getStringExtra("bitmap");
        }
    }



    /**
     * Posts the cover request. k and v form one extra parameter, e.g. "cover" with the Base64
     * image, next to the API type and the user id; the loading dialog opened here is closed in
     * onFinish.
     */
    private void getCover(String k,String v,String is_backgroundimage) {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.ADD_COVER, new boolean[0]);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx(), new boolean[0]);
                httpParams.put(k, v, new boolean[0]);
                httpParams.put("is_backgroundimage", is_backgroundimage, new boolean[0]);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Closed here rather than in onSuccess so that a failed request also closes the
                // dialog.
                hideLoading();
            }

            @Override
            public void onSuccess(Response<ResponseBean> response) {
                // An empty cover URL leaves the image and imgURL unchanged; otherwise the URL is
                // kept for the background screen and loaded through MyGlideUtil's loader.
                if (!response.body().getVertical_cover_url().isEmpty()) {
                    imgURL = response.body().getVertical_cover_url();
                    MyGlideUtil.loadByBurglarproofChain(ScreenCoverActivity.this,
                            response.body().getVertical_cover_url(),
                            MyGlideUtil.getDefaulOptions(),
                            bgMap);
                }
            }
        });
    }
}
