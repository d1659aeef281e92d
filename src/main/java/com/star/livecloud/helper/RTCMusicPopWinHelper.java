/*
 * Runs the background-music panel of the live RTC screen. A bottom popup lists the saved tracks
 * with play, mute and volume controls, and a second full-height popup lists media found on the
 * device so tracks can be added or removed. Chosen tracks are stored through MusicFileDBUtils and
 * played through the accompaniment calls of the activity's mAliRtcEngine. playIndex and each
 * MusicBean's click flag mark the current track and are adjusted together whenever rows are
 * removed. currentPlayingType, updated by onAudioPlayingStateChanged, decides what the play button
 * does. The add panel and the empty-view actions use musicView and musicAdapter, which exist only
 * after popupMusic has built the music panel.
 */
package com.star.livecloud.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.rtc.AliRtcEngine.AliRtcAudioPlayingStatus;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioPlayingType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.star.livecloud.R;
import com.star.livecloud.activity.LiveRTCActivity;
import com.star.livecloud.adapter.AddMusicAdapter;
import com.star.livecloud.adapter.MusicRTCAdapter;
import com.star.livecloud.bean.MusicBean;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.myview.CommonPopupWindow;
import com.star.livecloud.myview.SpaceItemDecoration;
import com.star.livecloud.utils.DensityUtil;
import com.star.livecloud.utils.MusicFileDBUtils;
import com.star.livecloud.utils.MusicFileUtils;
import com.star.livecloud.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class RTCMusicPopWinHelper {

    private LiveRTCActivity mContext;
    /**
     * Built once on the first popupMusic call and reshown afterwards, so the list and control
     * state survive between showings.
     */
    private CommonPopupWindow popWinMusic;
    private View rootView;
    private SeekBar sbVolume;
    private CheckBox cbMuteMusic;
    /**
     * Rows handed to musicAdapter when the panel is built; the click handlers index it with the
     * same positions the adapter reports.
     */
    private List<MusicBean> musicList = new ArrayList<>();
    private ImageView cbStartMusic;
    private ImageView cbLoopMusic;
    /**
     * Last playing type reported through onAudioPlayingStateChanged; it stays null until the first
     * report arrives.
     */
    private AliRtcAudioPlayingType currentPlayingType;
    /**
     * Position of the current track in the music list, or -1 when none has been chosen yet.
     */
    private int playIndex = -1;
    /**
     * Rebuilt on every popAddMusic call and set back to null by the panel's back button.
     */
    private CommonPopupWindow popWinAddMusic;
    /**
     * Created once per helper and reused by every add panel; its rows are cleared and reloaded
     * each time the panel is built.
     */
    private AddMusicAdapter addMusicAdapter = new AddMusicAdapter();
    private MusicRTCAdapter musicAdapter;
    private TwoSimpleItemDialog deletingMusicDialog;
    private View musicAddView;
    private View musicView;
    private RecyclerView rvMusic;

    public RTCMusicPopWinHelper(LiveRTCActivity liveMulActivity, View rootView) {
        this.mContext = liveMulActivity;
        this.rootView = rootView;
    }

    /**
     * Only the first call builds the window, so setPopupMusicView and the database load run once;
     * later calls just show the same window again at the bottom of rootView.
     */
    public void popupMusic() {
        if (popWinMusic == null) {
            popWinMusic = new CommonPopupWindow.Builder(mContext)
                    .setView(R.layout.popwin_live_rtc_music)
                    .setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                    .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                        @Override
                        public void getChildView(View view, int layoutResId, PopupWindow popupWindow) {
                            musicView = view;
                            setPopupMusicView(view, popupWindow);
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
        }
        popWinMusic.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        popWinMusic.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Hides the control row and installs an empty view with an add button when the list is null or
     * empty, and shows the control row otherwise.
     */
    private void updateEmptyMusicAndPanel(List<MusicBean> data) {
        if (data == null || data.isEmpty()) {
            musicView.findViewById(R.id.ll_music_control).setVisibility(View.GONE);
            musicAdapter.setEmptyView(getErrorAddMusicView());
        } else {
            musicView.findViewById(R.id.ll_music_control).setVisibility(View.VISIBLE);
        }
    }

    private void setPopupMusicView(View view, PopupWindow popupWindow) {
        cbStartMusic = view.findViewById(R.id.cb_start_music);
        cbMuteMusic = view.findViewById(R.id.cb_mute_music);
        cbLoopMusic = view.findViewById(R.id.cb_loop_music);
        sbVolume = view.findViewById(R.id.sb_volume);
        //添加新音乐
        ImageView addMusic = view.findViewById(R.id.add_music);
        addMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popAddMusic();
            }
        });
        rvMusic = view.findViewById(R.id.re_music);
        // Clearing first keeps rows from being doubled if the view is ever built again.
        musicList.clear();
        musicAdapter = new MusicRTCAdapter(musicList);
        rvMusic.setLayoutManager(new LinearLayoutManager(mContext));
        rvMusic.setAdapter(musicAdapter);
        musicAdapter.setEmptyView(getErrorAddMusicView());
        //读取已添加的音乐
        List<MusicBean> musicFileDB = MusicFileDBUtils.getMusicFileDB();
        // The panel state is decided from the database result before those rows are copied into
        // musicList.
        updateEmptyMusicAndPanel(musicFileDB);
        if (musicFileDB != null) {
            musicList.addAll(musicFileDB);
        }
        //音乐删除
        musicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                // On confirm, the row is dropped from the database and the adapter, and playIndex
                // is shifted to keep pointing at the same track. With playIndex 3 and row 1
                // deleted, playIndex becomes 2. If row 2 of three is playing and is deleted, size
                // is 2 and playIndex is clamped to 1. Deleting the only row clamps it to -1.
                deletingMusicDialog = new TwoSimpleItemDialog(mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deletingMusicDialog.dismiss();

                        MusicBean bean = (MusicBean) adapter.getData().get(position);
                        // Playback stops only when the removed row is the highlighted one.
                        if (bean.isClick()) {
                            stopAudioAccompany();
                        }
                        MusicFileDBUtils.deleteMusic((bean.getId()));
                        adapter.remove(position);
                        updateEmptyMusicAndPanel(adapter.getData());
                        int size = adapter.getData().size();
                        if (playIndex != -1) {
                            if (position < playIndex) {
                                playIndex--;
                            }
                            if (playIndex >= size) {
                                playIndex = size - 1;
                            }
                        }
                    }
                });
                deletingMusicDialog.show(mContext.getResources().getString(R.string.do_you_want_to_remove_songs));
            }
        });
        musicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the tapped row is flagged as clicked, and its file is restarted from the
                // beginning.
                MusicBean bean = (MusicBean) adapter.getData().get(position);
                int size = musicList.size();
                for (int i = 0; i < size; i++) {
                    if (i != position) {
                        musicList.get(i).setClick(false);
                    } else {
                        musicList.get(i).setClick(true);
                    }
                }
                musicAdapter.notifyDataSetChanged();
                // Both branches start playback of the tapped file; a different row only adds the
                // playIndex update.
                if (playIndex == position) {
                    //切换
                    startAudioAccompany(bean.getmPath());
                    updatePlayIcon(true);
                } else {
                    playIndex = position;
                    startAudioAccompany(bean.getmPath());
                    updatePlayIcon(true);
                }
            }
        });
        cbMuteMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means sound on. Unchecking sends volume 0 and locks the bar. Checking
                // sends the bar's current value, or 30 when the bar is at 0, without moving the
                // bar itself.
                if (!isChecked) {
                    setAudioAccompanyVolume(0);
                    sbVolume.setEnabled(false);
                } else {
                    sbVolume.setEnabled(true);
                    int currentVolume = sbVolume.getProgress();
                    //音量为0时恢复为默认音量30
                    if (currentVolume == 0) {
                        setAudioAccompanyVolume(30);
                    } else {
                        setAudioAccompanyVolume(currentVolume);
                    }
                }
            }
        });

        cbStartMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no track chosen, the button selects and starts row 0 and does nothing if
                // the list is empty. Otherwise it acts on the last reported type: paused resumes,
                // started or resumed pauses, and stopped replays the track at playIndex. A null
                // type, or any other type, leaves the button without effect.
                if (playIndex == -1) {
                    if (!musicList.isEmpty()) {
                        playIndex = 0;

                        int size = musicList.size();
                        for (int i = 0; i < size; i++) {
                            if (i == 0) {
                                musicList.get(i).setClick(true);
                            } else {
                                musicList.get(i).setClick(false);
                            }
                        }
                        musicAdapter.notifyDataSetChanged();
                        startAudioAccompany(musicList.get(0).getmPath());
                        updatePlayIcon(true);
                    }
                } else {
                    if (currentPlayingType != null) {
                        if (currentPlayingType == AliRtcAudioPlayingType.AliRtcAudioPlayingPaused) {
                            //继续播放
                            resumeAudioAccompany();
                            updatePlayIcon(true);
                        } else if (currentPlayingType == AliRtcAudioPlayingType.AliRtcAudioPlayingResumed
                                || currentPlayingType == AliRtcAudioPlayingType.AliRtcAudioPlayingStarted
                        ) {
                            //暂停播放
                            pauseAudioAccompany();
                            updatePlayIcon(false);
                        } else if (currentPlayingType == AliRtcAudioPlayingType.AliRtcAudioPlayingStopped) {
                            //播放当前歌曲
                            playAudio(playIndex);
                            updatePlayIcon(true);
                        }
                    }
                }
            }
        });
        // Every progress change is forwarded to the engine, whether or not the user made it.
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setAudioAccompanyVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Returns without playing when the list is empty or index is past the end; otherwise it
     * highlights just that row and starts its file.
     */
    private void playAudio(int index) {
        int size = musicList.size();
        if (size == 0) return;
        if (index >= size) return;
        for (int i = 0; i < size; i++) {
            musicList.get(i).setClick(i == index);
        }
        musicAdapter.notifyDataSetChanged();
        startAudioAccompany(musicList.get(index).getmPath());
    }

    /**
     * true sets the iv_start_music background and false sets iv_suspend_music.
     */
    private void updatePlayIcon(boolean isStart) {
        if (isStart) {
            cbStartMusic.setBackgroundResource(R.drawable.iv_start_music);
        } else {
            cbStartMusic.setBackgroundResource(R.drawable.iv_suspend_music);
        }
    }


    /**
     * Each engine wrapper below does nothing when the activity or its engine is null, so calls
     * made before the engine exists are dropped silently.
     */
    private void setAudioAccompanyVolume(int progress) {
        if (mContext != null && mContext.mAliRtcEngine != null) {
            mContext.mAliRtcEngine.setAudioAccompanyVolume(progress);
        }
    }

    private void resumeAudioAccompany() {
        if (mContext != null && mContext.mAliRtcEngine != null) {
            mContext.mAliRtcEngine.resumeAudioAccompany();
        }
    }


    /**
     * Because looping is off and the count is 1, each track ends once, and the Ended callback then
     * moves playback to the next row.
     */
    private void startAudioAccompany(String path) {
        if (mContext != null && mContext.mAliRtcEngine != null) {
            //参数 1、music_path：文件路径 2、is_loop：是否循环播放 3、publish：伴奏是否发布 4、count：进行播放的次数
            mContext.mAliRtcEngine.startAudioAccompany(path, false, false, 1);
        }
    }

    private void stopAudioAccompany() {
        if (mContext != null && mContext.mAliRtcEngine != null) {
            mContext.mAliRtcEngine.stopAudioAccompany();
        }
    }

    private void pauseAudioAccompany() {
        if (mContext != null && mContext.mAliRtcEngine != null) {
            mContext.mAliRtcEngine.pauseAudioAccompany();
        }
    }

    /*************************************************************************************************/
    //添加音乐
    private void popAddMusic() {
        // The popup takes the full screen height, and a new window is built on each call rather
        // than reused.
        int height = ScreenUtils.getScreenHeight(mContext);
        popWinAddMusic = new CommonPopupWindow.Builder(mContext)
                .setView(R.layout.popwin_live_rtc_music_add)
                .setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT, height)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId, PopupWindow popupWindow) {
                        musicAddView = view;
                        setPopupMusicAddView(view, popupWindow);
                    }
                })
                .setOutsideTouchable(true)
                .create();
        popWinAddMusic.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }


    private void setPopupMusicAddView(View addMusicView, PopupWindow popupWindow) {
        ImageView bt_add_music_back = addMusicView.findViewById(R.id.bt_add_music_back);
        bt_add_music_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the reference after dismissing makes the next popAddMusic build a fresh
                // window.
                if (popWinAddMusic != null) {
                    popWinAddMusic.dismiss();
                    popWinAddMusic = null;
                }
            }
        });
        RecyclerView re_music_add = addMusicView.findViewById(R.id.re_music_add);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(mContext, DensityUtil.px2dp(28));
        re_music_add.setLayoutManager(linearLayoutManager);
        re_music_add.addItemDecoration(spaceItemDecoration);
        // Old rows are cleared before the reload. addMusicData relies on musicAddView, which
        // getChildView assigns before calling this method.
        addMusicAdapter.getData().clear();
        addMusicData();
        re_music_add.setAdapter(addMusicAdapter);
        //添加或删除音乐
        addMusicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MusicBean bean = addMusicAdapter.getData().get(position);
                if (bean.isSelect()) {
                    bean.setSelect(false);
                    for (int i = 0; i < musicAdapter.getData().size(); i++) {
                        if ((musicAdapter.getData().get(i)).getId() == addMusicAdapter.getData().get(position).getId()) {
                            if (musicAdapter.getData().get(i).isClick()) {
                                //停止当前
                                stopAudioAccompany();
                            }
                            musicAdapter.remove(i);
                            if (playIndex != -1) {
                                if (i < playIndex) {
                                    playIndex--;
                                }
                                if (playIndex >= musicAdapter.getData().size()) {
                                    playIndex = musicAdapter.getData().size() - 1;
                                }
                            }
                            musicAdapter.notifyDataSetChanged();
                            updateEmptyMusicAndPanel(musicAdapter.getData());
                        }
                    }
                    MusicFileDBUtils.deleteMusic((bean.getId()));
                } else {
                    bean.setSelect(true);
                    MusicFileDBUtils.addMusicFile(bean);
                    musicAdapter.addData(bean);
                    if (musicView.findViewById(R.id.ll_music_control).getVisibility() == View.GONE) {
                        musicView.findViewById(R.id.ll_music_control).setVisibility(View.VISIBLE);
                        musicAdapter.removeAllFooterView();
                    }
                }
                // Writing the bean back refreshes the row so its new select state is drawn.
                addMusicAdapter.setData(position, bean);
            }
        });
    }

    /**
     * Used as the add list's empty view when the media scan returns null.
     */
    private View getErrorView() {
        return mContext.getLayoutInflater().inflate(R.layout.list_empty_view, null);
    }


    /**
     * A new view is inflated on each call, and its button opens the add panel.
     */
    private View getErrorAddMusicView() {
        View view = mContext.getLayoutInflater().inflate(R.layout.error_add_music_view, null);
        View tv_add = view.findViewById(R.id.bt_add);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popAddMusic();
            }
        });
        return view;
    }

    /**
     * Scans device media. When the database list is null, a fresh scan is shown as is. Otherwise
     * every scanned bean whose id is among the saved ones is marked selected, and tv_size shows
     * the scan count as HTML. For example, 10 scanned files with 3 saved gives 3 selected rows and
     * a count of 10.
     */
    private void addMusicData() {
        List<MusicBean> videoBullet = MusicFileUtils.getAllMediaList(mContext, null);
        if (videoBullet != null) {
            if (MusicFileDBUtils.getMusicFileDB() == null) {
                addMusicAdapter.setNewData(MusicFileUtils.getAllMediaList(mContext, null));
            } else {
                List<MusicBean> bgmCollectBeans = MusicFileDBUtils.getMusicFileDB();
                List<MusicBean> bgmShowBeans = MusicFileUtils.getAllMediaList(mContext, null);
                for (int i = 0; i < bgmShowBeans.size(); i++) {
                    for (int j = 0; j < bgmCollectBeans.size(); j++) {
                        if (bgmShowBeans.get(i).getId() == bgmCollectBeans.get(j).getId()) {
                            bgmShowBeans.get(i).setSelect(true);
                        }
                    }
                }
                View inflate = musicAddView;
                String trpFormat = String.format(mContext.getString(R.string.search_for_music_resources), String.valueOf(bgmShowBeans.size()));
                ((TextView) inflate.findViewById(R.id.tv_size)).setText(Html.fromHtml(trpFormat));
                addMusicAdapter.setNewData(bgmShowBeans);
            }
        } else {
            addMusicAdapter.setEmptyView(getErrorView());
        }


    }

    /*****************************播放回调********************************/
    private void setAudioPlayingNext() {
        int size = musicAdapter.getData().size();
        int newIndex;
        if (size - 1 > playIndex) {
            newIndex = playIndex + 1;
        } else {
            newIndex = 0;
        }
        playIndex = newIndex;
        startAudioAccompany(musicAdapter.getData().get(playIndex).getmPath());
        size = musicAdapter.getData().size();
        for (int i = 0; i < size; i++) {
            musicAdapter.getData().get(i).setClick(i == playIndex);
        }
        musicAdapter.notifyDataSetChanged();
    }


    /**
     * Stores the reported type for the play button; only the Ended type triggers an action here,
     * starting the next track.
     */
    public void onAudioPlayingStateChanged(AliRtcAudioPlayingStatus aliRtcAudioPlayingStatus, int i) {
        currentPlayingType = aliRtcAudioPlayingStatus.aliRtcAudioPlayingType;
        System.out.println("dbg---currentPlayingType:" + currentPlayingType.name().toString());
        switch (aliRtcAudioPlayingStatus.aliRtcAudioPlayingType) {
            case AliRtcAudioPlayingEnded:
                setAudioPlayingNext();
                break;
            default:
                break;
        }

    }
}
