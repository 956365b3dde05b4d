/*
 * Wraps the location permission check and request for one activity, and reports the outcome
 * through an optional callback set with setCallBack.
 */
package com.mivanix.Helper.PermissionManager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionManager {

    public interface CallBack {
        void onDone(Boolean granted);
    }

    private final Activity activity;
    private CallBack callBack;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    // location permissions: calls back at once when granted or already denied, otherwise asks the user
    // (the activity is resumed after the dialog and asks again, which then calls back)
    public void requestPermission(int requestCode) {
        // Either permission being granted counts as granted.
        if (checkFineLocationEnabeld() || checkCoarseLocationEnabeld()) {
            if (callBack != null)
                callBack.onDone(true);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // A pending rationale means the user has already refused once, so false is reported
            // without asking again.
            if (callBack != null)
                callBack.onDone(false);
        } else {
            // Both permissions are requested together; the answer arrives in the activity's
            // onRequestPermissionsResult with requestCode, and this class does not call the
            // callback on this path.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
        }
    }

    public boolean checkCoarseLocationEnabeld() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkFineLocationEnabeld() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
