/* Stand-in for the skin-support library (not served here): keeps the name of the current skin; "" is the default skin. */
package skin.support;

import android.content.Context;
import android.content.SharedPreferences;

public class SkinCompatManager {
    private static final String PREFS = "skin_support";
    private static final String KEY_NAME = "skin_name";
    private static SkinCompatManager instance;

    private final SharedPreferences prefs;
    private String skinName;

    private SkinCompatManager(Context context) {
        prefs = context != null ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
        skinName = prefs != null ? prefs.getString(KEY_NAME, "") : "";
    }

    /** Sets the library up for the whole application, without hooking the activities' views. */
    public static SkinCompatManager withoutActivity(Context application) {
        instance = new SkinCompatManager(application);
        return instance;
    }

    public static SkinCompatManager getInstance() {
        if (instance == null) {
            instance = new SkinCompatManager(null);
        }
        return instance;
    }

    public String getCurSkinName() {
        return skinName;
    }

    /** Switches to the named skin and remembers it across starts. */
    public void loadSkin(String name, int strategy) {
        skinName = name != null ? name : "";
        if (prefs != null) {
            prefs.edit().putString(KEY_NAME, skinName).apply();
        }
    }
}
