package com.star.livecloud.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.LogUtil;
import com.alivc.live.pusher.SurfaceStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.koushikdutta.async.http.WebSocket;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.AddMusicAdapter;
import com.star.livecloud.adapter.LiveVisterAdapter;
import com.star.livecloud.bean.LiveSignBean;
import com.star.livecloud.bean.LiveVisterBean;
import com.star.livecloud.bean.MusicBean;
import com.star.livecloud.bean.ShareMiniBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.BaseComplexDialog;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.utils.AnimMessage;
import com.star.livecloud.utils.LPAnimationManager;
import com.star.livecloud.utils.MusicFileDBUtils;
import com.star.livecloud.utils.MusicFileUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyBaseDialog;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ChatItem;
import org.selrivo.widget.ChatEditText;
import pub.devrel.easypermissions.EasyPermissions;

//直播广播界面
public class LiveRadioActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks
{
    @BindView(R.id.fl_main_liveradio_activity)
    FrameLayout rootView;
    private final int PERMISSION_DELAY = 100;

    private boolean mHasPermission = false;
    private TextView tvVisiterCount, tvVisiterCountMore;
    private ImageView ivIGiftGIF;
    private boolean ifSDkPoor = false;
    @BindView(R.id.llAllBan)
    LinearLayout llAllBan;
    @BindView(R.id.llGongGao)
    LinearLayout llGongGao;
    SimpleItemDialog simpleItemDialog;
    private LiveVisterAdapter visterAdapter;
    private AddMusicAdapter addMusicAdapter;
    @BindView(R.id.llShowVisterDialog)
    LinearLayout llShowVisterDialog;
    @BindView(R.id.ShowNewTV)
    TextView ShowNewTV;
    @BindView(R.id.ShowNewLL)
    LinearLayout ShowNewLL;
    @BindView(R.id.banSayText)
    TextView banSayText;
    @BindView(R.id.banSayImage)
    ImageView banSayImage;
    private BaseComplexDialog frozenialog;
    private BaseComplexDialog endLiveDialog;
    private TextView tvInit, tvNetSpeed, tvNetPoor;
    private ImageView ivWifiStatus;
    private TextView tv4GStatus;

    private RelativeLayout rlToast;
    private AlivcLivePusher mAlivcLivePusher;

    private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;
    private float scaleFactor = 1.0f;
    private boolean isNetError = false;
    private TextView tvPlayTime;
    private boolean firstpush = true;
    private String QRCode = "";
    private int dlgType = 0;
    private boolean isShowShareLayout = false,
            isShowMusicLayout = false, isShowQRLayout = false,
            isDownloadMiniQR = false, isShowAddMusicLayout = false;

    private String miniQRcodeUrl = "";
    private Bitmap miniQRcode = null;


    private String shareMiniImg = "", shareMiniPath = "", shareMiniName = "";
    private boolean isShowMoreLayout = false;

    private UserBeanDB userBeanDB;
    private boolean ifFirstVister = true;
    private int nowProductCou = 0;
    private boolean ifAllBan = false;
    private int banSayPos = -1;
    private TextView ifBanTextView;


    private PopupWindow gongGaoPopupWindow, banSayPopupWindow;
    private LinearLayout buttombottonLinearLayout;
    private EditText inputGongGaoET;
    private TextView deleteGongGaoTV;
    private boolean ifStart = false;
    private LinearLayout loPopupMenu;
    private String liveId = "";

    SurfaceHolder.Callback _CameraSurfaceCallback = new SurfaceHolder.Callback()
    {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder)
        {
            // Surface lifecycle states move UNINITED -> CREATED -> CHANGED -> DESTROYED ->
            // RECREATED; this callback only records the state and triggers the first preview.
            if (mSurfaceStatus == SurfaceStatus.UNINITED)
            {
                mSurfaceStatus = SurfaceStatus.CREATED;
                if (mAlivcLivePusher != null)
                {
                    try
                    {
                        // Exceptions from starting the preview are logged and swallowed so a
                        // pusher failure cannot crash the surface callback; the screen simply
                        // stays without preview.
                        startPreview();
                    } catch (Exception e)
                    {
                        Log.e("LiveRadioActivity", e.toString());
                    }
                }
            } else if (mSurfaceStatus == SurfaceStatus.DESTROYED)
            {
                mSurfaceStatus = SurfaceStatus.RECREATED;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
        {
            // Every size or format change overwrites the state with CHANGED, including right after
            // a recreate, so RECREATED is only visible until the first surfaceChanged call.
            mSurfaceStatus = SurfaceStatus.CHANGED;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder)
        {
            mSurfaceStatus = SurfaceStatus.DESTROYED;
        }
    };

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
    {
        // Any touch on the bound view closes the chat input and the keyboard; returning true
        // consumes the event so it does not reach views underneath.
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            try
            {
                findViewById(R.id.loChatFrame).setVisibility(View.GONE);
                MyUtil.hideKeyboard(mContext);
            } catch (Exception e)
            {

            }
            return true;
        }
    };

    WebSocket SocketWorker;


    AlertDialog illegalArgumentDialog = null;
    private ChatEditText etContent;

    private ImageView ivQRCode = null;
    private ImageView ivMiniCode = null;

    // 记录目前状态，true为未播放（静音），false为播放中
    private boolean f_mute = false;

