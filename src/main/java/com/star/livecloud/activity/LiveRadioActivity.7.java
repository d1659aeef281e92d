package com.star.livecloud.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.koushikdutta.async.http.WebSocket;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.base.AppCompile;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.FileBean;
import com.star.livecloud.bean.FileInfoBean;
import com.star.livecloud.bean.MsgStatusBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.zLoginActivity;
import com.star.livecloud.dialog.BaseComplexDialog;
import com.star.livecloud.dialog.CommentOperationDialog;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.utils.ActivityManager;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.ScreenUtils;
import com.star.livecloud.utils.UserDBUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;

import org.json.JSONException;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.crop.InternalStorageContentProvider;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ChatItem;
import org.selrivo.net.RetrofitUtils;
import org.selrivo.widget.ChatEditText;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class LiveRadioActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {

    private DetailCorseBean courseInfo;

    @BindView(R.id.fl_main_liveradio_activity)
    FrameLayout rootView;
    private Handler fxhandler;

    private BaseComplexDialog twoSimpleItemDialog;

    private ChatEditText etContent;
    private TextView tvLastSay;
    private EditText inputGongGaoET;
    private RecyclerView reAddMusic;
    private UserBeanDB userBeanDB;
    private CommonPopupWindow popWinRelate;

    WebSocket SocketWorker;


    private String shareMiniPath;

    private String shareMiniName;

    private String shareMiniImg;
    private String liveId;
    View.OnClickListener myClickListener;

    ArrayList<ChatItem> arrChatItems;

    private MyBroadcastReceiver myReceiver;


    /**
     * This sends an announcement over the websocket. Any failure, including a missing socket,
     * shows a toast, signs the socket off and reconnects. The announcement is not resent after the
     * reconnect.
     */
    public void sendGongGao() {
        try {
            String sid = UserDBUtils.getUserDB().getWebsocketSId();
            org.json.JSONObject obj = new org.json.JSONObject();
            String ss = "";
            try {
                obj.put("type", "live_inform");
                obj.put("content", inputGongGaoET.getText().toString());
                obj.put("content_type", 5);
                obj.put("s_id", sid);
                obj.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                ss = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocketWorker.send(ss);
        } catch (Exception e) {
            displayToastCenter( getString(R.string.alert_videoproduct_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }

    /**
     * This uses the same live_inform type as sendGongGao but carries no content field. The absence
     * of content is what separates a removal from a post.
     */
    public void deleteGongGao() {
        try {
            String sid = UserDBUtils.getUserDB().getWebsocketSId();
            org.json.JSONObject obj = new org.json.JSONObject();
            String ss = "";
            try {
                obj.put("type", "live_inform");
                obj.put("content_type", 5);
                obj.put("s_id", sid);
                obj.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                ss = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocketWorker.send(ss);
        } catch (Exception e) {
            displayToastCenter( getString(R.string.alert_videoproduct_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }

    /**
     * Blank text and text longer than 100 characters are dropped without any message to the user.
     */
    private void onVideoSay() {
        try {
            String text = etContent.getText().toString();
            if (text.trim().equals("")) {
                return;
            }
            if (text.length() > 100) {
                return;
            }
            String sid = UserDBUtils.getUserDB().getWebsocketSId();
            org.json.JSONObject obj = new org.json.JSONObject();
            String ss = "";
            try {
                obj.put("type", "radio_say");
                obj.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                obj.put("user_uuid", UserDBUtils.getUserDB().getUuid());
                obj.put("user_name", UserDBUtils.getUserDB().getUserName());
                obj.put("user_headimgurl", UserDBUtils.getUserDB().getUserIcon());
                obj.put("content", text);
                obj.put("s_id", sid);
                ss = obj.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocketWorker.send(ss);
            // The input is cleared and the last message is shown only after send returns. If send
            // throws, the typed text stays in the field so it can be retried.
            tvLastSay.setText(text);
            etContent.setText("");
        } catch (Exception e) {
            displayToastCenter(getString(R.string.alert_videosay_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }

    //无WIFI提示
    private void showNoWIFI() {
        twoSimpleItemDialog = new BaseComplexDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancle_twosimple_dialog:
                        twoSimpleItemDialog.dismiss();
                        start(PreviewCorseActivity.class, new BaseIntent() {
                            @Override
                            public void setIntent(Intent intent) {
                                intent.putExtra("id", liveId);
                            }
                        });
                        finish();
                        break;
                    case R.id.tv_confirm_twosimple_dialog:
                        twoSimpleItemDialog.dismiss();
                        break;
                }
            }
        }, getString(R.string.lbl_cancle), getString(R.string.lbl_enter));
        twoSimpleItemDialog.setCanceledOnTouchOutside(false);
        twoSimpleItemDialog.show(getResources().getString(R.string.no_wifi_dialog_tips));
    }

    //点击分享第三方

    void shareThirdparty(int type) {
        if (courseInfo == null) return;
        String url = courseInfo.getShare_url();
        String title = courseInfo.getTitle();
        String intro = courseInfo.getShare_intro();
        String cover = courseInfo.getCover();
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(intro);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitleUrl(url);
        sp.setImageUrl(cover);
        sp.setUrl(url);
        Platform dump = null;
        if (type == 2) {
            dump = ShareSDK.getPlatform(WechatMoments.NAME);// 朋友圈
        } else if (type == 1) {
            dump = ShareSDK.getPlatform(Wechat.NAME);// 微信好友
        } else if (type == 6) {
            dump = ShareSDK.getPlatform(QZone.NAME);// QQ空间
        } else if (type == 3) {
            dump = ShareSDK.getPlatform(QQ.NAME);// qq好友
        } else if (type == 5) {
            dump = ShareSDK.getPlatform("SinaWeibo");// 新浪微博
        } else if (type == 7) {
            dump = ShareSDK.getPlatform("TencentWeibo");// 腾讯微博
        } else if (type == 8) {
            dump = ShareSDK.getPlatform("ShortMessage");// 短信
        } else if (type == 9) {
            dump = ShareSDK.getPlatform("Email");// 邮箱
        } else if (type == 10) {
            // The mini program user name and path are set as Wechat platform dev info. That
            // setting is global and stays in force for later Wechat shares.
            dump = ShareSDK.getPlatform(Wechat.NAME);
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("userName", shareMiniName);
            hashMap.put("path", shareMiniPath);
            ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMap);

            // A fresh ShareParams is built here so that the webpage share type set above does not
            // carry over.
            sp = new Platform.ShareParams();
            sp.setTitle(title);
            sp.setText(intro);
            sp.setTitleUrl(url);
            sp.setImageUrl(cover);
            sp.setUrl(url);
            sp.setShareType(Platform.SHARE_WXMINIPROGRAM);    //程序类型的分享
        } else if (type == 11) {  //微信小程序图片分享
            dump = ShareSDK.getPlatform(Wechat.NAME);
            // The image share keeps the webpage fields but replaces the cover with the mini
            // program image.
            sp.setShareType(Platform.SHARE_IMAGE);    //图片类型的分享

            sp.setImageUrl(shareMiniImg);
        }
        // For an unlisted type, dump stays null. The resulting exception is swallowed here, so
        // nothing happens.
        try {
            dump.setPlatformActionListener(listiner);
            dump.share(sp);
        } catch (Exception e) {
        }
    }

    PlatformActionListener listiner;

    /**
     * Type 200 and content "ok" label the message as a share result for fxhandler. Failures, such
     * as fxhandler not yet being created, are ignored.
     */
    void showShareMessage(String string) {
        try {
            Handler handler = fxhandler;
            Message mesg = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 200);
            bundle.putString("content", "ok");
            bundle.putString("str", string);
            mesg.setData(bundle);
            fxhandler.sendMessage(mesg);
        } catch (Exception e) {
        }
    }

    //注册广播
    private void initBroadcastReceiver() {
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        // The share-success broadcast and connectivity changes both go to myReceiver. It must be
        // unregistered along with the activity lifecycle.
        intentFilter.addAction("com.star.alivc.action.RefreshFenxiangOK");//刷新分享OK的广播
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络状态
        myReceiver = new MyBroadcastReceiver();
        registerReceiver(myReceiver, intentFilter);
    }

    //空布局
    private View getErrorView() {
        // Passing the parent with attach false lets the view take the list's layout params without
        // being added to it. The adapter adds it as its empty view.
        View inflate = getLayoutInflater().inflate(R.layout.list_empty_view, (ViewGroup) reAddMusic.getParent(), false);
        return inflate;
    }

    //无课件布局
    private View getErrorMusicView() {
        View inflate = getLayoutInflater().inflate(R.layout.error_add_music_view, (ViewGroup) reAddMusic.getParent(), false);
        // The add button reuses the activity's shared click listener, so that listener must handle
        // bt_add.
        inflate.findViewById(R.id.bt_add).setOnClickListener(myClickListener);
        return inflate;
    }

    File photoUri;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1 || requestCode == 34) {
            // Request code 1 is the single-photo picker and 34 is the camera capture, so the path
            // comes from the picker's first selection or from the file that takePicture wrote.
            final String pathName = requestCode == 1 ? BGAPhotoPickerActivity.getSelectedPhotos(result).get(0) : photoUri.getAbsolutePath();
            // 压缩图片
            Glide.with(this).asBitmap().load(pathName).apply(MyGlideUtil.getDefaulOptions()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Quality 100 keeps the loaded bitmap at full JPEG quality. Any size reduction
                    // comes only from the Glide options used to load it.
                    resource.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);
                    StringBuffer sb = new StringBuffer().append("[");
                    long currentTimeMillis = System.currentTimeMillis();
                    // The form part is named with the current millisecond time. img_names below
                    // lists that same name as a JSON array, so the server can pair them. For
                    // example, time 1234 gives part "1234" and img_names ["1234"].
                    builder.addFormDataPart(String.valueOf(currentTimeMillis), null, RetrofitUtils.createPartFrombytes(baos.toByteArray()));
                    sb.append("\"" + String.valueOf(currentTimeMillis) + "\"").append("]");
                    postFiles(builder, sb.toString());
                }
            });
        } else if (requestCode == 423) {
            if (result != null) {
                int selected = result.getIntExtra("selected", 0);
                switch (selected) {
                    case 1000:
                        choicePhotoCamera();
                        break;
                    case 1001:
                        choicePhotoWrapper();
                        break;
                }
            }
        }
    }

    private void postFiles(MultipartBody.Builder builder, String types) {
        showLoadingDialog();
        builder.addFormDataPart(OkUtil.API_TYPE, OkUtil.MULTIPLE_UPLOAD_IMG);
        builder.addFormDataPart("user_id", UserDBUtils.getUserDB().getUserIdx());
        builder.addFormDataPart("img_names", types);
        OkUtil.postFiles(this, builder, new JsonCallback<FileBean>() {
            @Override
            public void onSuccess(Response<FileBean> response) {
                // Only the first returned file is used, matching the single image uploaded above.
                FileInfoBean fileInfoBean = response.body().getRs().get(0);
                sendPicture(fileInfoBean.getComplete_img_path());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    private void sendPicture(String path) {
        try {
            org.json.JSONObject obj = new org.json.JSONObject();
            try {
                obj.put("type", "radio_send_img");
                obj.put("user_uuid", userBeanDB.getUserIdx());
                obj.put("content", path);
                obj.put("s_id", userBeanDB.getWebsocketSId());
                String ss = obj.toString();
                SocketWorker.send(ss);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            displayToastCenter(getString(R.string.alert_videosay_error));
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    }

    /**
     * The request code 0 must match the one used in requestPermissions below, so that
     * EasyPermissions re-runs this method once permission is granted.
     */
    @AfterPermissionGranted(0)
    private void choicePhotoCamera() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            takePicture();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.no_camera_permission),
                    0, perms);
        }
    }

    private void takePicture() {
        photoUri = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMG_/" + System.currentTimeMillis() + ".jpg");
        if (!photoUri.getParentFile().exists())
            photoUri.getParentFile().mkdirs();
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName(), photoUri);
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                fileUri = Uri.fromFile(photoUri);
            else fileUri = InternalStorageContentProvider.CONTENT_URI;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The read grant lets the camera app access the content URI that is passed as
        // EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, 34);
    }

    /**
     * The request code 1 pairs with requestPermissions below in the same way as the camera path.
     * The picker is capped at one photo.
     */
    @AfterPermissionGranted(1)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this).cameraFileDir(null)
                    .maxChooseCount(1).selectedPhotos(null).pauseOnScroll(false).build();
            startActivityForResult(photoPickerIntent, 1);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.error_image_selection_permissions),
                    1, perms);
        }
    }

    private void ErrorDialog(String  msg) {
        final int colorSkin = AppCompile.getColorSkin();
        Context context = MyGlobal.getContext();
        Resources resources = context.getResources();
        String lblTips = resources.getString(R.string.lbl_tips);
        String lblIntegralCancel = resources.getString(R.string.lbl_enter);
        StyledDialog.buildIosAlert(lblTips, msg, new MyDialogListener() {
            @Override
            public void onFirst() {
                // This closes every activity before starting a login screen. Login type 2 goes to
                // zLoginActivity with callType 3, and any other type goes to phone login.
                ActivityManager.finishAll();
                MyGlobal application = (MyGlobal) MyGlobal.getContext().getApplicationContext();
                Intent intent;
                if (UserDBUtils.getUserDB().getLoginType() == 2){
                    intent = new Intent(MyGlobal.getContext(), zLoginActivity.class);
                    intent.putExtra("callType", 3);
                }else {
                    intent = new Intent(MyGlobal.getContext(), AudiencePhoneLoginActivityV2.class);
                    intent.putExtra("loginType", "TYPE_PHONE_ACCOUNT");

                }
                // The user data is cleared after the login type is read, since the type comes from
                // that data.
                UserDBUtils.Cancellation();
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            }

            @Override
            public void onSecond() {
            }
        }).setBtnSize(16).setBtnText(lblIntegralCancel).setBtnColor(0, colorSkin, 0).show();
    }


    private void getMsgStatus(final ChatItem item, final View view) {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_MEMBER_MSG_STATUS);
                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                params.put("member_id", item.idx);
                // A uType of "4" maps to member type 2, and any other value maps to 1.
                params.put("member_type", "4".equals(item.uType) ? 2 : 1);
            }
        }, new JsonCallback<MsgStatusBean>() {

            @Override
            public void onFinish() {
                super.onFinish();
                // The tapped view is re-enabled on both success and failure. This allows the
                // caller to disable it while the request runs.
                view.setEnabled(true);
            }

            @Override
            public void onSuccess(Response<MsgStatusBean> response) {
                Bundle bundle = new Bundle();
                item.setDelete_status(response.body().getDelete_status());
                item.setSay_status(response.body().getSay_status());
                bundle.putSerializable("data", item);
                CommentOperationDialog.getInstance(bundle, getSupportFragmentManager(), "CommentOperationDialog").setOnDateInputListener(new CommentOperationDialog.CommentOperationDialog_Listener() {
                    @Override
                    public void getDataFrom_DialogFragment(int type, int pos) {
                        // Type 2 from the dialog removes the chat item at the given position, then
                        // refreshes the list.
                        if (type == 2) {
                            arrChatItems.remove(pos);
                            updateAdapter();
                        }
                    }
                });
            }
        });
    }

    private void popupRelate() {
        // The popup takes half the screen height and is anchored at the bottom of the root view.
        int popupHeight = ScreenUtils.getScreenHeight(mContext) / 2;
        popWinRelate = new CommonPopupWindow.Builder(mContext)
                .setView(R.layout.popwin_live_relate_type_home)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, popupHeight)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId, PopupWindow window) {
                        setPopupRelateView(view, window);
                    }
                }).setOutsideTouchable(true).create();
        popWinRelate.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

}
