/* Stand-in for ShareSDK (not served here): hands out platforms and keeps a record of what was shared. */
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hands out one cached Platform per name, and stores dev info as copies both going in and coming
 * out. It keeps a log of the last 20 shares, dropping the oldest first. A null name gives null.
 */
public class ShareSDK {

    /** One finished share: the platform name, the parameters and the platform's dev info at that time. */
    public static class Share {
        public final String platform;
        public final Platform.ShareParams params;
        public final HashMap<String, Object> devInfo;

        Share(String platform, Platform.ShareParams params, HashMap<String, Object> devInfo) {
            this.platform = platform;
            this.params = params;
            this.devInfo = devInfo;
        }
    }

    private static final int MAX_SHARES = 20;
    private static final HashMap<String, Platform> platforms = new HashMap<>();
    private static final HashMap<String, HashMap<String, Object>> devInfos = new HashMap<>();
    private static final List<Share> shares = new ArrayList<>();

    public static synchronized Platform getPlatform(String name) {
        if (name == null) {
            return null;
        }
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    public static synchronized void setPlatformDevInfo(String platformName, HashMap<String, Object> info) {
        devInfos.put(platformName, info == null ? null : new HashMap<>(info));
    }

    public static synchronized HashMap<String, Object> getPlatformDevInfo(String platformName) {
        HashMap<String, Object> info = devInfos.get(platformName);
        return info == null ? null : new HashMap<>(info);
    }

    /** The last shares, oldest first. */
    public static synchronized List<Share> getShares() {
        return new ArrayList<>(shares);
    }

    public static synchronized void clearShares() {
        shares.clear();
    }

    static synchronized void record(Platform platform, Platform.ShareParams params) {
        shares.add(new Share(platform.getName(), params, getPlatformDevInfo(platform.getName())));
        while (shares.size() > MAX_SHARES) {
            shares.remove(0);
        }
    }
}
