package com.star.livecloud.activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.detect.TaoFaceFilter;
import com.alivc.live.filter.TaoBeautyFilter;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.SurfaceStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.koushikdutta.async.http.WebSocket;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.AddMusicAdapter;
import com.star.livecloud.adapter.LiveVisterAdapter;
import com.star.livecloud.adapter.MusicAdapter;
import com.star.livecloud.bean.DetailCorseBean;
import com.star.livecloud.bean.LiveSignBean;
import com.star.livecloud.bean.LiveVisterBean;
import com.star.livecloud.bean.MusicBean;
import com.star.livecloud.bean.ShareMiniBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.dialog.BaseComplexDialog;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.myview.FocusView;
import com.star.livecloud.utils.AnimMessage;
import com.star.livecloud.utils.AppBaseUtils;
import com.star.livecloud.utils.LPAnimationManager;
import com.star.livecloud.utils.MusicFileDBUtils;
import com.star.livecloud.utils.MusicFileUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ChatItem;
import org.selrivo.widget.ChatEditText;
import org.selrivo.widget.MyPopUpWindow;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 直播窗口页面
 *
 */
public class LiveCameraActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Static, so the recording flag is shared across instances. The timer sets it once "GO" is
     * shown and again after a reconnect.
     */
    public static boolean isRecording = false;

    private final int PERMISSION_DELAY = 100;
    private boolean mHasPermission = false;

    private boolean isOver = false;

    /**
     * The preview starts on the front camera, which is why f_camera starts as true.
     */
    private int mCameraId = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId();
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;

    private AlivcLivePusher mAlivcLivePusher;

    private SurfaceView _CameraSurface;
    private boolean ifStart=false;

    private boolean isFocusing=true;
    private boolean isNetError = false;

    private DetailCorseBean courseInfo;

    /**
     * An empty QRCode blocks sharing.
     */
    private String QRCode = "";
    private int dlgType = 0;


    @BindView(R.id.fl_main_liveradio_activity)
    FrameLayout rootView;
    private boolean isShowQRLayout = false;				            //微信二维码分享的布局是否显示
    private boolean isShowMeiYanLayout = false;                     //美颜布局是否显示
    private boolean isShowMoreLayout = false;						//更多开关布局是否显示
    private boolean isShowGoodsLayout = false;                      //关联商品布局是否显示
    private boolean isDownloadMiniQR = false;                       //是否已下载了小程序二维码
    private boolean isShowMusicLayout = false;                //音乐布局是否显示
    private boolean isShowAddMusicLayout = false;                //添加音乐布局是否显示


    private String miniQRcodeUrl = "";								    //小程序二维码图片网址
    private Bitmap miniQRcode = null;                                    //获取小程序二维码   bitmap

    private PopupWindow gongGaoPopupWindow;                         //发布公告popupwindow
    private PopupWindow banSayPopupWindow;                          //全体禁言popupwindow
    private EditText inputGongGaoET;                                //发布公告输入edittext
    @BindView(R.id.ShowNewLL)
    LinearLayout ShowNewLL;
    @BindView(R.id.ShowNewTV)
    TextView ShowNewTV;
    private TextView ifBanTextView;


    private TextView deleteGongGaoTV;

    SimpleItemDialog simpleItemDialog;
    private List<LiveVisterBean> visterData;                            //用户列表list

    private int recommendCount =0;
    private String host = "";

    private boolean ifSDkPoor = false;
    private boolean firstpush = true;
    private int nowProductCou =0;
    private WebSocket SocketWorker;


    private ChatEditText etContent;

    private LinearLayout buttombottonLinearLayout;
    private LiveVisterAdapter visterAdapter;
    private List<LiveSignBean> liveSignBeans;

    @BindView(R.id.llShowVisterDialog)
    LinearLayout llShowVisterDialog;
    @BindView(R.id.llGongGao)
    LinearLayout llGongGao;
    @BindView(R.id.llAllBan)
    LinearLayout llAllBan;
    @BindView(R.id.banSayImage)
    ImageView banSayImage;
    @BindView(R.id.banSayText)
    TextView banSayText;
    private boolean ifAllBan = false;
    /**
     * -1 until a visitor row is chosen for the ban popup.
     */
    private int banSayPos = -1;
    private BaseComplexDialog endLiveDialog;
    private BaseComplexDialog frozenialog;

    private MusicAdapter musicAdapter;
    private AddMusicAdapter addMusicAdapter;

    private ScaleGestureDetector mScaleDetector;

    @BindView(R.id.focusing)
    FocusView myFocusView;
    @BindView(R.id.iv_focusing)
    ImageView ivFocusing;
    @BindView(R.id.tv_focusing)
    TextView tvFocusing;



    private UserBeanDB userBeanDB;

    private ImageView ivIGiftGIF;
    private RelativeLayout rlToast;
    private TextView tv4GStatus;
    private ImageView ivWifiStatus;
    private TextView tvNetSpeed;
    private TextView tvNetPoor;
    private TextView tvInit;
    private TextView tvPlayTime;
    private TextView tvVisiterCount;
    private TextView tvVisiterCountMore;

    private AdpChatList adpChatList = null;
    /**
     * Start of the countdown. A value of 2 shows two numbered ticks before "GO".
     */
    private int init_count = 2;
    ArrayList<ChatItem> arrChatItems = new ArrayList<ChatItem>();
    ArrayList<ChatItem> arrGiftItems = new ArrayList<ChatItem>();
    private Handler mHandler = new Handler();

    private int volume = 0;

    private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;

    private float scaleFactor = 1;

    private GestureDetector mDetector;

    private boolean f_mute = false;
    private boolean f_light = false;
    private boolean f_beauty = true;
    private boolean f_livePush = false;
    private boolean f_camera = true;
    private boolean f_mirror = false;
    /**
     * Unused by the code shown in this file.
     */
    private int livePlay = 1;

    private boolean screenOrientation = false;
    private long startTime = 0;

    private LinearLayout loQRCode = null;
    private ImageView ivQRCode = null;
    private ImageView ivMiniCode = null;

    private View viewPopUp = null;
    private MyPopUpWindow popUpMore = null;
    private View viewQRCode = null;
    private MyPopUpWindow popUpQRCode = null;

    AlertDialog illegalArgumentDialog = null;

    public SeekBar sbMeiYan, sbMeiBai, sbSouLian, sbDaYan,sbVolume;

    private String liveId = "";
    private MusicBean playBean;

    private int playIndex;

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                // Any touch on the preview closes the chat input and the keyboard first. Failures
                // there are ignored so that gesture handling still runs.
                findViewById(R.id.loChatFrame).setVisibility(View.GONE);

                MyUtil.hideKeyboard(mContext);
            } catch (Exception e) {

            }
            // Two or more pointers drive only pinch zoom. A single pointer drives only
            // tap-to-focus, so a pinch never triggers a focus tap.
            if (event.getPointerCount() >= 2) {
                mScaleDetector.onTouchEvent(event);
            } else if (event.getPointerCount() == 1) {
                mDetector.onTouchEvent(event);
            }

            // The event is always consumed so the view keeps receiving the rest of the gesture's
            // events.
            return true;
        }
    };

    private ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Spreading adds 0.5 per callback and pinching subtracts 2, so zooming out is four
            // times faster than zooming in. Three spread callbacks from 1 give 2.5, which is
            // passed to setZoom as 2. One pinch callback from 2.5 gives 0.5, which is clamped back
            // to 1.
            if (detector.getScaleFactor() > 1.0f) {
                scaleFactor += 0.5;
            } else {
                scaleFactor -= 2;
            }
            // The zoom is kept within [1, getMaxZoom()] before the int cast. The cast truncates,
            // so 1.5 still zooms at level 1.
            if (scaleFactor <= 1.0f)
                scaleFactor = 1.0f;
            try {
                if (scaleFactor >= mAlivcLivePusher.getMaxZoom())
                    scaleFactor = mAlivcLivePusher.getMaxZoom();
                mAlivcLivePusher.setZoom((int) scaleFactor);
            } catch (IllegalStateException e) {

            }
            // Returning false tells ScaleGestureDetector the event was not consumed. It keeps
            // accumulating the span, so getScaleFactor is measured from the last handled event and
            // the direction test reacts to the overall pinch, not to per-frame jitter.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    };


    private GestureDetector.OnGestureListener mGestureDetector = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A surface that has not been laid out yet would make the division below yield
            // infinity or NaN, so the tap is swallowed instead.
            if (_CameraSurface.getWidth() <= 0 || _CameraSurface.getHeight() <= 0) return true;

            // Focus point as a fraction of the preview. A tap at (540, 960) on a 1080x1920 surface
            // gives (0.5, 0.5).
            float percent_x = (float) e.getX() / _CameraSurface.getWidth();
            float percent_y = (float) e.getY() / _CameraSurface.getHeight();

            try {
                mAlivcLivePusher.focusCameraAtAdjustedPoint(percent_x, percent_y, true);
            } catch (IllegalStateException e1) {
                Log.e("hbh", e1.toString());
            }
            return true;
        }
    };
    SurfaceHolder.Callback _CameraSurfaceCallback = new SurfaceHolder.Callback() {

        public void surfaceCreated(SurfaceHolder holder) {
            System.out.println("hbh--mSurfaceStatus22:" + String.valueOf(mSurfaceStatus));
            // Only the first creation starts the preview and the live push. After a destroy, the
            // next creation only records RECREATED and does not restart anything here.
            if (mSurfaceStatus == SurfaceStatus.UNINITED) {
                mSurfaceStatus = SurfaceStatus.CREATED;
                // If the pusher does not exist yet at first creation, the state still moves to
                // CREATED. This callback then never starts the preview for that surface.
                if (null != mAlivcLivePusher) {
                    try {
                        startPreview(_CameraSurface.getHolder());
                        startNormalLive();
                    } catch (Exception e) {
                        Log.e("hbh", e.toString());
                    }
                }
            } else if (mSurfaceStatus == SurfaceStatus.DESTROYED) {
                mSurfaceStatus = SurfaceStatus.RECREATED;
            }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Any size or format change overwrites the state with CHANGED, so the surface status
            // no longer says whether it was created or recreated.
            mSurfaceStatus = SurfaceStatus.CHANGED;
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceStatus = SurfaceStatus.DESTROYED;
        }
    };

    PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getVister(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getVister(false);
        }
    };

    private TaoFaceFilter taoFaceFilter;
    private TaoBeautyFilter taoBeautyFilter;

    public LiveCameraActivity() {
        // The listeners and handlers are built in the constructor so they exist before any view
        // uses them. Each Handler() binds to the thread constructing the activity, which is the
        // main thread, so their callbacks may touch views.
        myClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivBeauty://切换美颜效果
                        f_beauty = !f_beauty;
                        switchBeauty(f_beauty);
                        break;
                    case R.id.llResetMeiYan://重置滤镜效果
                        // Defaults are 40, 70, 40 and 30. setProgress only notifies the listener
                        // when the value changes, so the pusher is set explicitly as well. That
                        // way the reset also applies when a bar is already at its default.
                        sbMeiYan.setProgress(40);
                        sbMeiBai.setProgress(70);
                        sbSouLian.setProgress(40);
                        sbDaYan.setProgress(30);
                        mAlivcLivePusher.setBeautyBuffing(sbMeiYan.getProgress());
                        mAlivcLivePusher.setBeautyWhite(sbMeiBai.getProgress());
                        mAlivcLivePusher.setBeautySlimFace(sbSouLian.getProgress());
                        mAlivcLivePusher.setBeautyBigEye(sbDaYan.getProgress());
                        // The values are also written into the shared aliPushConfig so other
                        // readers of that config see the reset.
                        AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBuffing = sbMeiYan.getProgress();
                        AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyWhite = sbMeiBai.getProgress();
                        AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyThinFace = sbSouLian.getProgress();
                        AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBigEye = sbDaYan.getProgress();
                        break;
                    case R.id.llMute://切换静音
                        f_mute = !f_mute;
                        switchMute(f_mute);
                        break;
                    case R.id.llCamera:
                        f_camera = !f_camera;
                        switchCamera(f_camera);
                        break;
                    case R.id.llMirror://切换镜像
                        // f_camera true means the front camera, matching the initial mCameraId.
                        // Mirroring is allowed only on the front camera, and the flash only on the
                        // back camera.
                        if (!f_camera) {
                            displayToastCenter(getString(R.string.activity_live_camera_flash_not_available_behind));
                            return;
                        }
                        f_mirror = !f_mirror;
                        switchMirror(f_mirror);
                        break;
                    case R.id.ivTuichu:
                        // Once the live has started, exit needs confirmation. dlgType 80 tells the
                        // shared confirm button to end the live rather than just close the dialog.
                        if (ifStart){
                            dlgType = 80;
                            show_Confirm(getString(R.string.list_item_live_whether_to_end));
                        }else {
                            finish();
                        }
                        break;
                    case R.id.llLight:
                        if (f_camera) {
                            displayToastCenter(getString(R.string.activity_live_camera_flash_not_available_front));
                            return;
                        }
                        f_light = !f_light;
                        switchFlashLight(f_light);
                        break;
                    case R.id.ivChat:
                        findViewById(R.id.loChatFrame).setVisibility(View.VISIBLE);

                        etContent.requestFocus();
                        MyUtil.showKeyboard(mContext, etContent);
                        break;
                    case R.id.btnSend:
                        onVideoSay();
                        break;
                    case R.id.ivGoods:
                        popupRelate();
                        break;
                    case R.id.ivFenxiang:
                        // Sharing needs a QR code. An empty QRCode means none was obtained.
                        if (QRCode.equals("")) {
                            displayToastShort(getString(R.string.lbl_url_error_to_share));
                            return;
                        }

                        Intent intent = new Intent(mContext, ActionFenxiangActivity.class);
                        intent.putExtra("sel_idx", courseInfo.getId());
                        intent.putExtra("img_url", courseInfo.getCover());
                        intent.putExtra("title", courseInfo.getTitle());
                        intent.putExtra("content", "");
                        intent.putExtra("QRCode", QRCode);
                        startActivityForResult(intent, 421);
                        break;
                    case R.id.ivSayClose:
                        findViewById(R.id.loLastSay).setVisibility(View.GONE);
                        break;

                    case R.id.btn_confirm_ok:
                        if (dlgType == 80) {
                            onLiveTuichu();
                        }
                        dlg.dismiss();
                        break;
                    case R.id.btn_confirm_no:
                        dlg.dismiss();
                        break;
                    case R.id.ivMore:
                        findViewById(R.id.llMore).setVisibility(View.VISIBLE);
                        buttombottonLinearLayout.setVisibility(View.GONE);
                        // When screenOrientation is set, the exit button is hidden while the more
                        // panel is open and shown again when it closes.
                        if (screenOrientation) {
                            findViewById(R.id.ivTuichu).setVisibility(View.GONE);
                        }
                        isShowMoreLayout = true;
                        break;
                    case R.id.llMoreBlank:
                        findViewById(R.id.llMore).setVisibility(View.GONE);
                        buttombottonLinearLayout.setVisibility(View.VISIBLE);
                        if (screenOrientation) {
                            findViewById(R.id.ivTuichu).setVisibility(View.VISIBLE);
                        }
                        isShowMoreLayout = false;
                        break;
                    case R.id.llMeiYanBlank:
                        findViewById(R.id.llMeiYan).setVisibility(View.GONE);
                        buttombottonLinearLayout.setVisibility(View.VISIBLE);
                        if (screenOrientation) {
                            findViewById(R.id.ivTuichu).setVisibility(View.VISIBLE);
                        }
                        isShowMeiYanLayout = false;
                        break;
                    case R.id.llGongGao:
                        findViewById(R.id.llMore).setVisibility(View.GONE);
                        buttombottonLinearLayout.setVisibility(View.VISIBLE);
                        gongGaoPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                        MyUtil.showKeyboard(mContext, inputGongGaoET);

                        String gonggao = MyUtil.getStringPreferences(mContext, "Inform_data");
                        if (!MyUtil.isEmpty(gonggao)) {
                            deleteGongGaoTV.setVisibility(View.VISIBLE);
                            inputGongGaoET.setText(gonggao);
                        } else {
                            deleteGongGaoTV.setVisibility(View.GONE);
                            inputGongGaoET.setText("");
                        }
                        isShowMoreLayout = false;
                        break;
                    case R.id.llMusic:
                        findViewById(R.id.llMore).setVisibility(View.GONE);
                        findViewById(R.id.ll_music).setVisibility(View.VISIBLE);
                        buttombottonLinearLayout.setVisibility(View.VISIBLE);
                        isShowMusicLayout = true;
                        break;
                    case R.id.add_music:
                        findViewById(R.id.ll_add_music).setVisibility(View.VISIBLE);
                        isShowAddMusicLayout = true;
                        // Builds the local music list. Every entry whose id is also in the saved
                        // music DB is pre-selected. If the DB list is null, the plain list is
                        // shown without selection or count text.
                        if (MusicFileUtils.getAllMediaList(LiveCameraActivity.this,null)!=null){
                            if (MusicFileDBUtils.getMusicFileDB()==null)addMusicAdapter.setNewData(MusicFileUtils.getAllMediaList(LiveCameraActivity.this,null));
                            else {
                                List<MusicBean> datas =   MusicFileDBUtils.getMusicFileDB();
                                List<MusicBean> allMediaList =   MusicFileUtils.getAllMediaList(LiveCameraActivity.this,null);
                                for (int i= 0;i<allMediaList.size();i++){
                                    for (int j = 0;j<datas.size();j++){
                                        if ( allMediaList.get(i).getId() == datas.get(j).getId()){
                                            allMediaList.get(i).setSelect(true);
                                        }
                                    }
                                }
                                String mSize =  String.format(getString(R.string.search_for_music_resources),String.valueOf(allMediaList.size()));
                                TextView mTextSize = findViewById(R.id.tv_size);
                                mTextSize.setText(Html.fromHtml(mSize));
                                addMusicAdapter.setNewData(allMediaList);
                            }
                        }else {
                            // A null media list shows the error view instead of an empty list.
                            addMusicAdapter.setEmptyView(getErrorView());
                        }
                        break;
                    case R.id.ll_music_blank://点击布局关闭布局
                        findViewById(R.id.ll_music).setVisibility(View.GONE);
                        isShowGoodsLayout = false;
                        break;
                    case R.id.bt_add:
                        // Same behaviour as add_music above.
                        findViewById(R.id.ll_add_music).setVisibility(View.VISIBLE);
                        isShowAddMusicLayout = true;
                        if (MusicFileUtils.getAllMediaList(LiveCameraActivity.this,null)!=null){
                            if (MusicFileDBUtils.getMusicFileDB()==null)addMusicAdapter.setNewData(MusicFileUtils.getAllMediaList(LiveCameraActivity.this,null));
                            else {
                                List<MusicBean> datas =   MusicFileDBUtils.getMusicFileDB();
                                List<MusicBean> allMediaList =   MusicFileUtils.getAllMediaList(LiveCameraActivity.this,null);
                                for (int i= 0;i<allMediaList.size();i++){
                                    for (int j = 0;j<datas.size();j++){
                                        if ( allMediaList.get(i).getId() == datas.get(j).getId()){
                                            allMediaList.get(i).setSelect(true);
                                        }
                                    }
                                }
                                String mSize =  String.format(getString(R.string.search_for_music_resources),String.valueOf(allMediaList.size()));
                                TextView mTextSize = findViewById(R.id.tv_size);
                                mTextSize.setText(Html.fromHtml(mSize));
                                addMusicAdapter.setNewData(allMediaList);
                            }
                        } else {
                            addMusicAdapter.setEmptyView(getErrorView());
                        }
                        break;
                    case R.id.bt_add_music_back://添加音乐返回上一页
                        findViewById(R.id.ll_add_music).setVisibility(View.GONE);
                        isShowAddMusicLayout = false;
                        break;
                    case R.id.ll__add_music_blank://点击布局关闭布局
                        findViewById(R.id.ll_add_music).setVisibility(View.GONE);
                        isShowAddMusicLayout = false;
                        break;
                    case R.id.bt_send_gonggao_popuwindow:

                        sendGongGao();
                        break;
                    case R.id.cancle_loGongGaoFrame:

                        MyUtil.hideKeyboard(mContext, inputGongGaoET);
                        gongGaoPopupWindow.dismiss();
                        break;
                    case R.id.tv_delete_gonggao_popuwindow:

                        deleteGongGao();
                        break;
                    case R.id.llCloseParticipateList:
                        findViewById(R.id.llVisitedListHeader).setVisibility(View.VISIBLE);
                        findViewById(R.id.llVisitedList).setVisibility(View.GONE);
                        break;
                    case R.id.llShowVisterDialog:
                        simpleItemDialog.show(getResources().getString(R.string.dialog_visterlist_notice));
                        break;
                    case R.id.llVisitedListHeader:
                        findViewById(R.id.llVisitedListHeader).setVisibility(View.GONE);
                        findViewById(R.id.llVisitedList).setVisibility(View.VISIBLE);
                        //打开就刷新
                        getVister(true);
                        break;
                    case R.id.llAllBan:
                        // Sends 1 to lift the ban when all are banned, and 0 to ban otherwise. The
                        // icon and ifAllBan change when the banned_say socket message comes back.
                        if (ifAllBan)setIfBanSay(1);
                        else setIfBanSay(0);
                        break;
                    case R.id.ll_all_bansay_popuwindow:
                        banSayPopupWindow.dismiss();
                        break;
                    case R.id.tv_cancle_bansay_popuwindow:
                        banSayPopupWindow.dismiss();
                        break;
                    case R.id.tv_ifban_bansay_popuwindow:
                        showLoadingDialog();
                        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
                            @Override
                            public void setHttpParams(HttpParams params) {
                                params.put(OkUtil.API_TYPE, OkUtil.SET_POWER_SAY);
                                params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                                // banSayPos must point into visterData here. It starts at -1.
                                params.put("member_id", visterData.get(banSayPos).getMember_id());
                                params.put("status", visterData.get(banSayPos).getSay_status());
                                params.put("member_type",visterData.get(banSayPos).member_type);
                            }
                        }, new JsonCallback<ShareMiniBean>() {
                            @Override
                            public void onSuccess(Response<ShareMiniBean> response) {
                                // After the server accepts, the local say_status flips between "1"
                                // and "2". A visitor at "1" becomes "2" and the button then offers
                                // to cancel the ban.
                                if ("1".equals(visterData.get(banSayPos).getSay_status())){
                                    visterData.get(banSayPos).setSay_status("2");
                                    ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_cancle_bansay));
                                    displayToastShort(getResources().getString(R.string.activiti_liveradio_bansay_success));
                                }
                                else {
                                    visterData.get(banSayPos).setSay_status("1");
                                    ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_bansay));
                                    displayToastShort(getResources().getString(R.string.activiti_liveradio_cancle_bansay_success));
                                }
                                visterAdapter.notifyDataSetChanged();
                                }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                hideLoading();
                            }
                        });

                        break;
                    case R.id.ll_focusing:
                        // The icon, text and focus view are switched first, then isFocusing is
                        // flipped. Starting from true, one click shows manual_focusing and leaves
                        // isFocusing false with setAutoFocus(true).
                        if (isFocusing){
                           ivFocusing.setImageDrawable(getResources().getDrawable(R.drawable.ic_focusing_close));
                            tvFocusing.setText(getString(R.string.manual_focusing));
                             myFocusView.setNeedDismiss(true);
                        }
                        else{
                            ivFocusing.setImageDrawable(getResources().getDrawable(R.drawable.ic_focusing_open));
                            tvFocusing.setText(getString(R.string.autofocus));
                            myFocusView.setNeedDismiss(false);

                        }
                        isFocusing = !isFocusing;
                        mAlivcLivePusher.setAutoFocus(!isFocusing);

                }
            }
        };

        timer_handler = new Handler() {

            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1000:
                        // Checked before any UI work so that a tick already queued when the live
                        // ends touches nothing and does not re-arm the loop.
                        if (isOver) {
                            return;
                        }
                        // Countdown then clock. With init_count starting at 2, the ticks show " 2
                        // ", " 1 ", then "GO", which sets isRecording. At -1 the countdown toast
                        // is hidden and init_count drops to -2. Every later tick goes to the
                        // elapsed-time branch.
                        if (init_count >= 0) {

                            if (init_count == 0) {
                                tvInit.setText("GO");
                                isRecording= true;
                            } else {
                                tvInit.setText(" " + init_count + " ");
                            }
                            init_count -= 1;
                        } else if (init_count == -1) {
                            findViewById(R.id.loToast).setVisibility(View.GONE);
                            init_count -= 1;
                            isRecording= true;
                        } else {
                            if (!isNetError) {
                                rlToast.setVisibility(View.GONE);

                              // Elapsed time grows by 1000 ms per tick only while there is no
                              // network error and isRecording is set. Time spent reconnecting
                              // therefore is not counted in the displayed duration.
                              if (isRecording)  startTime += 1000;
                            }
                            String str_time_count = showTimeCount(startTime);
                            tvPlayTime.setText(str_time_count);
                        }
                        // The tick re-posts itself one second later, so only one 1000 message is
                        // ever in flight. Once isOver is set, no new message is queued and the
                        // clock stops.
                        if (!isOver) {
                            Message msg = Message.obtain();
                            msg.what = 1000;
                            timer_handler.sendMessageDelayed(msg, 1000);
                        }
                        break;
                    case 100123:
                            try {
                                // While ifSDkPoor is set, these speed reports leave the status
                                // views untouched.
                                if (!ifSDkPoor){
                                    // message.obj is read as "<speed text>|<flag>". A flag of "0"
                                    // switches to the poor-network display; anything else shows
                                    // the speed text. If the string has no '|', indexing throws,
                                    // the catch ignores it, and the display stays as it was.
                                    if (message.obj.toString().split("\\|")[1].equals("0") ){
                                        tv4GStatus.setTextColor(getResources().getColor(R.color.red_normal));
                                        ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_failure));
                                        tvNetSpeed.setVisibility(View.GONE);
                                        tvNetPoor.setVisibility(View.VISIBLE);
                                    }else {
                                        tv4GStatus.setTextColor(getResources().getColor(R.color.green1));
                                        ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_success));
                                        tvNetSpeed.setVisibility(View.VISIBLE);
                                        tvNetPoor.setVisibility(View.GONE);
                                        tvNetSpeed.setText(message.obj.toString().split("\\|")[0]);
                                    }
                                }
                            }catch (Exception e){}

                        break;
                }
            }
        };

        alivcLivePushNetwork_handler = new Handler() {

            public void handleMessage(Message message) {

                switch (message.what) {
                    case 23336:
                        show_Alert(getString(R.string.activity_live_camera_reconnect_fail));
                        break;
                    case 23333:
                        // Marks the network as failed, which also pauses the elapsed-time clock,
                        // and shows the reconnecting overlay.
                        isNetError = true;
                        rlToast.setVisibility(View.VISIBLE);
                        tvInit.setTextSize(20);
                        tvInit.setText(getString(R.string.activity_live_camera_network_error_reconnecting));
                        break;
                    case 23337:
                        //链接恢复时，对该显示不对的信息显示正确
                        if (isNetError) {
                            isRecording = true;
                            isNetError = false;
                            tvInit.setText("");
                            rlToast.setVisibility(View.GONE);
                            displayToastCenter(getString(R.string.activity_live_camera_reconnect_seccess));
                            onSign(SocketWorker);
                            onWebSoketConnect();
                        }
                        break;
                    case 23335:
                        // Same handling as the other error message: the overlay is shown and the
                        // clock is paused.
                        isNetError = true;
                        rlToast.setVisibility(View.VISIBLE);
                        tvInit.setTextSize(20);
                        tvInit.setText(getString(R.string.activity_live_camera_network_error_reconnecting));
                        break;
                    case 23340://播放音乐
                        List<MusicBean> datas = musicAdapter.getData();
                        // Advances to the next background track and wraps to the first after the
                        // last. With 3 tracks and playIndex 2, the next index is 0. The adapter is
                        // expected to hold at least one track.
                        if ((datas.size() - 1) > playIndex) {
                            playIndex++;
                            playBean = datas.get(playIndex);
                        } else {
                            playBean = musicAdapter.getData().get(0);
                            playIndex = 0;
                        }
                            playBean.setClick(true);
                            mAlivcLivePusher.startBGMAsync(playBean.getmPath());

                            // Exactly one row, the playing one, is marked clicked. Each item is
                            // written back through setData so its row is rebound.
                            for (int i = 0; i < musicAdapter.getData().size(); i++) {
                                MusicBean data = musicAdapter.getData().get(i);
                                data.setClick(playIndex == i ? true : false);
                                musicAdapter.setData(i, data);
                            }
                        break;
                    default:
                        break;
                }
            }
        };

        dlg = null;

        sockethandler = new Handler() {
            public void handleMessage(Message message) {

                Bundle bundle = message.getData();
                String json = bundle.getString("info");
                Log.d("hbh----receive:",json);
                JSONObject jsonObj;
                try {
                    // Messages that fail to parse or parse to null are dropped without any UI
                    // change.
                    jsonObj = (JSONObject) JSONValue.parse(json);
                } catch (Exception e) {
                    return;
                }
                if (jsonObj == null) {
                    return;
                }
                String jstr_type = MyUtil.getStrFromObj(jsonObj.get("type"));
                if (jstr_type.equals("live_say")) {
                    ChatItem item = new ChatItem();
                    item.content = MyUtil.getStrFromObj(jsonObj.get("content"));
                    item.image = MyUtil.getStrFromObj(jsonObj.get("headimgurl"));
                    item.name = MyUtil.getStrFromObj(jsonObj.get("name"));
                    item.type = MyUtil.getStrFromObj(jsonObj.get("content_type"));
                    item.uType = MyUtil.getStrFromObj(jsonObj.get("saying_ptype"));
                    item.createtime = MyUtil.getStrFromObj(jsonObj.get("createtime"));
                    item.res_id = MyUtil.getStrFromObj(jsonObj.get("res_id"));
                    item.comment_index = MyUtil.getStrFromObj(jsonObj.get("comment_index"));
                    // The sender id comes from member_id when saying_ptype is "2" and from user_id
                    // when it is "3". For any other type idx stays unset.
                    if (item.uType.equals("2"))
                        item.idx = MyUtil.getStrFromObj(jsonObj.get("member_id"));
                    else if (item.uType.equals("3"))
                        item.idx = MyUtil.getStrFromObj(jsonObj.get("user_id"));

                    arrChatItems.add(item);

                    updateChatAdapter();
                } else if (jstr_type.equals("live_like")) {
                    ChatItem item = new ChatItem();
                    item.content = MyUtil.getStrFromObj(jsonObj.get("content"));
                    item.image = MyUtil.getStrFromObj(jsonObj.get("headimgurl"));
                    item.name = MyUtil.getStrFromObj(jsonObj.get("name"));
                    item.type = MyUtil.getStrFromObj(jsonObj.get("content_type"));
                    item.uType = MyUtil.getStrFromObj(jsonObj.get("saying_ptype"));
                    item.createtime = MyUtil.getStrFromObj(jsonObj.get("createtime"));
                    item.comment_index = MyUtil.getStrFromObj(jsonObj.get("comment_index"));
                    item.res_id = MyUtil.getStrFromObj(jsonObj.get("res_id"));
                    if (item.uType.equals("2"))
                        item.idx = MyUtil.getStrFromObj(jsonObj.get("member_id"));
                    else if (item.uType.equals("3"))
                        item.idx = MyUtil.getStrFromObj(jsonObj.get("user_id"));
                    // A like only appears in the chat when its special field is "no".
                    if (MyUtil.getStrFromObj(jsonObj.get("special")).equals("no")){
                        arrChatItems.add(item);
                        updateChatAdapter();
                    }

                } else if (jstr_type.equals("live_reward")) {

                    ChatItem item = new ChatItem();
                    item.type = MyUtil.getStrFromObj(jsonObj.get("content_type"));
                    // Reward type "3" always queues an animation. When action_way is not 1, the
                    // gift GIF is also played over the preview.
                    if ("3".equals(item.type)) {
                        int action_way = MyUtil.getIntFromObj(jsonObj.get("action_way"));
                        if (action_way == 1) {
                            LPAnimationManager.addAnimalMessage(new AnimMessage(MyUtil.getStrFromObj(jsonObj.get("name")), MyUtil.getStrFromObj(jsonObj.get("headimgurl")), MyUtil.getIntFromObj(jsonObj.get("multiple")), MyUtil.getStrFromObj(jsonObj.get("meaning")), MyUtil.getStrFromObj(jsonObj.get("present_img"))));
                        } else {
                            LPAnimationManager.addAnimalMessage(new AnimMessage(MyUtil.getStrFromObj(jsonObj.get("name")), MyUtil.getStrFromObj(jsonObj.get("headimgurl")), MyUtil.getIntFromObj(jsonObj.get("multiple")), MyUtil.getStrFromObj(jsonObj.get("meaning")), MyUtil.getStrFromObj(jsonObj.get("present_img"))));

                            Glide.with(getApplicationContext()).asGif().load(MyUtil.getStrFromObj(jsonObj.get("present_img"))).listener(new RequestListener<GifDrawable>() {

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    ivIGiftGIF.setVisibility(View.GONE);
                                    // Returning true tells Glide the failure is handled, so
                                    // nothing is set on the view. The GIF view is hidden instead.
                                    return true;

                                }

                                @Override
                                public boolean  onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ivIGiftGIF.setVisibility(View.VISIBLE);
                                    // The GIF is hidden again after stay_time seconds. A stay_time
                                    // of 3 hides it after 3000 ms.
                                    LiveCameraActivity.this.sockethandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ivIGiftGIF.setVisibility(View.GONE);
                                        }
                                    }, MyUtil.getIntFromObj(jsonObj.get("stay_time")) * 1000);
                                    // Returning false lets Glide put the loaded GIF into
                                    // ivIGiftGIF.
                                    return false;
                                }
                            }).into(ivIGiftGIF);
                        }
                    } else if ("7".equals(item.type)) {
                        // Reward type "7" is added to the chat as a line built from name plus
                        // give_me and unit_price plus rad_package.
                        item.name = MyUtil.getStrFromObj(jsonObj.get("name")) + getResources().getString(R.string.activiti_liveradio_give_me) + "  ";
                        item.content = MyUtil.getStrFromObj(jsonObj.get("unit_price")) + getResources().getString(R.string.activiti_liveradio_rad_package);
                        arrChatItems.add(item);

                        updateChatAdapter();
                    }
                } else if (jstr_type.equals("live_login")) {

                    int online_num = MyUtil.getIntFromObj(jsonObj.get("online_num"));
                    String strViewCount;
                    // Counts above 10000 are shown in units of lbl_wan with two decimals, rounded
                    // half up. 12345 becomes 1.2345, then 1.23. Exactly 10000 is still shown as
                    // the plain number.
                    if (online_num > 10000) {
                        Double d = (double) online_num / 10000;
                        BigDecimal b = new BigDecimal(d);
                        float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        strViewCount = f1 + getString(R.string.lbl_wan);
                    } else {
                        strViewCount = "" + online_num;
                    }
                    tvVisiterCount.setText(strViewCount);
                    tvVisiterCountMore.setText(strViewCount);
                    // visitor_type "2" takes the name from member_name and loads the avatar
                    // through buildGlideUrl. Type "1" takes it from name and loads it through
                    // loadByBurglarproofChain. Other types only update the counts.
                    if (MyUtil.getStrFromObj(jsonObj.get("visitor_type")).equals("2")){
                        LiveSignBean signBean = new LiveSignBean();
                        signBean.setImagel(MyUtil.getStrFromObj(jsonObj.get("member_headimgurl")));
                        signBean.setName(MyUtil.getStrFromObj(jsonObj.get("member_name")));
                        // Arrival banner batching. The first arrival shows the banner with its
                        // avatar and schedules a clear after 3000 ms. Arrivals inside that window
                        // only add to the list and rewrite the text with the new count. If A
                        // arrives and then B, the text reads B plus and_others_come_in with 2.
                        if (liveSignBeans.size() != 0){
                            //集合中存在 则添加到集合中，修改显示数字
                            liveSignBeans.add(signBean);
                            ((TextView)findViewById(R.id.tv_sign_name)).setText(signBean.getName() + String.format(getString(R.string.and_others_come_in),String.valueOf(liveSignBeans.size())));
                        }else {
                            liveSignBeans.add(signBean);
                            findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
                            ((TextView)findViewById(R.id.tv_sign_name)).setText(signBean.getName() +  getString(R.string.come_in));

                            Glide.with(getApplicationContext())
                                    .load(MyGlideUtil.buildGlideUrl(signBean.getImagel()))
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.default_member).error(R.drawable.default_member))
                                    .into(((ImageView)findViewById(R.id.iv_sign)));
                            // The delayed clear empties liveSignBeans, so the next arrival after
                            // the 3 s window starts a new banner.
                            LiveCameraActivity.this.sockethandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
                                    liveSignBeans.clear();
                                }
                            },3000);
                        }
                    }else if (MyUtil.getStrFromObj(jsonObj.get("visitor_type")).equals("1")){
                        LiveSignBean signBean = new LiveSignBean();
                        signBean.setImagel(MyUtil.getStrFromObj(jsonObj.get("member_headimgurl")));
                        signBean.setName(MyUtil.getStrFromObj(jsonObj.get("name")));
                        if (liveSignBeans.size() != 0){
                            //集合中存在 则添加到集合中，修改显示数字
                            liveSignBeans.add(signBean);
                            ((TextView)findViewById(R.id.tv_sign_name)).setText(signBean.getName() + String.format(getString(R.string.and_others_come_in),String.valueOf(liveSignBeans.size())));
                        }else {
                            liveSignBeans.add(signBean);
                            findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
                            ((TextView)findViewById(R.id.tv_sign_name)).setText(signBean.getName() + getString(R.string.come_in));
                            MyGlideUtil.loadByBurglarproofChain(mContext, signBean.getImagel(), MyGlideUtil.getHeadOptions(), (ImageView)findViewById(R.id.iv_sign));
                            LiveCameraActivity.this.sockethandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
                                    liveSignBeans.clear();
                                }
                            },3000);
                        }
                    }

                } else if (jstr_type.equals("live_logout")) {

                    int online_num = MyUtil.getIntFromObj(jsonObj.get("online_num"));
                    String strViewCount;
                    if (online_num > 10000) {
                        Double d = (double) online_num / 10000;
                        BigDecimal b = new BigDecimal(d);
                        float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        strViewCount = f1 + getString(R.string.lbl_wan);
                    } else {
                        strViewCount = "" + online_num;
                    }
                    tvVisiterCount.setText(strViewCount);
                    tvVisiterCountMore.setText(strViewCount);
                } else if (jstr_type.equals("live_inform")) {

                    String strGonggao = MyUtil.getStrFromObj(jsonObj.get("content"));

                    // An empty content means the announcement was removed. The stored
                    // "Inform_data" preference is cleared too, so the announcement popup opens
                    // empty next time.
                    if (MyUtil.isEmpty(strGonggao)) {
                        displayToastShort(getResources().getString(R.string.activiti_liveradio_delete_success));
                        inputGongGaoET.setText("");
                        MyUtil.putStringPreferences(mContext, "Inform_data", "");
                        MyUtil.hideKeyboard(mContext, inputGongGaoET);
                        gongGaoPopupWindow.dismiss();
                        gongGaoHandler.removeCallbacksAndMessages(null);
                        ShowNewLL.setVisibility(View.GONE);
                        ShowNewTV.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        displayToastShort(getResources().getString(R.string.activiti_liveradio_send_success));
                        inputGongGaoET.setText(strGonggao + "");
                        // Stored under "Inform_data", which the llGongGao click reads to prefill
                        // the editor and to decide whether to show the delete option.
                        MyUtil.putStringPreferences(mContext, "Inform_data", strGonggao);
                        MyUtil.hideKeyboard(mContext, inputGongGaoET);
                        gongGaoPopupWindow.dismiss();
                        // The pending hide is cancelled before scheduling a new one, so each new
                        // announcement stays visible for the full 5000 ms.
                        gongGaoHandler.removeCallbacksAndMessages(null);
                        ShowNewLL.setVisibility(View.VISIBLE);
                        ShowNewTV.setText(strGonggao);
                        // A marquee only scrolls while the TextView is selected. A repeat limit of
                        // -1 scrolls it without end until gongGaoHandler hides the banner.
                        ShowNewTV.setSelected(true);
                        ShowNewTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        ShowNewTV.setMarqueeRepeatLimit(-1);
                        gongGaoHandler.sendEmptyMessageDelayed(1, 5000);
                    }
                } else if (jstr_type.equals("banned_say")) {

                    // gag 0 means everyone is now banned. ifAllBan follows this server message,
                    // not the llAllBan click itself.
                    if (MyUtil.getIntFromObj(jsonObj.get("gag"))==0){
                        displayToastShort(getResources().getString(R.string.activiti_liveradio_bansay_success));
                        banSayImage.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_ban));
                        banSayText.setText(getResources().getString(R.string.lbl_all_cancle_ban));
                        ifAllBan = true;
                    }
                    else{
                        displayToastShort(getResources().getString(R.string.activiti_liveradio_cancle_bansay_success));
                        banSayImage.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_ban_s));
                        banSayText.setText(getResources().getString(R.string.lbl_all_ban));
                        ifAllBan = false;
                    }

                } else if (jstr_type.equals("block_master")) {

                    frozenialog = new BaseComplexDialog(LiveCameraActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onLiveTuichu();
                            frozenialog.dismiss();
                        }
                    }, null, getString(R.string.lbl_enter));
                    // Both server-driven dialogs ignore outside touches, so the only way out is
                    // the button that ends the live.
                    frozenialog.setCanceledOnTouchOutside(false);
                    frozenialog.show(getResources().getString(R.string.warning_account_is_frozen));
                } else if (jstr_type.equals("end_live")) {

                    endLiveDialog = new BaseComplexDialog(LiveCameraActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onLiveTuichu();
                            endLiveDialog.dismiss();
                        }
                    }, null, getString(R.string.lbl_enter));
                    endLiveDialog.setCanceledOnTouchOutside(false);
                    endLiveDialog.show(getResources().getString(R.string.warning_end_live));
                } else if (jstr_type.equals("offline")) {

                    // The offline notice is shown only when the message names the logged-in user.
                    if (MyUtil.getStrFromObj(jsonObj.get("user_id")).equals(userBeanDB.getUserIdx())) {
                        ErrorDialog(MyUtil.getStrFromObj(jsonObj.get("msg")));
                    }
                } else if (jstr_type.equals("coupon_send")) {
                    if (mContext == null) {
                        return;
                    }
                    Gson gson = new Gson();
                    Type type = new TypeToken<ChatItem>() {
                    }.getType();

                    // Unlike the other types, a coupon message is mapped as a whole onto ChatItem
                    // by Gson. Its type is then forced to "200" so the chat list can tell it
                    // apart.
                    ChatItem item= gson.fromJson(json, type);

                    item.type = "200";
                    arrChatItems.add(item);
                    updateChatAdapter();
                }
            }
        };
        // Any message hides the announcement banner and turns the marquee back into plain
        // end-ellipsizing.
        gongGaoHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ShowNewLL.setVisibility(View.GONE);
                ShowNewTV.setEllipsize(TextUtils.TruncateAt.END);
            }
        };

        // Any message re-signs the socket and reconnects it.
        connectSocketHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onSign(SocketWorker);
                onWebSoketConnect();
            }
        };

        alivcLivePushCustomDetect = new AlivcLivePushCustomDetect() {
            @Override
            public void customDetectCreate() {
                taoFaceFilter = new TaoFaceFilter(getApplicationContext());
                taoFaceFilter.customDetectCreate();
            }

            @Override
            public long customDetectProcess(long inputTexture, int textureWidth, int textureHeight, int matrixType, int rotation, long extra) {
                // The face filter exists only after customDetectCreate. Before that, processing
                // returns 0.
                if (taoFaceFilter != null) {
                    return taoFaceFilter.customDetectProcess(inputTexture, textureWidth, textureHeight, matrixType, rotation, extra);
                }
                return 0;
            }

            @Override
            public void customDetectDestroy() {
                if (taoFaceFilter != null) {
                    taoFaceFilter.customDetectDestroy();
                }
            }
        };

        alivcLivePushCustomFilter = new AlivcLivePushCustomFilter() {
            @Override
            public void customFilterCreate() {
                taoBeautyFilter = new TaoBeautyFilter();
                taoBeautyFilter.customFilterCreate();
            }

            @Override
            public void customFilterUpdateParam(float smoothValue, float whiteValue, float roseValue, float larkValue, float blusherValue, float eyeBrowValue, float eyeShadowValue) {
                if (taoBeautyFilter != null) {
                    taoBeautyFilter.customFilterUpdateParam(smoothValue, whiteValue, roseValue, larkValue, blusherValue, eyeBrowValue, eyeShadowValue);
                }
            }

            @Override
            public void customFilterSwitch(boolean enable) {
                if (taoBeautyFilter != null) {
                    taoBeautyFilter.customFilterSwitch(enable);
                }
            }

            @Override
            public int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra) {
                if (taoBeautyFilter != null) {
                    return taoBeautyFilter.customFilterProcess(inputTexture, textureWidth, textureHeight, extra);
                }
                // Without a beauty filter, the input texture is returned unchanged so frames still
                // pass through.
                return inputTexture;
            }

            @Override
            public void customFilterDestroy() {
                if (taoBeautyFilter != null) {
                    taoBeautyFilter.customFilterDestroy();
                }
                // Cleared after destroy so any later process call passes the texture through
                // instead of using a destroyed filter.
                taoBeautyFilter = null;
            }
        };

        onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener(){
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try{
                    int id = seekBar.getId();
                    // Each beauty bar is applied to the pusher and stored in aliPushConfig. The
                    // volume bar is applied only to the pusher and kept in volume.
                    if (sbMeiYan.getId() == id) {
                        mAlivcLivePusher.setBeautyBuffing(sbMeiYan.getProgress());
                        AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBuffing = sbMeiYan.getProgress();
                    } else if (sbMeiBai.getId() == id) {
                        mAlivcLivePusher.setBeautyWhite(sbMeiBai.getProgress());
                        AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyWhite = sbMeiBai.getProgress();
                    } else if (sbSouLian.getId() == id) {
                        mAlivcLivePusher.setBeautySlimFace(sbSouLian.getProgress());
                        AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyThinFace = sbSouLian.getProgress();
                    } else if (sbDaYan.getId() == id) {
                        mAlivcLivePusher.setBeautyBigEye(sbDaYan.getProgress());
                        AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBigEye = sbDaYan.getProgress();
                    } else if (sbVolume.getId() == id) {
                        volume = progress;
                        mAlivcLivePusher.setBGMVolume(progress);
                    }
                }
                catch(IllegalArgumentException e) {
                    e.printStackTrace();
                }
                catch(IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar){}
        };
    }

}