    private int livePlay = 1;

    private long startTime = 0;
    private boolean isOver = false;
    private AdpObjectList adpObjectList = null;
    private int init_count = 3;

    ArrayList<ChatItem> arrChatItems = new ArrayList<ChatItem>();

    private int volume;
    public static boolean isRecording;
    private List<LiveVisterBean> visterData;

    PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>()
    {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            getVister(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            getVister(false);
        }

    };

    View.OnClickListener myClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.ivTuichu:
                    if (ifStart)
                    {
                        // dlgType 80 tells the shared confirm button to end the live session;
                        // other dlgType values only close the dialog.
                        dlgType = 80;
                        show_Confirm(getString(R.string.list_item_live_whether_to_end));
                    } else
                    {
                        // Before the stream has started, leaving needs no confirmation.
                        finish();
                    }

                    break;

                case R.id.add_music:
                    findViewById(R.id.ll_add_music).setVisibility(View.VISIBLE);
                    isShowAddMusicLayout = true;
                    /* 获取手机音乐文件，和已选中的音乐文件，让两者id对应，id相同就check */
                    List<MusicBean> items = MusicFileUtils.getAllMediaList(getApplicationContext(), null);
                    if (items != null)
                    {
                        if (MusicFileDBUtils.getMusicFileDB() == null)
                        {
                            // With no saved selection the list is shown as read, unselected, and
                            // the size label is not updated.
                            addMusicAdapter.setNewData(MusicFileUtils.getAllMediaList(getApplicationContext(), null));
                        } else
                        {
                            List<MusicBean> musicDB = MusicFileDBUtils.getMusicFileDB();
                            List<MusicBean> phoneItems = MusicFileUtils.getAllMediaList(getApplicationContext(), null);
                            for (int i = 0; i < phoneItems.size(); i++)
                            {
                                for (int p = 0; p < musicDB.size(); p++)
                                {
                                    // Ids are compared with ==, which matches by value only if
                                    // getId returns a primitive.
                                    if (phoneItems.get(i).getId() == musicDB.get(p).getId())
                                    {
                                        phoneItems.get(i).setSelect(true);
                                    }
                                }
                            }
                            String text = String.format(getString(R.string.search_for_music_resources), String.valueOf(phoneItems.size()));
                            ((TextView) findViewById(R.id.tv_size)).setText(Html.fromHtml(text));
                            addMusicAdapter.setNewData(phoneItems);
                        }
                    } else
                    {
                        addMusicAdapter.setEmptyView(getErrorView());
                    }
                    break;
                case R.id.bt_add_music_back:
                    findViewById(R.id.ll_add_music).setVisibility(View.GONE);
                    isShowAddMusicLayout = false;
                    break;

                case R.id.bt_add:
                    findViewById(R.id.ll_add_music).setVisibility(View.VISIBLE);
                    isShowAddMusicLayout = true;
                    /* 获取手机音乐文件，和已选中的音乐文件，让两者id对应，id相同就check */
                    List<MusicBean> items_add = MusicFileUtils.getAllMediaList(getApplicationContext(), null);
                    if (items_add != null)
                    {
                        if (MusicFileDBUtils.getMusicFileDB() == null)
                        {
                            addMusicAdapter.setNewData(MusicFileUtils.getAllMediaList(getApplicationContext(), null));
                        } else
                        {
                            List<MusicBean> musicDB = MusicFileDBUtils.getMusicFileDB();
                            List<MusicBean> phoneItems = MusicFileUtils.getAllMediaList(getApplicationContext(), null);
                            for (int i = 0; i < phoneItems.size(); i++)
                            {
                                for (int p = 0; p < musicDB.size(); p++)
                                {
                                    if (phoneItems.get(i).getId() == musicDB.get(p).getId())
                                    {
                                        phoneItems.get(i).setSelect(true);
                                    }
                                }
                            }
                            String text = String.format(getString(R.string.search_for_music_resources), String.valueOf(phoneItems.size()));
                            ((TextView) findViewById(R.id.tv_size)).setText(Html.fromHtml(text));
                            addMusicAdapter.setNewData(phoneItems);
                        }
                    } else
                    {
                        addMusicAdapter.setEmptyView(getErrorView());
                    }
                    break;


                case R.id.llShowVisterDialog:
                    simpleItemDialog.show(getResources().getString(R.string.dialog_visterlist_notice));
                    break;
                case R.id.llCloseParticipateList:
                    findViewById(R.id.llVisitedListHeader).setVisibility(View.VISIBLE);
                    findViewById(R.id.llVisitedList).setVisibility(View.GONE);
                    break;
                case R.id.llVisitedListHeader:
                    findViewById(R.id.llVisitedListHeader).setVisibility(View.GONE);
                    findViewById(R.id.llVisitedList).setVisibility(View.VISIBLE);
                    getVister(true);
                    break;
                // 分享按钮 监听
                case R.id.ivFenxiang:
                    findViewById(R.id.llShare).setVisibility(View.VISIBLE);
                    isShowShareLayout = true;
                    break;
                case R.id.llShareQrCode:
                    showQRCodeLayout();

                    findViewById(R.id.llShare).setVisibility(View.GONE);
                    isShowShareLayout = false;

                    break;

