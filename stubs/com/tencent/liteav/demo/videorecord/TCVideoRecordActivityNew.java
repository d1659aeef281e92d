/* Stand-in for the Tencent short-video demo's recorder screen (not served here): the app's record
   bottom bar and a done button over VideoRecordSDK; returns "outputPath" and "coverPath". */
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

import com.tencent.qcloud.ugckit.module.record.RecordBottomLayoutNew;
import com.tencent.qcloud.ugckit.module.record.UGCKitRecordConfig;
import com.tencent.qcloud.ugckit.module.record.VideoRecordSDK;
import com.tencent.qcloud.ugckit.module.record.interfaces.IRecordButton;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

public class TCVideoRecordActivityNew extends Activity implements IRecordButton.OnRecordButtonListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoRecordSDK sdk = VideoRecordSDK.getInstance();
    private final UGCKitRecordConfig config = UGCKitRecordConfig.getInstance();
    private RecordBottomLayoutNew bottom;
    private Button done;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int time = sdk.getRecordDuration();
            bottom.updateProgress(time);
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

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.BLACK);

        TextView title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setText("录制视频");
        // The weighted title only fills the space; this stub shows no camera preview, unlike the
        // real recorder screen.
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));

        bottom = new RecordBottomLayoutNew(this);
        bottom.initDuration();
        bottom.disableTakePhoto();
        bottom.setOnRecordButtonListener(this);
        bottom.setOnDeleteLastPartListener(new RecordBottomLayoutNew.OnDeleteLastPartListener() {
            @Override
            public void onUpdateTitle(boolean enough) {
                done.setEnabled(enough);
            }

            @Override
            public void onReRecord() {
                done.setEnabled(false);
            }
        });
        root.addView(bottom, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        done = new Button(this);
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
        bottom.startRecord();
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
        bottom.updateProgress(sdk.getRecordDuration());
        bottom.getRecordProgressView().clipComplete();
        bottom.pauseRecord();
        done.setEnabled(sdk.getRecordDuration() >= config.mMinDuration);
    }

    @Override
    public void onTakePhoto() {
        // Only recording is offered here.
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
