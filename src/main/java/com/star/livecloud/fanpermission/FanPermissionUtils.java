/*
 * Checks a set of runtime permissions, asks only for those not yet held, and reports the outcome
 * to one listener. with builds the helper, addPermissions and setPermissionsCheckListener
 * configure it, and startCheckPermission runs it. The request goes through a RequestFragment with
 * no view that keeps the helper until the answer arrives. It then hands itself back so rationale
 * state can be read, and removes itself.
 */
package com.star.livecloud.fanpermission;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports to a listener. The answer is caught by a small
 * fragment without a view added to the screen, so the screen need not forward it.
 */
public class FanPermissionUtils {

    private static final String TAG = "FanPermissionUtils";
    private static final int REQUEST_CODE = 0x3F1;

    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();
    private FanPermissionListener listener;

    private FanPermissionUtils(FragmentActivity activity) {
        this.activity = activity;
    }

    public static FanPermissionUtils with(FragmentActivity activity) {
        return new FanPermissionUtils(activity);
    }

    public FanPermissionUtils addPermissions(String permission) {
        // Duplicates are skipped, so each permission is asked and reported once.
        if (!permissions.contains(permission)) permissions.add(permission);
        return this;
    }

    public FanPermissionUtils setPermissionsCheckListener(FanPermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void startCheckPermission() {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        // When nothing is missing, success is reported at once and no fragment is added.
        if (missing.isEmpty()) {
            if (listener != null) listener.permissionRequestSuccess();
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        // commitNow adds the fragment synchronously, so requestPermissions can be called on it on
        // the next line; the AllowingStateLoss form still commits after the activity state is
        // saved.
        fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    private void onResult(Fragment fragment) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> forceDenied = new ArrayList<>();
        // Every configured permission is rechecked, not only those asked, so ones held before the
        // request land in granted.
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                denied.add(p);
                // For a refused permission, a false rationale flag means the user chose don't ask
                // again, so it goes to forceDenied as well as denied.
                if (!fragment.shouldShowRequestPermissionRationale(p)) forceDenied.add(p);
            }
        }
        if (listener == null) return;
        if (denied.isEmpty()) {
            listener.permissionRequestSuccess();
        } else {
            listener.permissionRequestFail(granted.toArray(new String[0]), denied.toArray(new String[0]),
                    forceDenied.toArray(new String[0]));
        }
    }

    public static class RequestFragment extends Fragment {
        FanPermissionUtils request;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) return;
            FanPermissionUtils r = request;
            // The field is cleared before the callback, so a repeated result for this fragment
            // cannot report twice.
            request = null;
            if (r != null) r.onResult(this);
            if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
