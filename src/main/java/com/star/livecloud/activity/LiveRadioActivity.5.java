package com.star.livecloud.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import com.alivc.live.pusher.AlivcLivePushBGMListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.star.livecloud.R;
import com.star.livecloud.adapter.AddMusicAdapter;
import com.star.livecloud.adapter.MusicAdapter;
import com.star.livecloud.bean.LiveVisterBean;
import com.star.livecloud.bean.MusicBean;
import com.star.livecloud.dialog.SimpleItemDialog;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.utils.LPAnimationManager;
import com.star.livecloud.utils.MusicFileDBUtils;
import java.util.List;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;
import org.selrivo.net.NetWorkSpeedUtils;
import org.selrivo.widget.ChatEditText;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Live broadcast screen. It pushes the stream through AlivcLivePusher and mixes in background
 * music chosen by the host. It also shows viewers and their chat controls, network speed, gifts
 * and sharing.
 */
public class LiveRadioActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Message `what` code sent to alivcLivePushNetwork_handler when a background track ends and
     * single-track loop is off.
     */
    public static final int onCompleted = 23340;
    private AlivcLivePusher mAlivcLivePusher;
    private int nowProductCou;

    @BindView(R.id.fl_main_liveradio_activity)
    FrameLayout rootView;// 最外部layout

    @BindView(R.id.llAllBan)
    LinearLayout llAllBan;
    @BindView(R.id.llGongGao)
    LinearLayout llGongGao;
    @BindView(R.id.llShowVisterDialog)
    LinearLayout llShowVisterDialog;

    private LinearLayout buttombottonLinearLayout;

    private TextView goodsCount;
    private ImageView ivWifiStatus;
    private TextView tvNetSpeed;
    private TextView tv4GStatus;
    private LinearLayout LLwangsu;
    private TextView tvNetPoor;
    private ImageView ivIGiftGIF;

    private TextView tvVisiterCount;
    private TextView tvVisiterCountMore;

    private ImageView ivUserIcon;
    private TextView tvUserName;
    private TextView tvLastSay;
    private TextView tvInit;
    private RelativeLayout rlToast;

    private PullToRefreshListView visterListView;
    private ChatEditText etContent;
    private TextView tvPlayTime;

    private long startTime;
    private NetWorkSpeedUtils netWorkSpeedUtils;

    private List<LiveVisterBean> visterData;
    private int banSayPos;
    private PopupWindow banSayPopupWindow;
    private TextView banSayNameTV;
    private RoundedImageView banSayHeadIV;
    private TextView ifBanTextView;
    private ImageView setmuteImageView;

    private RecyclerView reMusic;//右侧音乐列表
    private MusicAdapter musicAdapter;
    private RecyclerView reAddMusic;//添加音乐列表
    private AddMusicAdapter addMusicAdapter;
    private MusicBean playBean;
    private CheckBox cbStartMusic;//开始与暂停播放音乐
    private CheckBox cbMuteMusic;//背景音乐静音
    private CheckBox cbLoopMusic;//单曲循环
    private SeekBar sbVolume;//音量控制条
    private int volume;
    private TwoSimpleItemDialog deletingMusicDialog;
    private LinearLayout mGiftContainer;

    private int playIndex;

    PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh;

    SimpleItemDialog simpleItemDialog;

    View.OnClickListener myClickListener;

    @SuppressLint("HandlerLeak")
    private Handler timer_handler;
    @SuppressLint("HandlerLeak")
    private Handler alivcLivePushNetwork_handler;

    /**
     * Wires every control on the screen. mAlivcLivePusher, myClickListener, lvRefresh,
     * timer_handler, alivcLivePushNetwork_handler and the ban-say popup views must already be set,
     * because they are used here directly.
     */
    private void initView() {
        simpleItemDialog = new SimpleItemDialog(mContext);
        findViewById(R.id.ivFenxiang).setOnClickListener(myClickListener);
        findViewById(R.id.ivTuichu).setOnClickListener(myClickListener);
        findViewById(R.id.ivChat).setOnClickListener(myClickListener);
        findViewById(R.id.btnSend).setOnClickListener(myClickListener);
        findViewById(R.id.ivSayClose).setOnClickListener(myClickListener);
        findViewById(R.id.llVisitedListHeader).setOnClickListener(myClickListener);
        findViewById(R.id.llCloseParticipateList).setOnClickListener(myClickListener);
        llShowVisterDialog.setOnClickListener(myClickListener);
        findViewById(R.id.llShareBlank).setOnClickListener(myClickListener);
        findViewById(R.id.llCancleShare).setOnClickListener(myClickListener);
        findViewById(R.id.llQRBlank).setOnClickListener(myClickListener);
        findViewById(R.id.llShareQrCode).setOnClickListener(myClickListener);
        findViewById(R.id.llWechat).setOnClickListener(myClickListener);
        findViewById(R.id.llWechatMiniProgram).setOnClickListener(myClickListener);
        findViewById(R.id.llWechatMoment).setOnClickListener(myClickListener);
        findViewById(R.id.llQQ).setOnClickListener(myClickListener);
        findViewById(R.id.llQQZone).setOnClickListener(myClickListener);
        findViewById(R.id.llCopyLink).setOnClickListener(myClickListener);
        findViewById(R.id.llMusic).setOnClickListener(myClickListener);
        findViewById(R.id.ll_music_blank).setOnClickListener(myClickListener);
        findViewById(R.id.add_music).setOnClickListener(myClickListener);
        findViewById(R.id.bt_add_music_back).setOnClickListener(myClickListener);

        findViewById(R.id.loLastSay).setVisibility(View.GONE);

        findViewById(R.id.ll_picture).setOnClickListener(myClickListener);
        findViewById(R.id.ivMore).setOnClickListener(myClickListener);
        findViewById(R.id.llMoreBlank).setOnClickListener(myClickListener);
        findViewById(R.id.llMute).setOnClickListener(myClickListener);

        ivIGiftGIF = findViewById(R.id.iv_Gift_GIF);

        llGongGao.setOnClickListener(myClickListener);
        llAllBan.setOnClickListener(myClickListener);

        setmuteImageView = findViewById(R.id.iv_setmute_live_activity);
        buttombottonLinearLayout = findViewById(R.id.ll_buttom_livecamera_activity);
        reMusic = findViewById(R.id.re_music);
        reAddMusic = findViewById(R.id.re_music_add);
        cbStartMusic = findViewById(R.id.cb_start_music);
        cbMuteMusic = findViewById(R.id.cb_mute_music);
        cbLoopMusic = findViewById(R.id.cb_loop_music);
        sbVolume = findViewById(R.id.sb_volume);

        //礼物飘屏
        LPAnimationManager.init(this);
        // The gift animation manager is initialised with this activity before the container is
        // registered with it.
        mGiftContainer = findViewById(R.id.ll_gift_container);
        LPAnimationManager.addGiftContainer(mGiftContainer);

        //音量进度监听
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The value is remembered so that unmuting can restore it.
                volume = progress;
                mAlivcLivePusher.setBGMVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        findViewById(R.id.ivGoods).setOnClickListener(myClickListener);
        goodsCount = findViewById(R.id.tvGoddsCount);
        // The badge holds at most two digits. For example, 150 goods show as "99+".
        if (nowProductCou <= 99) {
            goodsCount.setText(nowProductCou + "");
        } else {
            goodsCount.setText("99+");
        }

        ivWifiStatus = findViewById(R.id.ivWifiStatus);
        tvNetSpeed = findViewById(R.id.tvNetSpeed);
        tv4GStatus = findViewById(R.id.tv4GStatus);
        LLwangsu = findViewById(R.id.flow_ll);
        tvNetPoor = findViewById(R.id.tvNetpoor);
        tvVisiterCount = findViewById(R.id.tvVisiterCount);
        ivUserIcon = findViewById(R.id.userIcon);
        tvUserName = findViewById(R.id.userName);
        tvVisiterCountMore = findViewById(R.id.tvVisiterCountMore);
        tvLastSay = findViewById(R.id.tvLastSay);
        tvInit = findViewById(R.id.tvInit);
        rlToast = findViewById(R.id.loToast);
        etContent = findViewById(R.id.etContent);
        // The chat box handles the back key itself. Back closes the chat frame and the keyboard,
        // and returning true stops the back press from reaching the activity.
        etContent.setProcessingBack(true);
        etContent.setOnBackPressListener(new ChatEditText.OnBackPressListener() {
            @Override
            public boolean onBackPressed() {
                findViewById(R.id.loChatFrame).setVisibility(View.GONE);
                MyUtil.hideKeyboard(mContext);
                return true;
            }
        });
        // The play clock starts from zero and reads "00:00:00" until updates arrive.
        startTime = 0l;
        tvPlayTime = findViewById(R.id.tvPlayTime);
        tvPlayTime.setText("00:00:00");

        // Speed readings are delivered through timer_handler. Display starts 4000 ms later, after
        // the screen has settled.
        netWorkSpeedUtils = new NetWorkSpeedUtils(mContext, timer_handler);
        // 开始执行
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // 展示网速
                netWorkSpeedUtils.startShowNetSpeed();
            }
        }, 4000);

        // 初始化广播
        initBroadcastReceiver();

        getMiniProgramQRCode();

        // 参与者列表
        visterListView = findViewById(R.id.lvListVisiter);
        visterListView.setOnRefreshListener(lvRefresh);
        visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        visterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions from the pull-to-refresh list count a header row ahead of the data, so
                // row i maps to visterData index i - 1.
                banSayPos = i - 1;
                MyGlideUtil.loadByBurglarproofChain(mContext, visterData.get(banSayPos).getHeadimgurl(), MyGlideUtil.getDefaulOptions(), banSayHeadIV);
                banSayNameTV.setText(visterData.get(banSayPos).getName() + "");

                // A say status of "2" marks a viewer who is already banned, so the popup offers to
                // lift the ban instead of applying it.
                if ("2".equals(visterData.get(banSayPos).getSay_status())) {
                    ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_cancle_bansay));
                } else {
                    ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_bansay));
                }
                banSayPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });

        //设置音乐列表适配器
        musicAdapter = new MusicAdapter();

        reMusic.setLayoutManager(new LinearLayoutManager(this));
        reMusic.setAdapter(musicAdapter);

        //添加音乐列表适配器
        addMusicAdapter = new AddMusicAdapter();

        reAddMusic.setLayoutManager(new LinearLayoutManager(this));
        reAddMusic.setAdapter(addMusicAdapter);

        // A null result from the music store means no saved playlist. The controls are hidden and
        // the empty view is shown instead of an empty list.
        if (MusicFileDBUtils.getMusicFileDB() != null) {
            musicAdapter.setNewData(MusicFileDBUtils.getMusicFileDB());
        } else {
            findViewById(R.id.ll_music_control).setVisibility(View.GONE);
            musicAdapter.setEmptyView(getErrorMusicView());
        }

        // Toggles a song between the library list and the playlist. The library row's select flag
        // always follows whether the song is in the playlist and in MusicFileDBUtils.
        addMusicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MusicBean item = addMusicAdapter.getData().get(position);
                if (item.isSelect()) {

                    item.setSelect(false);

                    //遍历已经添加的音乐列表，找到相同的音乐删除，如果已经添加的音乐列表里面有该音乐，此时该音乐可能正在播放或者暂停
                    for (int i = 0; i < musicAdapter.getData().size(); i++) {
                        if (musicAdapter.getData().get(i).getId() == addMusicAdapter.getData().get(position).getId()) {
                            musicAdapter.remove(i);

                            if (musicAdapter.getData().size() == 0) {
                                findViewById(R.id.ll_music_control).setVisibility(View.GONE);
                                musicAdapter.setEmptyView(getErrorMusicView());
                            }

                            // When the removed song is the one playing, playBean is cleared and
                            // playback stopped. The next start then falls back to the first row.
                            // The loop and start boxes are cleared only when loop was on.
                            if (playBean != null && playBean.getId() == addMusicAdapter.getData().get(position).getId()) {

                                playBean = null;

                                mAlivcLivePusher.stopBGMAsync();
                                if (cbLoopMusic.isChecked()) {
                                    cbLoopMusic.setChecked(false);
                                    cbStartMusic.setChecked(false);
                                }
                            }
                        }
                    }

                    MusicFileDBUtils.deleteMusic(item.getId());
                } else {
                    MusicFileDBUtils.addMusicFile(item);

                    musicAdapter.addData(item);
                    item.setSelect(true);
                    // The control bar is hidden whenever the playlist is empty. Adding the first
                    // song shows it again and drops the footer left from the empty state.
                    if (findViewById(R.id.ll_music_control).getVisibility() == View.GONE) {
                        findViewById(R.id.ll_music_control).setVisibility(View.VISIBLE);
                        musicAdapter.removeAllFooterView();
                    }
                }

                // Refreshes the library row so its selected mark matches the new state.
                addMusicAdapter.setData(position, item);
            }
        });

        musicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The position is captured when the delete button is tapped and is used once the
                // host confirms. The song is stopped only if it is the playing row and is marked
                // clicked.
                deletingMusicDialog = new TwoSimpleItemDialog(LiveRadioActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        deletingMusicDialog.dismiss();
                        MusicBean musicBean = (MusicBean) adapter.getData().get(position);

                        if (position == playIndex) {
                            if (musicBean.isClick()) {
                                mAlivcLivePusher.stopBGMAsync();
                                cbStartMusic.setChecked(false);
                            }
                        }

                        MusicFileDBUtils.deleteMusic(musicBean.getId());
                        adapter.remove(position);

                        // Emptying the playlist restores the same empty state as startup.
                        if (adapter.getData().size() == 0) {
                            findViewById(R.id.ll_music_control).setVisibility(View.GONE);
                            musicAdapter.setEmptyView(getErrorMusicView());
                        }
                    }
                });
                deletingMusicDialog.show(getResources().getString(R.string.do_you_want_to_remove_songs));

            }
        });

        musicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The song is marked as clicked before the start box is checked. The start
                // listener then sees a clicked song and skips resumeBGM, leaving startBGMAsync
                // below to open the new file.
                playBean = (MusicBean) adapter.getData().get(position);
                playIndex = position;
                playBean.setClick(true);

                if (!cbStartMusic.isChecked()) {
                    cbStartMusic.setChecked(true);
                }
                musicAdapter.setData(position, playBean);

                //当播放一首音乐的时候，其他音乐播放状态取消
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (i != position) {
                        MusicBean items = musicAdapter.getData().get(i);
                        items.setClick(false);
                        musicAdapter.setData(i, items);
                    }
                }

                mAlivcLivePusher.startBGMAsync(playBean.getmPath());
            }
        });

        mAlivcLivePusher.setLivePushBGMListener(new AlivcLivePushBGMListener() {
            @Override
            public void onOpenFailed() {
                //打开背景音乐文件失败后的回调
            }

            @Override
            public void onStarted() {
                //打开背景音乐成功后的回调
            }

            @Override
            public void onStoped() {
                //停止背景音乐
            }

            @Override
            public void onPaused() {
                //背景音乐暂停播放
            }

            @Override
            public void onResumed() {
                //背景音乐恢复播放
            }

            @Override
            public void onProgress(long curPosition, long duration) {
                //背景音乐播放进度
                Log.d("音乐进度", "总进度" + curPosition + "-----当前进度" + duration);
            }

            // This callback comes from the pusher, not from the UI. It hands off to the handler so
            // that the follow-up work runs through the message queue. With loop on, the pusher
            // repeats the track itself and nothing is sent.
            @Override
            public void onCompleted() {
                //背景音乐播放完成后的回调
                if (!cbLoopMusic.isChecked()) {
                    Message message = Message.obtain();
                    message.what = onCompleted;
                    alivcLivePushNetwork_handler.sendMessage(message);
                }
            }

            @Override
            public void onDownloadTimeout() {
                //获取背景音乐超时回调
            }
        });

        // An unchecked box means muted. Volume is forced to 0 and the slider is locked, while the
        // slider's last value is kept in volume. Re-checking restores that value, or 30 if it was
        // 0, so unmuting is never silent.
        cbMuteMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b) {
                    mAlivcLivePusher.setBGMVolume(0);
                    sbVolume.setEnabled(false);
                } else {
                    sbVolume.setEnabled(true);
                    if (volume == 0) {
                        mAlivcLivePusher.setBGMVolume(30);
                    } else {
                        mAlivcLivePusher.setBGMVolume(volume);
                    }
                }
            }
        });

        // The pusher loops the current track when this is on. When it is off, onCompleted posts
        // the handoff message instead.
        cbLoopMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mAlivcLivePusher.setBGMLoop(b);
                if (b)
                    MyUtil.showToast(MyGlobal.getContext(),getString(R.string.music_single_cycle));
                else
                    MyUtil.showToast(MyGlobal.getContext(),getString(R.string.music_list_loop));
            }
        });

        // The clicked flag on playBean tells a song that was just started apart from one that was
        // paused. Checking the box resumes only an unclicked song. With no song chosen yet, it
        // starts the first row of the list.
        cbStartMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                System.out.println("hbh--isChecked:" + isChecked);
                if (isChecked) {
                    if (playBean != null) {
                        if (!playBean.isClick()) {
                            mAlivcLivePusher.resumeBGM();
                        }
                        playBean.setClick(true);
                    } else {
                        playBean = musicAdapter.getData().get(0);
                        playIndex = 0;
                        mAlivcLivePusher.startBGMAsync(playBean.getmPath());
                        playBean.setClick(true);
                        musicAdapter.setData(playIndex, playBean);
                    }
                } else {
                    // playBean is cleared when the playing song is removed from the list
                    if (playBean != null) {
                        playBean.setClick(false);
                    }
                    mAlivcLivePusher.pauseBGM();
                }
            }
        });

    }

}
