/* Stand-in for the Tencent short-video demo's video picker (not served here): lists the videos
   recorded into the app's files dir and returns the one tapped as "outputPath" with its "coverPath". */
package com.tencent.liteav.demo.videoediter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qcloud.ugckit.module.record.VideoRecordSDK;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TCVideoPickerActivityNew extends Activity {

    private final List<File> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only MP4 files in the app's own txrtmp folder are listed, not the device's video library
        // that the real picker reads.
        File[] files = new File(getFilesDir(), "txrtmp").listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".mp4")) {
                    videos.add(f);
                }
            }
        }
        // Names carry the recording time, so reverse name order puts the newest first.
        Collections.sort(videos);
        Collections.reverse(videos);
        if (videos.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("暂无视频");
            setContentView(empty);
            return;
        }
        List<String> names = new ArrayList<>();
        for (File f : videos) {
            names.add(f.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(videos.get(position));
            }
        });
        setContentView(list);
    }

    private void pick(File video) {
        String path = video.getPath();
        String coverPath = path.substring(0, path.length() - ".mp4".length()) + ".png";
        try {
            if (!new File(coverPath).isFile()) {
                VideoRecordSDK.writeCover(coverPath);
            }
        } catch (IOException e) {
            ToastUtil.toastShortMessage("封面生成失败");
            return;
        }
        Intent data = new Intent();
        data.putExtra("outputPath", path);
        data.putExtra("coverPath", coverPath);
        setResult(RESULT_OK, data);
        finish();
    }
}
