package com.star.livecloud.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePusher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshChatListView;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.FileBean;
import com.star.livecloud.bean.FileInfoBean;
import com.star.livecloud.bean.MiniQrcodeBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import okhttp3.MultipartBody;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseDialog;
import org.selrivo.base.MyUtil;
import org.selrivo.crop.InternalStorageContentProvider;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ChatItem;
import org.selrivo.net.RetrofitUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class LiveCameraActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {

    private AlivcLivePusher mAlivcLivePusher;
    /**
     * Static, so it is shared by every instance of this activity. It follows the last start or
     * stop request, not whether the pusher succeeded.
     */
    public static boolean isRecording;


    private int mCameraId;
    private String pushUrl;


    private ImageView lightImageView;
    private ImageView setmuteImageView;
    private TextView mirrorTextView;
    private DetailCorseBean courseInfo;
    private UserBeanDB userBeanDB;
    private String liveId;
    private boolean isOver;
    /**
     * 应该显示二维码么
     */
    private boolean isShowQRLayout;
    /**
     * 应该显示美颜布局么
     */
    private boolean isShowMeiYanLayout;

    /**
     * 横竖版
     * true为横版
     * false为竖版
     */
    private boolean screenOrientation;
    private LinearLayout buttombottonLinearLayout;
    private LinearLayout loQRCode;
    private Bitmap miniQRcode;
    /*******************
     * 弹出窗之Item
     ******************/
    private View viewQRCode;
    private ImageView ivQRCode, ivMiniCode;
    /*******************
     *聊天列表
     ******************/
    private PullToRefreshChatListView lvChatList;
    private ListView actualChatList;
    private AdpChatList adpChatList;
    ArrayList<ChatItem> arrChatItems;
    //拍照
    File photoUri;
    View.OnClickListener myClickListener;
    /**
     * Live status for setLive: 1 start, 2 pause, 3 continue, 0 end.
     */
    private int livePlay;
    private MyBaseDialog dlg;
    private String QRCode;

    private void initListView() {
        lvChatList = findViewById(R.id.lvList);
        lvChatList.setScrollingWhileRefreshingEnabled(true);
        // Pull-to-refresh is off; the wrapper only supplies the inner ListView.
        lvChatList.setMode(PullToRefreshBase.Mode.DISABLED);
        actualChatList = lvChatList.getRefreshableView();

        LayoutInflater LInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = LInflater.inflate(R.layout.adapter_livechat_head, null);
        TextView headerTextView = header.findViewById(R.id.tv_text_livechat_header_adapter);
        headerTextView.setText(getResources().getString(R.string.activity_live_camera_info_text1));
        actualChatList.addHeaderView(header);
        lvChatList.setAdapter(adpChatList);
        actualChatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the chat list hides the input frame and keyboard. Returning false
                // still lets the list scroll.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    findViewById(R.id.loChatFrame).setVisibility(View.GONE);
                    MyUtil.hideKeyboard(mContext);
                }
                return false;
            }
        });
    }

    private void onLiveTuichu() {
        // Pushing stops before the end report is sent, so the stream ends even if the report
        // fails.
        isOver = true;
        switchLivePush(false);

        // 0: 结束直播
        livePlay = 0;

        setLive();

        // Both calls together always leave the screen in portrait before LiveCameraEndActivity
        // opens.
        setRequestedOrientation(!screenOrientation ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (screenOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = new Intent(LiveCameraActivity.this, LiveCameraEndActivity.class);
        intent.putExtra("info", courseInfo);
        startActivity(intent);

        finish();
    }

    /**
     * 更新聊天列表.
     */
    void updateChatAdapter() {
        if (adpChatList == null) {
            adpChatList = new AdpChatList(this, arrChatItems);
            lvChatList.setAdapter(adpChatList);
        }
        if (adpChatList != null) {
            // Removes at most one oldest item per call. The list stays near 300 only if this runs
            // once for each added message.
            if (adpChatList.getCount() > 300) {
                arrChatItems.remove(0);
            }
        }
        adpChatList.notifyDataSetChanged();
        // Scrolls to the newest message after the list changes.
        MyUtil.scrollListViewTo(actualChatList, arrChatItems.size() - 1);

    }

    /*********************************************
     * 弹出窗 操作
     *********************************************/
    private void initPopupView() {
        LayoutInflater Inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewQRCode = Inflater.inflate(R.layout.lyt_popup_qrcode, null);
        loQRCode = (LinearLayout) viewQRCode.findViewById(R.id.loQRCode);
        ivQRCode = (ImageView) viewQRCode.findViewById(R.id.ivQRCode);
        // Landscape uses the bottom popup background and portrait the top one.
        if (screenOrientation) {
            loQRCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup_bottom));
        } else {
            loQRCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup_top));
        }
    }


    /**
     * 获取二维码小程序码
     */
    private void getMiniProgramInfo() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {

            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.MINI_QRCODE);
                // res_id is sent empty when courseInfo is null.
                params.put("res_id", courseInfo == null ? "" : courseInfo.getId());
                params.put("width", 100);
            }
        }, new JsonCallback<MiniQrcodeBean>() {
            @Override
            public void onSuccess(Response<MiniQrcodeBean> response) {
                // Loads through the application context, so the request is not tied to this
                // activity's lifecycle. The callback still looks up this activity's views.
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(response.body().getPic_url())
                        .apply(MyGlideUtil.getDefaulOptions())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                findViewById(R.id.llXiaoChengXu).setVisibility(View.VISIBLE);
                                // Cached so that showQRCodeLayout shows it again without another
                                // request.
                                miniQRcode = resource;
                                ivMiniCode = findViewById(R.id.ivMiniCode);
                                ivMiniCode.setImageBitmap(miniQRcode);
                            }
                        });


            }
        });
    }

    /**
     * 点击空白处隐藏二维码布局
     */
    private void initQRCodeLayout() {
        findViewById(R.id.llQRBlank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.llQrCode).setVisibility(View.GONE);
                // Tapping outside the QR area closes it and clears the flag set in
                // showQRCodeLayout.
                isShowQRLayout = false;
            }
        });
    }

    private void showQRCodeLayout() {
        // Reuses the cached mini-program code. Otherwise it is fetched, and llXiaoChengXu appears
        // only once the image loads.
        if (miniQRcode != null) {
            ivMiniCode = findViewById(R.id.ivMiniCode);
            ivMiniCode.setImageBitmap(miniQRcode);
        } else {
            getMiniProgramInfo();
        }
        findViewById(R.id.llQrCode).setVisibility(View.VISIBLE);
        ivQRCode = findViewById(R.id.ivQRCode);
        // Rebuilt on every show. An empty QRCode gives a null bitmap and clears the image.
        Bitmap bmpBmp = createQRImage(QRCode, 500, 500);
        ivQRCode.setImageBitmap(bmpBmp);
        isShowQRLayout = true;
    }

    private void switchFlashLight(boolean z) {
        try {
            findViewById(R.id.llLight).setSelected(z);
            mAlivcLivePusher.setFlash(z);
            if (z) {
                lightImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_flash));
            } else {
                lightImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_flash_s));
            }
        } catch (Exception ex) {
            Log.e("hbh", ex.toString());
        }

    }

    /**
     * 显示美颜参数选择布局
     *
     * @param z
     */
    private void switchBeauty(boolean z) {
        findViewById(R.id.llMeiYan).setVisibility(View.VISIBLE);

        buttombottonLinearLayout.setVisibility(View.GONE);

        // In landscape the exit button is hidden too, since the beauty panel replaces the bottom
        // bar.
        if (screenOrientation) {
            findViewById(R.id.ivTuichu).setVisibility(View.GONE);
        }

        // Marks the beauty panel as open.
        isShowMeiYanLayout = true;
    }

    private void switchCamera(boolean z) {
        try {
            findViewById(R.id.llCamera).setSelected(z);
            // mCameraId is toggled alongside the pusher's own switch so it keeps naming the active
            // camera.
            if (mCameraId == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId()) {
                mCameraId = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId();
            } else {
                mCameraId = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId();
            }
            mAlivcLivePusher.switchCamera();

        } catch (Exception ex) {
            Log.e("hbh", ex.toString());
        }
    }

    private void switchMirror(boolean z) {
        try {
            // Does nothing unless the pusher is streaming, so the selection state and label stay
            // unchanged.
            if (mAlivcLivePusher.isPushing()) {
                findViewById(R.id.llMirror).setSelected(z);
                mAlivcLivePusher.setPreviewMirror(z);
                mAlivcLivePusher.setPushMirror(z);
                // The label names the action the next tap will perform.
                if (z) {
                    mirrorTextView.setText(getResources().getString(R.string.lbl_mirror_close));
                } else {
                    mirrorTextView.setText(getResources().getString(R.string.lbl_mirror_open));
                }
            }
        } catch (Exception ex) {
            Log.e("hbh", ex.toString());
        }


    }

    private void switchMute(boolean z) {
        try {
            findViewById(R.id.llMute).setSelected(z);
            mAlivcLivePusher.setMute(z);
            if (z) {
                setmuteImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_mute));
                ((TextView) (findViewById(R.id.tvMute))).setText(getString(R.string.lbl_cancle_mute));
            } else {
                setmuteImageView.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_mute_s));
                ((TextView) (findViewById(R.id.tvMute))).setText(getString(R.string.lbl_mute));
            }
        } catch (Exception ex) {

            Log.e("hbh", ex.toString());
        }
    }

    private void switchLivePush(boolean z) {
        // Exceptions from the pusher are ignored. isRecording is set either way.
        if (z) {
            //推流
            isOver = false;
            try {
                mAlivcLivePusher.startPush(pushUrl);
            } catch (Exception ex) {
            }

            isRecording = true;
        } else {
            //停止推流
            try {
                mAlivcLivePusher.stopPush();
            } catch (Exception ex) {
            }
            isRecording = false;
        }
    }

    /**
     * 生成二维码
     *
     * @param url
     * @param widthPix
     * @param heightPix
     * @return
     */
    public Bitmap createQRImage(String url, final int widthPix,
                                final int heightPix) {
        try {

            // Returns null for a null or empty url. The caller passes that null on to
            // setImageBitmap.
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }

            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, widthPix, heightPix, hst);
            // Row-major buffer with one ARGB int per pixel: index = y * widthPix + x. A 500 x 500
            // code needs 250000 ints.
            int[] pixels = new int[widthPix * heightPix];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // Set modules become opaque black and unset ones opaque white.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);


            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上报直播状态: 1开始, 2暂停, 3继续, 0结束
     */
    private void setLive() {
        // Only one status report runs at a time. While the thread flag is set, later calls return
        // without sending, so livePlay must already hold the wanted state before this call.
        if (getThread_flag()) return;
        this.setThread_flag(true);
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                // is_record is 1 when record_status is 1, otherwise 2. It defaults to 1 when
                // courseInfo is null.
                int isRecord = 1;
                if (courseInfo != null) {
                    isRecord = courseInfo.record_status == 1 ? 1 : 2;
                }
                params.put("api_type", OkUtil.LIVE);
                params.put("uuid", userBeanDB.getUuid());
                params.put("user_id", userBeanDB.getUserIdx());
                params.put("live_id", liveId);
                params.put("play_type", String.valueOf(livePlay));
                params.put("is_record", String.valueOf(isRecord));
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                // livePlay is read again when the response arrives, not when the request was sent.
                // States 1 and 3 start pushing; 2 and 0 stop pushing and broadcast
                // "change_live_action".
                if (livePlay == 1 || livePlay == 3) {
                    switchLivePush(true);

                    if (livePlay == 3) {
                        displayToastShort(LiveCameraActivity.this.getString(R.string.activity_live_camera_living_continue));
                    }
                } else {
                    if (livePlay == 2) {
                        LiveCameraActivity.this.displayToastShort(LiveCameraActivity.this.getString(R.string.activity_live_camera_living_pause));
                    } else if (livePlay == 0) {
                        LiveCameraActivity.this.displayToastShort(LiveCameraActivity.this.getString(R.string.activity_live_camera_living_end));
                    }

                    switchLivePush(false);
                    Intent localIntent = new Intent("change_live_action");
                    LocalBroadcastManager.getInstance(LiveCameraActivity.this).sendBroadcast(localIntent);
                }
            }

            @Override
            public void onError(Response<ResponseBean> response) {
                super.onError(response);
                switchLivePush(false);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * 将时间转为时分秒..
     *
     * @param time
     */
    @SuppressLint("HandlerLeak")
    public String showTimeCount(long time) {
        // Caps the input below 100 hours (360000000 ms), because the hour field is cut to its last
        // two digits. Longer times show as 00:00:00 instead of a wrapped value.
        if (time >= 360000000) {
            return "00:00:00";
        }
        // Each field gets a leading "0" and keeps its last two characters, which pads it to two
        // digits. For 3725000 ms: hourc "01", minuteStr "02", secondStr "05", giving "01:02:05".
        // Integer.valueOf reads "01" or "012" back as 1 or 12.
        String hourc = "0" + time / 3600000;
        String hour = hourc.substring(hourc.length() - 2, hourc.length());
        String minuteStr = "0" + (time - Integer.valueOf(hourc) * 3600000) / 60000;
        String minute = minuteStr.substring(minuteStr.length() - 2, minuteStr.length());
        String secondStr = "0" + ((time - (Integer.valueOf(hourc) * 3600000) - ((Integer.valueOf(minuteStr)) * 60000)) / 1000);
        String second = secondStr.substring(secondStr.length() - 2, secondStr.length());
        return hour + ":" + minute + ":" + second;
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            final int quality = 100;
            // Clears the thread flag on any successful result, so a later setLive call can send
            // again.
            setThread_flag(false);
            switch (requestCode) {
                // 1: 相册选图, 34: 拍照
                case 1:
                case 34:
                    String finalPath;
                    // Request 1 comes from the photo picker, which is limited to one photo, so
                    // only index 0 is read. Request 34 reads the file that takePicture stored in
                    // photoUri.
                    if (requestCode == 1) {
                        ArrayList<String> images = BGAPhotoPickerActivity.getSelectedPhotos(data);
                        finalPath = images.get(0);
                    } else {
                        finalPath = photoUri.getAbsolutePath();
                    }
                    // The image is cropped to a circle and encoded as JPEG at quality 100 before
                    // upload.
                    RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
                    Glide.with(LiveCameraActivity.this)
                            .asBitmap()
                            .load(finalPath)
                            .apply(requestOptions)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    resource.compress(Bitmap.CompressFormat.JPEG, quality, baos);//参数100表示不压缩
                                    MultipartBody.Builder builder = new MultipartBody.Builder();
                                    builder.setType(MultipartBody.FORM);
                                    StringBuffer arr = new StringBuffer().append("[");
                                    // The current time in milliseconds names the form part.
                                    // img_names lists the same name as a JSON array, e.g. key
                                    // 12345 gives ["12345"].
                                    long key = System.currentTimeMillis();
                                    builder.addFormDataPart(String.valueOf(key), null, RetrofitUtils.createPartFrombytes(baos.toByteArray()));
                                    arr.append("\"" + String.valueOf(key) + "\"").append("]");
                                    postFiles(builder, arr.toString());
                                }
                            });
                    break;
                case 422:
                    int selectedId = data.getIntExtra("selected", 0);
                    break;
                case 421:
                    if (data.getBooleanExtra("showQRCode", false)) {
                        showQRCodeLayout();
                    }

                    break;
                case 423:
                    if (data != null) {
                        int selectedRadioButtonId = data.getIntExtra("selected", 0);
                        // 1000 opens the camera and 1001 opens the album. Any other value does
                        // nothing.
                        switch (selectedRadioButtonId) {
                            case 1000:
                                choicePhotoCamera();
                                break;
                            case 1001:
                                choicePhotoWrapper();
                                break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 上传图片
     */
    private void postFiles(MultipartBody.Builder builder, String fileName) {
        showLoadingDialog();
        builder.addFormDataPart(OkUtil.API_TYPE, OkUtil.MULTIPLE_UPLOAD_IMG);
        builder.addFormDataPart("user_id", UserDBUtils.getUserDB().getUserIdx());
        builder.addFormDataPart("img_names", fileName);
        OkUtil.postFiles(this, builder, new JsonCallback<FileBean>() {
            @Override
            public void onSuccess(Response<FileBean> response) {
                // Only the first uploaded file's URL is sent to the chat.
                FileInfoBean fileInfoBean = response.body().getRs().get(0);
                String url = fileInfoBean.getComplete_img_path();
                sendPicture(url);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    /**
     * 从相册选择图片
     */
    @AfterPermissionGranted(1)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(LiveCameraActivity.this, perms)) {
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(LiveCameraActivity.this)
                    .cameraFileDir(null)
                    .maxChooseCount(1)
                    .selectedPhotos(null)
                    .pauseOnScroll(false)
                    .build();
            startActivityForResult(photoPickerIntent, 1);
        } else {
            EasyPermissions.requestPermissions(LiveCameraActivity.this, getString(R.string.error_image_selection_permissions),
                    1, perms);
        }
    }

    /**
     * 拍照
     */
    @AfterPermissionGranted(0)
    private void choicePhotoCamera() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(LiveCameraActivity.this, perms)) {
            takePicture();
        } else {
            EasyPermissions.requestPermissions(LiveCameraActivity.this, getString(R.string.no_camera_permission),
                    0, perms);
        }
    }

    /**
     * 调用相机, 拍摄图片.
     */
    private void takePicture() {
        final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMG_/" + System.currentTimeMillis() + ".jpg";
        File file = new File(path);
        File fileP = file.getParentFile();
        // Creates the IMG_ folder so the camera app can write into it.
        fileP.mkdirs();
        photoUri = file;
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName(), file);
        } else {
            // On older versions the file URI is used only when external storage is mounted;
            // otherwise the internal content provider receives the image.
            boolean b = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            if (b) {
                imageUri = Uri.fromFile(photoUri);
            } else {
                imageUri = InternalStorageContentProvider.CONTENT_URI;
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Lets the camera app access the URI it writes the photo to.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 34);
    }

    /**
     * 带确定和取消按钮的对话框
     *
     * @param strMsg
     */
    public void show_Confirm(String strMsg) {
        try {
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgConfirm", "", strMsg, myClickListener, myClickListener);
            dlg.show();
        } catch (Exception ex) {
        }
    }

    /**
     * 带确定按钮的对话框
     *
     * @param strMsg
     */
    public void show_Alert(String strMsg) {
        try {
            // Passes no second-button listener, so only the confirm action reaches
            // myClickListener.
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgAlert", "", strMsg, myClickListener, null);
            dlg.show();
        } catch (Exception ex) {
        }
    }

}