                case R.id.llQRBlank:
                    findViewById(R.id.llQrCode).setVisibility(View.GONE);
                    isShowQRLayout = false;
                    break;

                case R.id.llWechat:
                    shareThirdparty(1);
                    findViewById(R.id.llShare).setVisibility(View.GONE);

                    isShowShareLayout = false;
                    break;
                case R.id.llWechatMiniProgram:
                    shareMiniProgram();
                    findViewById(R.id.llShare).setVisibility(View.GONE);

                    isShowShareLayout = false;
                    break;
                case R.id.llWechatMoment:
                    shareThirdparty(2);
                    findViewById(R.id.llShare).setVisibility(View.GONE);

                    isShowShareLayout = false;
                    break;

                case R.id.llQQ:
                    shareThirdparty(3);
                    findViewById(R.id.llShare).setVisibility(View.GONE);

                    isShowShareLayout = false;
                    break;

                case R.id.llQQZone:
                    shareThirdparty(6);
                    findViewById(R.id.llShare).setVisibility(View.GONE);

                    isShowShareLayout = false;
                    break;

                case R.id.llCopyLink:
                    MyUtil.copyToClipboard(mContext, QRCode);
                    displayToastShort(getString(R.string.lbl_webview_copy_link_success));

                    findViewById(R.id.llShare).setVisibility(View.GONE);
                    isShowShareLayout = false;
                    break;
                case R.id.llCancleShare:
                case R.id.llShareBlank:
                    findViewById(R.id.llShare).setVisibility(View.GONE);

                    isShowShareLayout = false;
                    break;

                case R.id.btnSend:
                    onVideoSay();
                    break;

                case R.id.ivChat:
                    findViewById(R.id.loChatFrame).setVisibility(View.VISIBLE);
                    etContent.requestFocus();

                    MyUtil.showKeyboard(mContext, etContent);
                    break;
                case R.id.btn_confirm_ok:
                    if (dlgType == 80)//退出直播
                    {
                        onLiveTuichu();
                    }
                    dlg.dismiss();
                    break;

