/*
 * Plain data holder for a chosen background music track, with its clip window, source page,
 * nullable file paths and the preview and dub volumes, and no behavior.
 */
package com.tencent.qcloud.ugckit.module.record;

import android.support.annotation.Nullable;

public class MusicInfo {
    public String name;         // 歌曲名称
    public long duration;       // 歌曲秒数
    public long startTime;      // 截取的开始时间
    public long endTime;        // 截取的结束时间
    public int position;        // 位于哪一个pageView
    public @Nullable
    String playingPath;      // 播放文件的路径
    public @Nullable
    String path;             // 文件路径
    public float videoVolume;   // 预览音量值
    public float bgmVolume;     // 配音的音量
}
