package com.star.livecloud.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.star.livecloud.utils.AppBaseUtils;
import com.star.livecloud.utils.LPAnimationManager;
import com.star.livecloud.utils.MusicFileDBUtils;
import java.util.List;
import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;
import org.selrivo.widget.ChatEditText;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Anchor live screen: camera push through AlivcLivePusher, with background music, beauty bars, a
 * visitor list with a ban popup, and a chat box.
 */
public class LiveCameraActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {
    private TextView tvNetPoor, tvNetSpeed, tv4GStatus;//注意，哪个看得到显示哪个
    private TextView tvLastSay, tvUserName, tvInit, tvPlayTime, tvVisiterCount, tvVisiterCountMore;
    private ImageView ivUserIcon;
    /**
     * Message.what value used to report that a background track has finished.
     */
    public static final int onCompleted = 23340;
    private ImageView ivWifiStatus;//wifi的图标
    private RecyclerView reMusic, reAddMusic;
    private CheckBox cbMuteMusic, cbLoopMusic, cbStartMusic;
    private TwoSimpleItemDialog deletingMusicDialog;
    private MusicAdapter musicAdapter;
    private AddMusicAdapter addMusicAdapter;
    private MusicBean playBean;
    /**
     * Row in musicAdapter of the track held in playBean.
     */
    private int playIndex;
    /**
     * Last music volume. A value of 0 makes unmuting fall back to 30.
     */
    private int volume;

    @SuppressLint("HandlerLeak")
    private Handler alivcLivePushNetwork_handler;
    @BindView(R.id.fl_main_liveradio_activity)
    FrameLayout rootView;
    @BindView(R.id.llAllBan)
    LinearLayout llAllBan;
    @BindView(R.id.llGongGao)
    LinearLayout llGongGao;
    @BindView(R.id.llShowVisterDialog)
    LinearLayout llShowVisterDialog;
    private LinearLayout buttombottonLinearLayout, LLwangsu;//需要关闭可视的底部布局的父布局
    private ChatEditText etContent;
    private boolean screenOrientation;//是否是横屏
    private PullToRefreshListView visterListView;
    private TextView mirrorTextView, ifBanTextView;//mirrorTextView:前置摄像头的镜像按钮的显示TextView
    private ImageView setmuteImageView, lightImageView, ivIGiftGIF;//setmuteImageView 是主播端的mute按钮;lightImageView:闪光的imageView
    private RoundedImageView banSayHeadIV;
    private TextView banSayNameTV;
    private RelativeLayout rlToast;
    private List<LiveVisterBean> visterData;
    private TextView goodsCount;
    private int nowProductCou;

    public SeekBar sbDaYan;
    public SeekBar sbMeiBai;
    public SeekBar sbMeiYan;
    public SeekBar sbSouLian;
    public SeekBar sbVolume;

    SimpleItemDialog simpleItemDialog;
    private long startTime;
    private int banSayPos;
    private PopupWindow banSayPopupWindow;
    private boolean f_beauty;
    private LinearLayout mGiftContainer;

    PullToRefreshBase.OnRefreshListener2<ListView> lvRefresh;
    View.OnClickListener myClickListener;
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;

    private AlivcLivePusher mAlivcLivePusher;

