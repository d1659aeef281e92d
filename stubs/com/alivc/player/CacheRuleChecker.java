/* Stand-in for the Aliyun player SDK (not served here): decides whether a source may be cached
 * to disk while it plays. */
package com.alivc.player;

import android.text.TextUtils;

public class CacheRuleChecker {
    private final String dir;
    private final int maxDuration;
    private final long maxSize;

    public CacheRuleChecker(String dir, int maxDuration, long maxSize) {
        this.dir = dir;
        this.maxDuration = maxDuration;
        this.maxSize = maxSize;
    }

    /** Only whole files over http(s) are cached, and only with a folder and limits set. */
    public boolean canUrlCache(String url) {
        if (TextUtils.isEmpty(dir) || maxDuration <= 0 || maxSize <= 0 || url == null) {
            return false;
        }
        String path = url.split("\\?")[0].toLowerCase();
        return (path.startsWith("http://") || path.startsWith("https://")) && !path.endsWith(".m3u8");
    }
}
