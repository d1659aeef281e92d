/*
 * Shows the user's current head portrait and lets them replace or save it. onCreate loads the
 * stored image URL into the view and opens an action sheet (request 421): option 1000 takes a
 * photo with the system camera (request 34), 1001 picks one with the photo picker
 * (RC_CHOOSE_PHOTO), and 1007 saves the loaded picture to external storage. Both the camera and
 * picker paths send the image to ImageCropActivity with type 3 under RC_CHOOSE_CROP. The crop
 * result is circle-cropped, shown, and uploaded as base64. On success the stored personal record
 * is updated, the activity returns result 1003 and finishes.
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
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.titlebar.BGATitleBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.PersonalcenterBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionSheetActivity;
import com.star.livecloud.utils.Base64BitmapUtil;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.PersonalcenterDBUtils;
import com.star.livecloud.utils.UserDBUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class HeadPortraitActivity extends MyBaseSwipeBackActivity implements EasyPermissions.PermissionCallbacks {


    /** 选择图片 */
    private static final int RC_CHOOSE_PHOTO = 1;

    /** 裁剪图片 */
    private static final int RC_CHOOSE_CROP = 2;

    /**
     * Permission request codes reach onRequestPermissionsResult, not onActivityResult, so
     * PRC_PHOTO_PICKER sharing the value 1 with RC_CHOOSE_PHOTO causes no clash.
     */
    private static final int PRC_PHOTO_CAMERA = 0;
    private static final int PRC_PHOTO_PICKER = 1;

    @BindView(R.id.title)
    BGATitleBar title;
    @BindView(R.id.iv_picture)
    ImageView ivPicture;

    /**
     * Holds the head image delivered by the Glide load in onCreate and is used only by action 1007
     * to save it; it stays null until that load completes.
     */
    private Bitmap bitmap;

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any code other than PRC_PHOTO_PICKER, which here means PRC_PHOTO_CAMERA, gets the
        // camera-permission notice.
        if (requestCode == PRC_PHOTO_PICKER) {
            Toast.makeText(this, getString(R.string.notice_image_selection_permissions), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.notice_photographing_authority), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what lets EasyPermissions call
        // onPermissionsGranted/onPermissionsDenied and the annotated retry methods; without it a
        // grant never restarts the camera or picker.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Set by takePicture before the camera starts and read when request 34 returns; it is kept
     * in saved state so it survives the process dying while the camera is open.
     */
    File photoUri;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the absolute path is stored, and only once a camera shot has been started; onCreate
        // rebuilds the File from it.
        if (photoUri != null) {
            outState.putString("photoUri", photoUri.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK) && (requestCode == RC_CHOOSE_PHOTO)) {
            // 获取选择器返回的数据
            final List<String> photos = BGAPhotoPickerActivity.getSelectedPhotos(data);
            // The picker is limited to one photo by maxChooseCount(1), so only element 0 is used;
            // type 3 makes ImageCropActivity use its circle-square crop mode.
            start(ImageCropActivity.class, new BaseIntent() {
                        @Override
                        public void setIntent(Intent intent) {
                            intent.putExtra("data", photos.get(0));
                            // 圆形裁剪
                            intent.putExtra("type", 3);
                        }
                    }, RC_CHOOSE_CROP
            );
        }
        else if(resultCode == RESULT_OK && requestCode == RC_CHOOSE_CROP ){
            // The "bitmap" extra is the content URI string that ImageCropActivity gets from
            // MediaStore; Glide loads it, applies CircleCrop, and the circular result is shown and
            // uploaded. The callback parameter shadows the field, so the field keeps the image
            // loaded in onCreate.
            Glide.with(this).asBitmap().load(data.getStringExtra("bitmap")).
                    apply(RequestOptions.bitmapTransform(new CircleCrop())).
                    into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            ivPicture.setImageBitmap(bitmap);
                            upImage(bitmap);
                        }
                    });
        }
        else if (requestCode == 421) {
            if (data != null) {
                int selectedActionId = data.getIntExtra("selected", 0);
                switch (selectedActionId) {
                    case 1000:
                        choicePhotoCamera();
                        break;
                    case 1001:
                        choicePhotoWrapper();
                        break;
                    case 1007:
                        // Before the initial Glide load delivers, the field is null and choosing
                        // save does nothing.
                        if (bitmap != null) {
                            savaBitmap(bitmap);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        //系统相机拍照返回
        else if (requestCode==34
                && resultCode == RESULT_OK) {
            // The camera wrote the shot to photoUri via EXTRA_OUTPUT, so its path goes to the same
            // crop screen with type 3 and the camera and picker flows converge on RC_CHOOSE_CROP.
            start(ImageCropActivity.class, new MyBaseActivity.BaseIntent() {
                        @Override
                        public void setIntent(Intent intent) {
                            intent.putExtra("data", photoUri.getAbsolutePath());
                            intent.putExtra("type", 3);
                        }
                    }, RC_CHOOSE_CROP
            );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // photoUri is restored before anything else so a camera result arriving after the process
        // was recreated still finds its file.
        if (savedInstanceState != null && savedInstanceState.getString("photoUri") != null) {
            photoUri = new File(savedInstanceState.getString("photoUri"));
        }
        setContentView(R.layout.activity_head_portrait);
        ButterKnife.bind(this);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);

        // The loaded image is kept in the field as well as displayed so that action 1007 can save
        // it.
        Glide.with(this).asBitmap().load(PersonalcenterDBUtils.getPersonal().getHeadimgurl()).apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                ivPicture.setImageBitmap(resource);
                bitmap = resource;
            }
        });
        // The action sheet opens on every onCreate, including recreation, and again from the title
        // bar's right button.
        getPhotoFromCameraOrAlbum(false);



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
                getPhotoFromCameraOrAlbum(false);
            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    /**
     * If permissions are missing, EasyPermissions asks for them and, after they are all granted,
     * calls this method again through the annotation, which then reaches takePicture.
     */
    @AfterPermissionGranted(PRC_PHOTO_CAMERA)
    private void choicePhotoCamera() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            takePicture();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.no_camera_permission), PRC_PHOTO_CAMERA, perms);
        }

    }

    private void takePicture() {
        // The file name is the current time in milliseconds under an "IMG_" folder in external
        // storage; mkdirs creates that folder on first use.
        String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMG_/";
        photoUri = new File(saveDir + System.currentTimeMillis() + ".jpg");
        photoUri.getParentFile().mkdirs();
        //拍照
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri =  FileProvider.getUriForFile(getApplicationContext(), getPackageName(), photoUri);
        } else if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {

            imageUri = Uri.fromFile(
                    photoUri);
        } else {

            imageUri = InternalStorageContentProvider.CONTENT_URI;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 34 is the one onActivityResult matches for the camera's return.
        startActivityForResult(intent, 34);
    }


    /**
     * This uses the same permission set as the camera path and is retried by EasyPermissions under
     * PRC_PHOTO_PICKER once granted.
     */
    @AfterPermissionGranted(PRC_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(this).cameraFileDir(null) // 拍照后照片的存放目录，不传递该参数的话就没有拍照功能
                    .maxChooseCount(1) // 图片选择张数的最大值
                    .selectedPhotos(null) // 当前已选中的图片路径集合
                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                    .build(), RC_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.error_image_selection_permissions), PRC_PHOTO_PICKER, perms);
        }
    }

    /**
     * With isLogoSelector true only that flag is sent; otherwise the three items carry the ids
     * 1000, 1001 and 1007 that the request-421 switch in onActivityResult dispatches on.
     */
    public void getPhotoFromCameraOrAlbum(boolean isLogoSelector) {
        Intent intent = new Intent(this, ActionSheetActivity.class);
        if (isLogoSelector) {
            intent.putExtra("isLogoSelector", true);
        } else {
            ArrayList actionItems = new ArrayList<>();
            actionItems.add(new ActionItem(1000, getString(R.string.lbl_take_picture1), 0));
            actionItems.add(new ActionItem(1001, getString(R.string.lbl_select_local_picture), 0));
            actionItems.add(new ActionItem(1007, getString(R.string.save_the_picture), 1));
            intent.putParcelableArrayListExtra("actionList", actionItems);
            intent.putExtra("actionList", actionItems);
        }
        startActivityForResult(intent, 421);
    }

    /**
     * The bitmap is sent as base64 in the "headimgurl" field together with the stored user id. In
     * OkGo, onFinish runs after the request completes, so the loading dialog is dismissed there.
     * Only onSuccess is overridden, so on a failed request the activity stays open.
     */
    private void upImage(Bitmap myBitmap) {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.SET_USER_EXT_INFO);
                params.put("user_id",
                        UserDBUtils.getUserDB().getUserIdx());
                params.put("headimgurl",
                        Base64BitmapUtil.bitmapToBase64(myBitmap));
            }
        }, new JsonCallback<PersonalcenterBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Response<PersonalcenterBean> response) {
                // The server's returned record replaces the local personal data before the
                // activity closes with result code 1003.
                PersonalcenterDBUtils
                        .upData(response.body().getRs());
                /**
                 * 结果返回
                 */
                Intent intent = new Intent();
                setResult(1003, intent);
                finish();
            }
        });
    }


    /**
     * Writes a PNG into the root of external storage, named with the current millisecond count and
     * no extension. An existing file with that name is deleted first. PNG is lossless, so the
     * quality of 100 has no effect. The stream is closed in finally. The toast with the file's
     * path appears whenever no exception is thrown, and exceptions are only printed.
     */
    public void savaBitmap(Bitmap myBitmap) {
        String name = String.valueOf(System.currentTimeMillis());
        File f = new File(Environment.getExternalStorageDirectory(), name);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                if (myBitmap
                        .compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    out.flush();
                }
            } finally {
                out.close();
            }
            MyUtil.showToast(
                    MyGlobal.getContext(),
                    "图片已保存到" + f.getCanonicalPath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The quotes make IMG literal, so the result is "IMG_" followed by the current time formatted
     * as yyyyMMdd_HHmmss.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) ;
    }
}
