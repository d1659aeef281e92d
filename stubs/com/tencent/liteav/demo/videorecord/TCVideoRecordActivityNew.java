/* Stand-in for the Tencent short-video demo's recorder screen (not served here): a record button,
   the progress bar and a done button over VideoRecordSDK; returns "outputPath" and "coverPath". */
package com.tencent.liteav.demo.videorecord;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.ugckit.module.record.RecordButton;
import com.tencent.qcloud.ugckit.module.record.RecordProgressView;
import com.tencent.qcloud.ugckit.module.record.UGCKitRecordConfig;
import com.tencent.qcloud.ugckit.module.record.VideoRecordSDK;
import com.tencent.qcloud.ugckit.module.record.interfaces.IRecordButton;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class TCVideoRecordActivityNew extends Activity implements IRecordButton.OnRecordButtonListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoRecordSDK sdk = VideoRecordSDK.getInstance();
    private final UGCKitRecordConfig config = UGCKitRecordConfig.getInstance();
    private RecordProgressView progressView;
    private TextView timeView;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int time = sdk.getRecordDuration();
            showTime(time);
            if (time >= config.mMaxDuration) {
                finishRecord();
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.deleteAllParts();
        float dp = getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.BLACK);

        progressView = new RecordProgressView(this);
        progressView.setMaxDuration(config.mMaxDuration);
        progressView.setMinDuration(config.mMinDuration);
        root.addView(progressView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (6 * dp)));

        timeView = new TextView(this);
        timeView.setTextColor(Color.WHITE);
        root.addView(timeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
        showTime(0);

        RecordButton recordButton = new RecordButton(this);
        recordButton.setOnRecordButtonListener(this);
        root.addView(recordButton, new LinearLayout.LayoutParams((int) (80 * dp), (int) (80 * dp)));

        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sdk.getRecordDuration() < config.mMinDuration) {
                    ToastUtil.toastShortMessage("至少录制" + config.mMinDuration / 1000 + "秒");
                } else {
                    finishRecord();
                }
            }
        });
        root.addView(done);
        setContentView(root);
    }

    @Override
    public void onRecordStart() {
        if (sdk.getRecordDuration() >= config.mMaxDuration) {
            return;
        }
        sdk.startRecord(this);
        handler.post(tick);
    }

    @Override
    public void onRecordPause() {
        handler.removeCallbacks(tick);
        try {
            sdk.pauseRecord();
        } catch (IOException e) {
            ToastUtil.toastShortMessage("录制失败");
        }
        showTime(sdk.getRecordDuration());
        progressView.clipComplete();
    }

    @Override
    public void onTakePhoto() {
        // Only recording is offered here.
    }

    private void showTime(int time) {
        progressView.setProgress(time);
        timeView.setText(String.format(Locale.CHINA, "%.1f秒", time / 1000f));
    }

    private void finishRecord() {
        handler.removeCallbacks(tick);
        File dir = new File(getFilesDir(), "txrtmp");
        String name = "TXVideo_" + System.currentTimeMillis();
        String videoPath = new File(dir, name + ".mp4").getPath();
        String coverPath = new File(dir, name + ".png").getPath();
        try {
            if (!sdk.stopRecord(videoPath, coverPath)) {
                return;
            }
        } catch (IOException e) {
            ToastUtil.toastShortMessage("录制失败");
            return;
        }
        Intent data = new Intent();
        data.putExtra("outputPath", videoPath);
        data.putExtra("coverPath", coverPath);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        sdk.deleteAllParts();
        super.onDestroy();
    }
}