    /**
     * Reads screenOrientation, nowProductCou and f_beauty, and hands over myClickListener,
     * lvRefresh and onSeekBarChangeListener as they are now, so all of them must be set before
     * this runs. mAlivcLivePusher is used directly further down, so it must not be null here.
     */
    private void initView() {

        simpleItemDialog = new SimpleItemDialog(mContext);

        findViewById(R.id.ivFenxiang).setOnClickListener(myClickListener);
        findViewById(R.id.llMute).setOnClickListener(myClickListener);
        llGongGao.setOnClickListener(myClickListener);
        llAllBan.setOnClickListener(myClickListener);
        setmuteImageView = (ImageView) findViewById(R.id.iv_setmute_live_activity);

        findViewById(R.id.ivTuichu).setOnClickListener(myClickListener);
        buttombottonLinearLayout = (LinearLayout) findViewById(R.id.ll_buttom_livecamera_activity);

        findViewById(R.id.ivChat).setOnClickListener(myClickListener);
        findViewById(R.id.ivBeauty).setOnClickListener(myClickListener);
        findViewById(R.id.llCamera).setOnClickListener(myClickListener);
        findViewById(R.id.llLight).setOnClickListener(myClickListener);
        findViewById(R.id.ll_focusing).setOnClickListener(myClickListener);
        lightImageView = (ImageView) findViewById(R.id.iv_light_live_activity);

        findViewById(R.id.btnSend).setOnClickListener(myClickListener);
        findViewById(R.id.ivSayClose).setOnClickListener(myClickListener);
        findViewById(R.id.llVisitedListHeader).setOnClickListener(myClickListener);
        findViewById(R.id.llVisitedList).setVisibility(View.GONE);
        findViewById(R.id.llCloseParticipateList).setOnClickListener(myClickListener);
        llShowVisterDialog.setOnClickListener(myClickListener);
        findViewById(R.id.llResetMeiYan).setOnClickListener(myClickListener);
        findViewById(R.id.llMeiYanBlank).setOnClickListener(myClickListener);

        findViewById(R.id.ivGoods).setOnClickListener(myClickListener);
        // The blank area beside the add-music panel is clickable only when screenOrientation is
        // set.
        if (screenOrientation) {
            findViewById(R.id.ll__add_music_blank).setOnClickListener(myClickListener);
        }


        reMusic = (RecyclerView) findViewById(R.id.re_music);
        reAddMusic = (RecyclerView) findViewById(R.id.re_music_add);

        cbStartMusic = (CheckBox) findViewById(R.id.cb_start_music);
        cbMuteMusic = (CheckBox) findViewById(R.id.cb_mute_music);
        cbLoopMusic = (CheckBox) findViewById(R.id.cb_loop_music);


        ivIGiftGIF = (ImageView) findViewById(R.id.iv_Gift_GIF);
        goodsCount = (TextView) findViewById(R.id.tvGoddsCount);

        LPAnimationManager.init(this);
        mGiftContainer = (LinearLayout) findViewById(R.id.ll_gift_container);
        LPAnimationManager.addGiftContainer(mGiftContainer);

        // Counts above 99 are shown as "99+". For example, 120 shows "99+" and 42 shows "42".
        if (nowProductCou <= 99) {
            goodsCount.setText(nowProductCou + "");
        } else {
            goodsCount.setText("99+");
        }

        //更多

        findViewById(R.id.ivMore).setOnClickListener(myClickListener);
        findViewById(R.id.llMoreBlank).setOnClickListener(myClickListener);
        findViewById(R.id.llMirror).setOnClickListener(myClickListener);
        mirrorTextView = (TextView) findViewById(R.id.tv_mirror_live_activity);
        findViewById(R.id.llMusic).setOnClickListener(myClickListener);

        findViewById(R.id.llAllBan).setOnClickListener(myClickListener);//禁言
        findViewById(R.id.llGongGao).setOnClickListener(myClickListener);//公告

        findViewById(R.id.ll_music_blank).setOnClickListener(myClickListener);//音乐左边的空白处
        findViewById(R.id.add_music).setOnClickListener(myClickListener);//添加音乐
        findViewById(R.id.bt_add_music_back).setOnClickListener(myClickListener);//返回

        sbMeiYan = (SeekBar) findViewById(R.id.sbMeiYan);
        sbMeiBai = (SeekBar) findViewById(R.id.sbMeiBai);
        sbSouLian = (SeekBar) findViewById(R.id.sbSouLian);
        sbDaYan = (SeekBar) findViewById(R.id.sbDaYan);
        sbVolume = (SeekBar) findViewById(R.id.sb_volume);


        sbMeiYan.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbMeiBai.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbSouLian.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbDaYan.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbVolume.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // The bars are filled from the saved beauty settings after the listener is attached.
        // setProgress therefore calls the listener with fromUser set to false.
        int BeautyWhite = AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyWhite;
        int BeautyBuffing = AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBuffing;
        int BeautyThinFace = AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyThinFace;
        int BeautyBigEye = AppBaseUtils.getInstance().aliPushConfig.beautyData.beautyBigEye;

        // Smoothing (buffing) drives sbMeiYan and whitening drives sbMeiBai. Do not swap these
        // two.
        sbMeiYan.setProgress(BeautyBuffing);
        sbMeiBai.setProgress(BeautyWhite);
        sbSouLian.setProgress(BeautyThinFace);
        sbDaYan.setProgress(BeautyBigEye);

        findViewById(R.id.ivBeauty).setSelected(f_beauty);
        tvNetSpeed = (TextView) findViewById(R.id.tvNetSpeed);
        tvNetPoor = (TextView) findViewById(R.id.tvNetpoor);
        tv4GStatus = (TextView) findViewById(R.id.tv4GStatus);
        LLwangsu = (LinearLayout) findViewById(R.id.flow_ll);
        ivWifiStatus = (ImageView) findViewById(R.id.ivWifiStatus);
        findViewById(R.id.loLastSay).setVisibility(View.GONE);

        tvVisiterCount = (TextView) findViewById(R.id.tvVisiterCount);
        ivUserIcon = (ImageView) findViewById(R.id.userIcon);
        tvUserName = (TextView) findViewById(R.id.userName);
        tvVisiterCountMore = (TextView) findViewById(R.id.tvVisiterCountMore);
        tvLastSay = (TextView) findViewById(R.id.tvLastSay);
        tvInit = (TextView) findViewById(R.id.tvInit);
        rlToast = (RelativeLayout) findViewById(R.id.loToast);


        etContent = (ChatEditText) findViewById(R.id.etContent);
        etContent.setProcessingBack(true);
        etContent.setOnBackPressListener(new ChatEditText.OnBackPressListener() {

            @Override
            public boolean onBackPressed() {
                // Back from the chat box closes the chat frame and hides the keyboard.
                findViewById(R.id.loChatFrame).setVisibility(View.GONE);
                MyUtil.hideKeyboard(mContext);

                return true;
            }
        });
        // Resets the play clock so the time display starts at 00:00:00.
        startTime = 0;
        tvPlayTime = (TextView) findViewById(R.id.tvPlayTime);
        tvPlayTime.setText("00:00:00");
        // The main frame is the screen height minus 20dp. The width is taken instead when
        // screenOrientation is set. For example, 1920px with a density of 3 gives 1920 - 60 =
        // 1860px.
        int hh = (screenOrientation) ? MyUtil.getDisPlayWidth(mContext) : MyUtil.getDisPlayHeight(mContext);
        ((FrameLayout) findViewById(R.id.loMainFrame)).setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, hh - MyUtil.convertDipToPixels(mContext, 20)));

        initBroadcastReceiver();

        getMiniProgramInfo();


        visterListView = (PullToRefreshListView) findViewById(R.id.lvListVisiter);
        visterListView.setOnRefreshListener(lvRefresh);
        visterListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        visterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The pull-to-refresh list puts its own header row at position 0, so a list
                // position is one ahead of the index in visterData.
                banSayPos = position - 1;
                MyGlideUtil.loadByBurglarproofChain(mContext, visterData.get(banSayPos).getHeadimgurl()
                        , MyGlideUtil.getDefaulOptions(), banSayHeadIV);
                banSayNameTV.setText(visterData.get(banSayPos).getName() + "");

                // A say_status of "2" means the popup offers to lift the ban; any other value
                // offers to ban.
                if ("2".equals(visterData.get(banSayPos).getSay_status())) {
                    ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_cancle_bansay));
                } else {
                    ifBanTextView.setText(getResources().getString(R.string.activiti_liveradio_bansay));
                }

                banSayPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });

        musicAdapter = new MusicAdapter();
        reMusic.setLayoutManager(new LinearLayoutManager(this));
        reMusic.setAdapter(musicAdapter);

        addMusicAdapter = new AddMusicAdapter();
        reAddMusic.setLayoutManager(new LinearLayoutManager(this));
        reAddMusic.setAdapter(addMusicAdapter);

        // No stored music means the controls stay hidden and only the empty view is shown.
        if (MusicFileDBUtils.getMusicFileDB() == null) {
            findViewById(R.id.ll_music_control).setVisibility(View.GONE);
            musicAdapter.setEmptyView(getErrorMusicView());
        } else {
            musicAdapter.setNewData(MusicFileDBUtils.getMusicFileDB());
        }

        //加号adapter的点击监听（里面）
        addMusicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // This is the same object that is later written back to the add list at position.
                final MusicBean musicBean = (MusicBean) addMusicAdapter.getData().get(position);
                if (musicBean.isSelect()) {//添加的音乐取消的时候
                    musicBean.setSelect(false);
                    for (int i = 0; i < musicAdapter.getData().size(); i++) {
                        if (((MusicBean) musicAdapter.getData().get(i)).getId() == ((MusicBean) addMusicAdapter.getData().get(position)).getId()) {
                            musicAdapter.remove(i);
                            // The last track has gone, so the screen returns to its startup state
                            // for an empty list: controls hidden and the empty view shown.
                            if (musicAdapter.getData().size() == 0) {//防止删到没有

                                findViewById(R.id.ll_music_control).setVisibility(View.GONE);//没有一开始就展示出来
                                musicAdapter.setEmptyView(getErrorMusicView());


                            }
                            // Removing the track that is playing stops the music and forgets
                            // playBean. If loop mode was on, both Loop and Start are unchecked.
                            if (playBean != null && playBean.getId() == ((MusicBean) addMusicAdapter.getData().get(position)).getId()) {

                                playBean = null;
                                mAlivcLivePusher.stopBGMAsync();
                                if (cbLoopMusic.isChecked()) {
                                    cbLoopMusic.setChecked(false);
                                    cbStartMusic.setChecked(false);
                                }

                            }
                        }
                    }
                    // The stored entry is deleted whether or not a matching row was found in the
                    // music list.
                    MusicFileDBUtils.deleteMusic(musicBean.getId());//数据库

                } else {//添加的音乐添加的时候
                    // The entry is stored first, then the bean is added to the music list, then it
                    // is marked as selected in the add list.
                    MusicFileDBUtils.addMusicFile(musicBean);//数据库

                    musicAdapter.addData(musicBean);//添加所有的Music
                    musicBean.setSelect(true);

                    // A hidden control row means the music list was empty. Show the controls again
                    // and remove the empty footer.
                    if (findViewById(R.id.ll_music_control).getVisibility() == View.GONE) {//没有一开始就展示出来
                        findViewById(R.id.ll_music_control).setVisibility(View.VISIBLE);
                        musicAdapter.removeAllFooterView();
                    }
                }

                // Writes the bean back so the row redraws with its new selected state.
                addMusicAdapter.setData(position, musicBean);//自身的changge

            }
        });

        //音乐后面的删除键的adapter点击事件（单个删除）
        musicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                deletingMusicDialog = new TwoSimpleItemDialog(LiveCameraActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deletingMusicDialog.dismiss();

                        // position is the row that was tapped when the dialog was built. A new
                        // dialog is created for every tap.
                        MusicBean musicBean = (MusicBean) adapter.getData().get(position);
                        // Playback stops only when the deleted row is the one playing. Deleting
                        // any other row leaves the music running.
                        if (position == playIndex && musicBean.isClick()) {
                            mAlivcLivePusher.stopBGMAsync();
                            cbStartMusic.setChecked(false);
                        }

                        MusicFileDBUtils.deleteMusic(musicBean.getId());//数据库处理

                        adapter.remove(position);//musicAdapter自身的

                        if (adapter.getData().size() == 0) {

                            findViewById(R.id.ll_music_control).setVisibility(View.GONE);//没有一开始就展示出来
                            musicAdapter.setEmptyView(getErrorMusicView());
                        }
                    }
                });

                deletingMusicDialog.show(getResources().getString(R.string.do_you_want_to_remove_songs));

            }
        });

        //音乐adapter的点击监听
        musicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // playBean and its click flag are set before cbStartMusic is checked. That check
                // runs the start listener at once, which then sees a clicked bean and neither
                // resumes nor starts row 0.
                playBean = (MusicBean) adapter.getData().get(position);
                playIndex = position;
                playBean.setClick(true);
                if (!cbStartMusic.isChecked()) {//防止播放的音乐没有打开
                    cbStartMusic.setChecked(true);
                }
                // Redraws the tapped row with its click flag set.
                musicAdapter.setData(position, playBean);//自身的changge
                //其他的播放关闭
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (i != position) {
                        MusicBean tempBean = (MusicBean) musicAdapter.getData().get(i);

                        tempBean.setClick(false);

                        musicAdapter.setData(i, tempBean);
                    }
                }
                // Starts the tapped track from the beginning even if another track was playing or
                // paused.
                mAlivcLivePusher.startBGMAsync(playBean.getmPath());

            }
        });

        //背景音乐的监听
        mAlivcLivePusher.setLivePushBGMListener(new AlivcLivePushBGMListener() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onStoped() {
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onResumed() {
            }

            @Override
            public void onProgress(long progress, long duration) {

                Log.d("音乐进度", "总进度" + progress + "-----当前进度" + duration);

            }

            @Override
            public void onCompleted() {

                // In single-track loop mode the pusher repeats the track itself through
                // setBGMLoop. Otherwise the end of the track is sent to
                // alivcLivePushNetwork_handler as onCompleted.
                if (!cbLoopMusic.isChecked()) {
                    Message message = Message.obtain();
                    message.what = onCompleted;
                    alivcLivePushNetwork_handler.sendMessage(message);
                }

            }

            @Override
            public void onDownloadTimeout() {
            }

            @Override
            public void onOpenFailed() {
            }
        });

        cbMuteMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Unchecked means muted: the music volume drops to 0 and the volume bar is locked.
                if (!b) {
                    mAlivcLivePusher.setBGMVolume(0);
                    sbVolume.setEnabled(false);//把seekbar给禁用
                } else {
                    sbVolume.setEnabled(true);

                    // A saved volume of 0 would keep the music silent after unmuting, so 30 is
                    // used instead.
                    if (volume == 0) {
                        mAlivcLivePusher.setBGMVolume(30);
                    } else {
                        mAlivcLivePusher.setBGMVolume(volume);
                    }
                }
            }
        });

        //循环单曲的竖向点击框
        cbLoopMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mAlivcLivePusher.setBGMLoop(b);
                if (b) {
                    MyUtil.showToast(MyGlobal.getContext(), getString(R.string.music_single_cycle));//单曲
                } else {
                    MyUtil.showToast(MyGlobal.getContext(), getString(R.string.music_list_loop));//列表循环
                }
            }
        });

        cbStartMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (playBean != null) {

                        // A bean that is not flagged as clicked was paused when Start was
                        // unchecked, so playback resumes instead of restarting. A clicked bean has
                        // already been started by the row tap.
                        if (!playBean.isClick()) {
                            mAlivcLivePusher.resumeBGM();
                        }
                    } else {
                        // Nothing has been chosen yet, so playback starts from the first row of
                        // the music list.
                        playBean = (MusicBean) musicAdapter.getData().get(0);

                        playIndex = 0;
                        mAlivcLivePusher.startBGMAsync(playBean.getmPath());
                        playBean.setClick(true);
                        musicAdapter.setData(playIndex, playBean);
                    }

                } else {
                    if (playBean != null) {
                        // Clearing the flag makes the next check of Start resume this track rather
                        // than skip it.
                        playBean.setClick(false);//把播放条目的状态设为未点击
                    }
                    mAlivcLivePusher.pauseBGM();
                }
            }
        });
    }
}