                case R.id.btn_confirm_no:
                    dlg.dismiss();
                    break;
                case R.id.llGongGao:
                    findViewById(R.id.llMore).setVisibility(View.GONE);
                    buttombottonLinearLayout.setVisibility(View.VISIBLE);
                    gongGaoPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    MyUtil.showKeyboard(mContext, inputGongGaoET);
                    String oldGongGao = MyUtil.getStringPreferences(mContext, "Inform_data");
                    if (MyUtil.isEmpty(oldGongGao))
                    {
                        deleteGongGaoTV.setVisibility(View.GONE);
                        inputGongGaoET.setText("");
                    } else
                    {
                        deleteGongGaoTV.setVisibility(View.VISIBLE);
                        inputGongGaoET.setText(oldGongGao);
                    }
                    isShowMoreLayout = false;
                    break;
                case R.id.cancle_loGongGaoFrame:
                    MyUtil.hideKeyboard(mContext, inputGongGaoET);
                    gongGaoPopupWindow.dismiss();
                    break;
                case R.id.tv_delete_gonggao_popuwindow:
                    deleteGongGao();
                    break;
                case R.id.bt_send_gonggao_popuwindow:
                    sendGongGao();
                    break;
                case R.id.llMute:
                    // f_mute is flipped before switchMute, so the flag always holds the state just
                    // requested.
                    f_mute = !f_mute;
                    switchMute(f_mute);
                    break;
                case R.id.ll_picture:
                    findViewById(R.id.llMore).setVisibility(View.GONE);
                    buttombottonLinearLayout.setVisibility(View.VISIBLE);
                    getPhotoFromCameraOrAlbum(false);
                    break;
                case R.id.ll_all_bansay_popuwindow:
                    banSayPopupWindow.dismiss();
                    break;
                case R.id.tv_cancle_bansay_popuwindow:
                    banSayPopupWindow.dismiss();
                    break;
                case R.id.tv_ifban_bansay_popuwindow:
                    showLoadingDialog();
                    OkUtil.postAnchor(this, new OkUtil.BasetParams()
                    {
                        @Override
                        public void setHttpParams(HttpParams params)
                        {
                            params.put(OkUtil.API_TYPE, OkUtil.SET_POWER_SAY);
                            params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                            // banSayPos must point at a valid entry of visterData when this is
                            // tapped; it starts at -1.
                            params.put("member_id", visterData.get(banSayPos).getMember_id());
                            params.put("status", visterData.get(banSayPos).getSay_status());
                            params.put("member_type", visterData.get(banSayPos).member_type);
                        }
                    }, new JsonCallback<ShareMiniBean>()
                    {
                        @Override
                        public void onSuccess(Response<ShareMiniBean> response)
                        {
                            // The server is sent the current status, and on success the local
                            // status is flipped: "1" becomes "2" and the button offers cancel,
                            // otherwise it becomes "1".
                            if ("1".equals(visterData.get(banSayPos).getSay_status()))
                            {
                                visterData.get(banSayPos).setSay_status("2");
                                ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_cancle_bansay));
                                displayToastShort(getResources().getString(R.string.activiti_liveradio_bansay_success));
                            } else
                            {
                                visterData.get(banSayPos).setSay_status("1");
                                ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_bansay));
                                displayToastShort(getResources().getString(R.string.activiti_liveradio_cancle_bansay_success));
                            }
                            visterAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFinish()
                        {
                            super.onFinish();
                            hideLoading();
                        }
                    });
                    break;
                case R.id.ll_music_blank:
                    findViewById(R.id.ll_music).setVisibility(View.GONE);
                    break;

                case R.id.llMusic:
                    findViewById(R.id.llMore).setVisibility(View.GONE);
                    findViewById(R.id.ll_music).setVisibility(View.VISIBLE);

                    buttombottonLinearLayout.setVisibility(View.VISIBLE);
                    isShowMusicLayout = true;
                    break;

                case R.id.llMoreBlank:
                    findViewById(R.id.llMore).setVisibility(View.GONE);
                    buttombottonLinearLayout.setVisibility(View.VISIBLE);
                    isShowMoreLayout = false;
                    break;
                case R.id.ivGoods:
                    popupRelate();
                    break;

                case R.id.ivOption:
                    if (loPopupMenu == null)
                    {
                        // Without the popup menu layout the option button does nothing.
                        return;
                    }
                    if (loPopupMenu.getVisibility() == View.VISIBLE)
                    {
                        loPopupMenu.setVisibility(View.GONE);
                    } else
                    {
                        loPopupMenu.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.llAllBan:
                    // When speech is already banned for all, the request passed is 1 to lift it;
                    // otherwise 0 to ban.
                    if (ifAllBan)
                    {
                        setIfBanSay(1);
                    } else
                    {
                        setIfBanSay(0);
                    }
                    break;
                case R.id.ivMore:
                    findViewById(R.id.llMore).setVisibility(View.VISIBLE);
                    buttombottonLinearLayout.setVisibility(View.GONE);

                    isShowMoreLayout = true;
                    break;

                case R.id.ivSayClose:
                    findViewById(R.id.loLastSay).setVisibility(View.GONE);
                    break;

            }
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler timer_handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1000:
                    if (isOver)
                    {
                        return;
                    }
                    // The 1000 message drives a one-second tick: init_count runs 3, 2, 1 as a
                    // countdown, 0 shows "GO" and marks recording, -1 hides the countdown overlay,
                    // and below -1 the play timer runs.
                    if (init_count >= 0)
                    {
                        if (init_count == 0)
                        {
                            tvInit.setText("GO");
                            try
                            {
                                isRecording = true;
                            } catch (Exception e)
                            {
                                displayToastShort(e.getMessage());
                                Log.e("LiveRadioActivity", e.toString());
                            }
                        } else
                        {
                            tvInit.setText(" " + init_count + " ");
                        }
                        // Decrementing after 0 moves the countdown into the -1 branch on the next
                        // tick, so the overlay is hidden one second after "GO".
                        init_count--;
                    } else if (init_count == -1)
                    {
                        findViewById(R.id.loToast).setVisibility(View.GONE);
                        // Decrementing past -1 makes every later tick fall into the timer branch;
                        // init_count keeps counting down from there but is no longer read as a
                        // count.
                        init_count--;
                    } else
                    {
                        // While the network is flagged as failed the elapsed time does not grow,
                        // so the shown play time excludes reconnect periods.
                        if (!isNetError)
                        {
                            rlToast.setVisibility(View.GONE);
                            if (isRecording)
                            {
                                // startTime holds elapsed milliseconds, not a clock value; each
                                // tick adds exactly 1000, so after 90 ticks while recording it is
                                // 90000 and is shown through showTimeCount.
                                startTime = startTime + 1000;
                            }
                        }
                        String time = showTimeCount(startTime);
                        tvPlayTime.setText(time);

                    }
                    // The tick reschedules itself only while isOver is false; setting isOver stops
                    // the loop at the next tick, and the early return above also skips
                    // rescheduling.
                    if (!isOver)
                    {
                        Message message = Message.obtain();
                        message.what = 1000;
                        timer_handler.sendMessageDelayed(message, 1000);
                    }
                    break;
                // The 100123 payload is expected as "speed|flag": a flag of "0" shows the failure
                // icon and hides the speed, otherwise the text before the bar is shown as the
                // speed.
                case 100123:
                    try
                    {
                        // Network status updates are ignored while ifSDkPoor is set, so the
                        // poor-network display it controls is not overwritten by these messages.
                        if (!ifSDkPoor)
                        {
                            // A payload without a bar throws ArrayIndexOutOfBoundsException, which
                            // the empty catch swallows, leaving the status views unchanged.
                            if (msg.obj.toString().split("\\|")[1].equals("0"))
                            {
                                tv4GStatus.setTextColor(getResources().getColor(R.color.red_normal));
                                ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_failure));

                                tvNetSpeed.setVisibility(View.GONE);
                                tvNetPoor.setVisibility(View.VISIBLE);
                            } else
                            {
                                tv4GStatus.setTextColor(getResources().getColor(R.color.green1));
                                ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.live_icon_wifi_success));

                                tvNetSpeed.setVisibility(View.VISIBLE);
                                tvNetPoor.setVisibility(View.GONE);
                                tvNetSpeed.setText(msg.obj.toString().split("\\|")[0]);
                            }
                        }
                    } catch (Exception e)
                    {

                    }
                // The 100123 case has no break and falls into default, which only breaks, so
                // nothing else runs.
                default:
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler alivcLivePushNetwork_handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {

            switch (msg.what)
            {
                // 23333 marks the network as failed, which freezes the play timer in timer_handler
                // and shows the reconnecting notice in the countdown text.
                case 23333:
                    isNetError = true;
                    rlToast.setVisibility(View.VISIBLE);
                    tvInit.setTextSize(18);
                    tvInit.setText(getString(R.string.activity_live_camera_network_error_reconnecting));
                    break;
                case 23335:
                    // 23335 also freezes the timer but only swaps the background; it does not show
                    // the reconnect toast.
                    isNetError = true;
                    findViewById(R.id.loMainFrame).setBackground(getResources().getDrawable(R.drawable.radio_bg2));
                    break;
                case 23336:
                    show_Alert(getString(R.string.activity_live_camera_reconnect_fail));
                    break;
                case 23337:
                    findViewById(R.id.loMainFrame).setBackground(getResources().getDrawable(R.drawable.diantai_bg));
                    // Recovery work runs only if an error was recorded first, so a repeated 23337
                    // while healthy only resets the background.
                    if (isNetError)
                    {
                        // Recording is forced on here because recovery can come after the
                        // countdown; the timer resumes counting on the next tick.
                        isRecording = true;
                        isNetError = false;
                        tvInit.setText("");
                        rlToast.setVisibility(View.GONE);
                        displayToastCenter(getString(R.string.activity_live_camera_reconnect_seccess));
                        // After reconnect the socket is signed in again and reconnected so chat
                        // and visitor events resume.
                        onSign(SocketWorker);
                        onWebSoketConnect();
                    }
                    break;
            }
        }
    };
    private MyBaseDialog dlg = null;


    @SuppressLint("HandlerLeak")
    Handler sockethandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            Bundle bd = msg.getData();
            String str = bd.getString("info");
            LogUtil.e("sockethandler返回", str);
            JSONObject jsContentObj;
            // The socket payload is read from the "info" key of the message bundle; text that
            // fails to parse or parses to something other than a JSON object ends handling
            // silently.
            try
            {
                jsContentObj = (JSONObject) JSONValue.parse(str);
            } catch (Exception e)
            {
                return;
            }
            // JSONValue.parse returns null for null or empty input, so this guard also covers a
            // missing "info" entry.
            if (jsContentObj == null)
                return;
            String type = MyUtil.getStrFromObj(jsContentObj.get("type"));
            ChatItem item;
            // A type missing from the payload becomes whatever getStrFromObj returns for null; if
            // that is null the switch on it throws NullPointerException.
            switch (type)
            {

                case "radio_say":
                    item = new ChatItem();
                    item.content = MyUtil.getStrFromObj(jsContentObj.get("content"));
                    item.image = MyUtil.getStrFromObj(jsContentObj.get("headimgurl"));
                    item.name = MyUtil.getStrFromObj(jsContentObj.get("name"));
                    item.type = MyUtil.getStrFromObj(jsContentObj.get("content_type"));
                    item.uType = MyUtil.getStrFromObj(jsContentObj.get("saying_ptype"));
                    item.createtime = MyUtil.getStrFromObj(jsContentObj.get("createtime"));
                    item.res_id = MyUtil.getStrFromObj(jsContentObj.get("res_id"));
                    item.comment_index = MyUtil.getStrFromObj(jsContentObj.get("comment_index"));

                    // saying_ptype picks which id field names the speaker: "2" takes member_id,
                    // "3" takes user_id, and any other value leaves idx unset.
                    if (item.uType.equals("2"))
                    {
                        item.idx = MyUtil.getStrFromObj(jsContentObj.get("member_id"));
                    } else if (item.uType.equals("3"))
                    {
                        item.idx = MyUtil.getStrFromObj(jsContentObj.get("user_id"));
                    }
                    arrChatItems.add(item);

                    updateAdapter();
                    break;

                //点赞
                case "radio_like":
                    item = new ChatItem();
                    item.comment_index = MyUtil.getStrFromObj(jsContentObj.get("comment_index"));
                    item.content = MyUtil.getStrFromObj(jsContentObj.get("content"));
                    item.image = MyUtil.getStrFromObj(jsContentObj.get("headimgurl"));
                    item.name = MyUtil.getStrFromObj(jsContentObj.get("name"));
                    item.type = MyUtil.getStrFromObj(jsContentObj.get("content_type"));
                    item.uType = MyUtil.getStrFromObj(jsContentObj.get("saying_ptype"));
                    item.createtime = MyUtil.getStrFromObj(jsContentObj.get("createtime"));
                    item.res_id = MyUtil.getStrFromObj(jsContentObj.get("res_id"));

                    if (item.uType.equals("2"))
                    {
                        item.idx = MyUtil.getStrFromObj(jsContentObj.get("member_id"));
                    } else if (item.uType.equals("3"))
                    {
                        item.idx = MyUtil.getStrFromObj(jsContentObj.get("user_id"));
                    }
                    // Likes flagged as special are not added to the chat list; only entries whose
                    // "special" is "no" are shown.
                    if (MyUtil.getStrFromObj(jsContentObj.get("special")).equals("no"))
                    {
                        arrChatItems.add(item);

                        updateAdapter();
                    }
                    break;

                case "live_login":
                    // Online counts above 10000 are shown in units of ten thousand with two
                    // decimals, e.g. 12345 becomes 1.23 followed by the lbl_wan suffix; 10000
                    // itself is shown as the plain number.
                    int count = MyUtil.getIntFromObj(jsContentObj.get("online_num"));
                    String visitCount = "";
                    if (count > 10000)
                    {
                        // floatValue drops trailing zeros, so 20000 is shown as 2.0 and not 2.00.
                        visitCount = new BigDecimal(count / 10000.0).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + getString(R.string.lbl_wan);
                    } else
                    {
                        visitCount = count + "";
                    }
                    tvVisiterCount.setText(visitCount);
                    tvVisiterCountMore.setText(visitCount);


                    if (MyUtil.getStrFromObj(jsContentObj.get("visitor_type")).equals("2"))
                    {
                        LiveSignBean bean_ = new LiveSignBean();
                        bean_.setImagel(MyUtil.getStrFromObj(jsContentObj.get("member_headimgurl")));
                        bean_.setName(MyUtil.getStrFromObj(jsContentObj.get("member_name")));
                        // liveSignBeans batches arrivals: the first arrival shows the banner and
                        // schedules its hiding; later arrivals before that only update the text
                        // with the running count.
                        if (liveSignBeans.size() != 0)
                        {
                            liveSignBeans.add(bean_);
                            ((TextView) findViewById(R.id.tv_sign_name)).setText(bean_.getName() + String.format(getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
                        } else
                        {
                            liveSignBeans.add(bean_);
                            findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tv_sign_name)).setText(bean_.getName() + getString(R.string.come_in));
                            Glide.with(getApplicationContext()).load(MyGlideUtil.buildGlideUrl(bean_.getImagel()))
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop())
                                            .placeholder(R.drawable.default_member)
                                            .error(R.drawable.default_member)).into(((ImageView) findViewById(R.id.iv_sign)));
                            // Live arrivals keep the banner for 1.5 seconds, radio arrivals below
                            // keep it for 3 seconds.
                            sockethandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
                                    // Clearing the list when the banner hides lets the next
                                    // arrival start a new batch with its own timeout.
                                    liveSignBeans.clear();
                                }
                            }, 1500);
                        }
                    } else if (MyUtil.getStrFromObj(jsContentObj.get("visitor_type")).equals("1"))
                    {
                        LiveSignBean bean_ = new LiveSignBean();
                        bean_.setImagel(MyUtil.getStrFromObj(jsContentObj.get("member_headimgurl")));
                        bean_.setName(MyUtil.getStrFromObj(jsContentObj.get("name")));
                        if (liveSignBeans.size() != 0)
                        {
                            liveSignBeans.add(bean_);
                            ((TextView) findViewById(R.id.tv_sign_name)).setText(bean_.getName() + String.format(getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
                        } else
                        {
                            liveSignBeans.add(bean_);
                            findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tv_sign_name)).setText(bean_.getName() + getString(R.string.come_in));
                            MyGlideUtil.loadByBurglarproofChain(mContext, bean_.getImagel(), MyGlideUtil.getHeadOptions(), (ImageView) findViewById(R.id.iv_sign));

                            sockethandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
                                    liveSignBeans.clear();
                                }
                            }, 1500);
                        }
                    }
                    break;
                case "radio_login":
                    int count_o = MyUtil.getIntFromObj(jsContentObj.get("online_num"));
                    String visitCount_o = "";
                    if (count_o > 10000)
                    {
                        visitCount_o = new BigDecimal(count_o / 10000.0).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + getString(R.string.lbl_wan);
                    } else
                    {
                        visitCount_o = count_o + "";
                    }
                    tvVisiterCount.setText(visitCount_o);
                    tvVisiterCountMore.setText(visitCount_o);


                    if (MyUtil.getStrFromObj(jsContentObj.get("visitor_type")).equals("2"))
                    {
                        LiveSignBean bean_ = new LiveSignBean();
                        bean_.setImagel(MyUtil.getStrFromObj(jsContentObj.get("member_headimgurl")));
                        bean_.setName(MyUtil.getStrFromObj(jsContentObj.get("member_name")));
                        if (liveSignBeans.size() != 0)
                        {
                            liveSignBeans.add(bean_);
                            ((TextView) findViewById(R.id.tv_sign_name)).setText(bean_.getName() + String.format(getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
                        } else
                        {
                            liveSignBeans.add(bean_);
                            findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tv_sign_name)).setText(bean_.getName() + getString(R.string.come_in));
                            Glide.with(getApplicationContext()).load(MyGlideUtil.buildGlideUrl(bean_.getImagel()))
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop())
                                            .placeholder(R.drawable.default_member)
                                            .error(R.drawable.default_member)).into(((ImageView) findViewById(R.id.iv_sign)));
                            sockethandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
                                    liveSignBeans.clear();
                                }
                            }, 3000);
                        }
                    } else if (MyUtil.getStrFromObj(jsContentObj.get("visitor_type")).equals("1"))
                    {
                        LiveSignBean bean_ = new LiveSignBean();
                        // Radio visitors of type 1 take the avatar from headimgurl, unlike the
                        // other arrival branches, which read member_headimgurl.
                        bean_.setImagel(MyUtil.getStrFromObj(jsContentObj.get("headimgurl")));
                        bean_.setName(MyUtil.getStrFromObj(jsContentObj.get("name")));
                        if (liveSignBeans.size() != 0)
                        {
                            liveSignBeans.add(bean_);
                            ((TextView) findViewById(R.id.tv_sign_name)).setText(bean_.getName() + String.format(getString(R.string.and_others_come_in), String.valueOf(liveSignBeans.size())));
                            // Only this branch reloads the avatar for later arrivals, so the
                            // banner picture changes to the newest visitor.
                            MyGlideUtil.loadByBurglarproofChain(mContext, bean_.getImagel(), MyGlideUtil.getHeadOptions(), (ImageView) findViewById(R.id.iv_sign));
                        } else
                        {
                            liveSignBeans.add(bean_);
                            findViewById(R.id.ll_show_sign).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tv_sign_name)).setText(bean_.getName() + getString(R.string.come_in));
                            MyGlideUtil.loadByBurglarproofChain(mContext, bean_.getImagel(), MyGlideUtil.getHeadOptions(), (ImageView) findViewById(R.id.iv_sign));

                            sockethandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    findViewById(R.id.ll_show_sign).setVisibility(View.GONE);
                                    liveSignBeans.clear();
                                }
                            }, 3000);
                        }
                    }
                    break;
                case "end_live":
                    //直播结束
                    endLiveDialog = new BaseComplexDialog(getApplicationContext(), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            onLiveTuichu();
                            endLiveDialog.dismiss();
                        }
                    }, null, getString(R.string.lbl_enter));
                    endLiveDialog.setCanceledOnTouchOutside(false);
                    endLiveDialog.show(getResources().getString(R.string.warning_end_live));

                    break;
                case "offline":
                    //被顶
                    if (MyUtil.getStrFromObj(jsContentObj.get("user_id")).equals(userBeanDB.getUserIdx()))
                    {
                        ErrorDialog(MyUtil.getStrFromObj(jsContentObj.get("msg")));
                    }
                    break;
                case "block_master":
                    frozenialog = new BaseComplexDialog(getApplicationContext(), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            onLiveTuichu();
                            frozenialog.dismiss();
                        }
                    }, null, getString(R.string.lbl_enter));
                    frozenialog.setCanceledOnTouchOutside(false);
                    frozenialog.show(getResources().getString(R.string.warning_account_is_frozen));
                    break;
                case "radio_send_img":
                    item = new ChatItem();
                    item.idx = MyUtil.getStrFromObj(jsContentObj.get("saying_id"));
                    item.content = MyUtil.getStrFromObj(jsContentObj.get("content"));
                    item.image = MyUtil.getStrFromObj(jsContentObj.get("headimgurl"));
                    item.name = MyUtil.getStrFromObj(jsContentObj.get("name"));
                    item.type = MyUtil.getStrFromObj(jsContentObj.get("content_type"));
                    arrChatItems.add(item);

                    updateAdapter();
                    break;
                case "radio_reward":
                    item = new ChatItem();
                    item.type = MyUtil.getStrFromObj(jsContentObj.get("content_type"));
                    // content_type "3" is an animated gift and "7" a red packet shown as chat;
                    // other reward types are ignored.
                    if ("3".equals(item.type))
                    {
                        // Both gift branches queue the same animation message; only action_way
                        // other than 1 also plays the gift GIF full view.
                        if (MyUtil.getIntFromObj(jsContentObj.get("action_way")) == 1)
                        {
                            LPAnimationManager.addAnimalMessage(new AnimMessage(MyUtil.getStrFromObj(jsContentObj.get("name")),
                                    MyUtil.getStrFromObj(jsContentObj.get("headimgurl")),
                                    MyUtil.getIntFromObj(jsContentObj.get("multiple")),
                                    MyUtil.getStrFromObj(jsContentObj.get("meaning")),
                                    MyUtil.getStrFromObj(jsContentObj.get("present_img"))));
                        } else
                        {
                            LPAnimationManager.addAnimalMessage(new AnimMessage(MyUtil.getStrFromObj(jsContentObj.get("name")),
                                    MyUtil.getStrFromObj(jsContentObj.get("headimgurl")),
                                    MyUtil.getIntFromObj(jsContentObj.get("multiple")),
                                    MyUtil.getStrFromObj(jsContentObj.get("meaning")),
                                    MyUtil.getStrFromObj(jsContentObj.get("present_img"))));
                            Glide.with(getApplicationContext()).asGif().load(MyUtil.getStrFromObj(jsContentObj.get("present_img")))
                                    .listener(new RequestListener<GifDrawable>()
                                    {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource)
                                        {
                                            ivIGiftGIF.setVisibility(View.GONE);
                                            // Returning true marks the failure as handled so Glide
                                            // does not apply an error drawable to the hidden view.
                                            return true;
                                        }

                                        @Override
                                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource)
                                        {
                                            ivIGiftGIF.setVisibility(View.VISIBLE);
                                            sockethandler.postDelayed(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    ivIGiftGIF.setVisibility(View.GONE);
                                                }
                                            }, MyUtil.getIntFromObj(jsContentObj.get("stay_time")) * 1000);
                                            // Returning false lets Glide go on to set the GIF into
                                            // the view.
                                            return false;
                                        }
                                    }).into(ivIGiftGIF);
                        }
                    } else if ("7".equals(item.type))
                    {
                        // Red packet entries are shown in the chat list with the sender name and
                        // the price text.
                        item.name = MyUtil.getStrFromObj(jsContentObj.get("name")) + getResources().getString(R.string.activiti_liveradio_give_me) + "  ";
                        item.content = MyUtil.getStrFromObj(jsContentObj.get("unit_price")) + getResources().getString(R.string.activiti_liveradio_rad_package);


                        arrChatItems.add(item);

                        updateAdapter();
                    }
                    break;

                case "live_logout":
                    int count_ = MyUtil.getIntFromObj(jsContentObj.get("online_num"));
                    String visitCount_ = "";
                    if (count_ > 10000)
                    {
                        visitCount_ = new BigDecimal(count_ / 10000.0).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + getString(R.string.lbl_wan);
                    } else
                    {
                        visitCount_ = count_ + "";
                    }
                    tvVisiterCount.setText(visitCount_);

                    tvVisiterCountMore.setText(visitCount_);
                    break;
                case "banned_say":
                    // gag of 0 means speaking is now banned for everyone; ifAllBan records that so
                    // the next tap on llAllBan sends the opposite request.
                    if (MyUtil.getIntFromObj(jsContentObj.get("gag")) == 0)
                    {
                        displayToastShort(getResources().getString(R.string.activiti_liveradio_bansay_success));

                        banSayImage.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_ban));
                        banSayText.setText(getResources().getString(R.string.lbl_all_cancle_ban));
                        ifAllBan = true;
                    } else
                    {
                        displayToastShort(getResources().getString(R.string.activiti_liveradio_cancle_bansay_success));
                        banSayImage.setImageDrawable(getResources().getDrawable(R.drawable.live_popup_icon_ban_s));
                        banSayText.setText(getResources().getString(R.string.lbl_all_ban));
                        ifAllBan = false;
                    }
                    break;
                case "live_inform":
                    String newGongGao = MyUtil.getStrFromObj(jsContentObj.get("content"));
                    // An empty notice content means the notice was deleted; the stored notice is
                    // cleared so the editor opens blank next time.
                    if (MyUtil.isEmpty(newGongGao))
                    {
                        displayToastShort(getResources().getString(R.string.activiti_liveradio_delete_success));
                        inputGongGaoET.setText("");
                        MyUtil.putStringPreferences(mContext, "Inform_data", "");
                        MyUtil.hideKeyboard(mContext, inputGongGaoET);
                        gongGaoPopupWindow.dismiss();
                        // Pending hide messages are removed first so an older notice timer cannot
                        // hide the new one early.
                        gongGaoHandler.removeCallbacksAndMessages(null);
                        ShowNewLL.setVisibility(View.GONE);
                        ShowNewTV.setEllipsize(TextUtils.TruncateAt.END);
                    } else
                    {
                        displayToastShort(getResources().getString(R.string.activiti_liveradio_send_success));
                        inputGongGaoET.setText("" + newGongGao);
                        MyUtil.putStringPreferences(mContext, "Inform_data", newGongGao);
                        MyUtil.hideKeyboard(mContext, inputGongGaoET);
                        gongGaoPopupWindow.dismiss();
                        gongGaoHandler.removeCallbacksAndMessages(null);
                        ShowNewLL.setVisibility(View.VISIBLE);
                        ShowNewTV.setText(newGongGao);
                        ShowNewTV.setSelected(true);
                        ShowNewTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        // A limit of -1 makes the marquee repeat without end until gongGaoHandler
                        // hides it.
                        ShowNewTV.setMarqueeRepeatLimit(-1);
                        // The notice strip scrolls for 5 seconds and is then hidden by
                        // gongGaoHandler.
                        gongGaoHandler.sendEmptyMessageDelayed(1, 5000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    Handler gongGaoHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Any message here hides the notice strip and stops its marquee; the message content
            // is not read.
            ShowNewLL.setVisibility(View.GONE);
            ShowNewTV.setEllipsize(TextUtils.TruncateAt.END);
        }
    };


    Handler connectSocketHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Signs in again and reconnects the socket when a reconnect message is posted.
            onSign(SocketWorker);
            onWebSoketConnect();
        }
    };

    /**
     * platform listiner
     */
    PlatformActionListener listiner = new PlatformActionListener()
    {

        @Override
        public void onCancel(Platform arg0, int arg1)
        {
            showShareMessage(getString(R.string.lbl_share_cancle));
        }

        @Override
        public void onComplete(Platform arg0, int arg1,
                               HashMap<String, Object> arg2)
        {
            showShareMessage(getString(R.string.lbl_share_success));
        }

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2)
        {
            showShareMessage(getString(R.string.lbl_share_error));
            Log.i("---------", arg2.toString());

        }
    };

    private Handler fxhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Only type 200 shows a toast, with the text from "str"; the "content" read above is
            // discarded.
            int type = msg.getData().getInt("type");
            msg.getData().getString("content");
            if (type == 200)
            {
                String str = msg.getData().getString("str");
                Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Visitors gathered for the current arrival banner; cleared each time the banner hides.
     */
    private List<LiveSignBean> liveSignBeans;

}
