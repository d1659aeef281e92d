/*
 * Shows a connect-request hint inside a given layout and hides it three seconds later, using
 * static state shared across calls. init must run first to store the hint view and the context,
 * which the hide task casts to Activity. receiveRequestShow fills in the hint and schedules the
 * hide on a Timer, and release cancels everything and drops the context.
 */
package com.star.livecloud.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.star.livecloud.R;
import com.star.livecloud.bean.ReceiveConnMicInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.imageview.RoundedImageView;

public class ConnMicHintManagerNew {

    private static LinearLayout llReceiveRequestHint;
    private static TimerTask timerTask;
    private static Timer timer = new Timer();
    private  static Context mContext;
    public static void init(Context mContext, View mainView) {
        ConnMicHintManagerNew.mContext = mContext;
        llReceiveRequestHint=mainView.findViewById(R.id.llReceiveRequestHint);
    }

    /**
     * 显示连麦申请提示，3秒后隐藏
     */
    public static synchronized void receiveRequestShow(ReceiveConnMicInfo receiveConnMicInfo) {
        llReceiveRequestHint.setVisibility(View.VISIBLE);
        RoundedImageView ivHead=llReceiveRequestHint.findViewById(R.id.ivReceiveHead);
        Glide.with(mContext).asBitmap().load(MyGlideUtil.buildGlideUrl(receiveConnMicInfo.headimgurl)).apply(MyGlideUtil.getHeadOptions()).into(ivHead);
        TextView tvName=llReceiveRequestHint.findViewById(R.id.tvReceiveName);
        TextView tvActionType=llReceiveRequestHint.findViewById(R.id.tvReceiveActionType);
        tvName.setText(receiveConnMicInfo.name);
        // A join_type of 1 reads as voice; any other value reads as video.
        tvActionType.setText("申请"+(receiveConnMicInfo.join_type==1?"语音":"视频")+"接入");

        // Cancelling the pending hide lets a new request restart the three-second window instead
        // of being hidden early.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if(mContext!=null){
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            llReceiveRequestHint.setVisibility(View.GONE);
                        }
                    });

                    synchronized (ConnMicHintManagerNew.class) {
                        // Clears the field only if no newer task has replaced this one since it
                        // was scheduled.
                        if (timerTask == this) {
                            timerTask = null;
                        }
                    }
                }

            }
        };
        // release sets timer to null, so the first show after a release creates a new Timer.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(timerTask, 3000);
    }


    public static  void release(){
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mContext = null;
    }
}
