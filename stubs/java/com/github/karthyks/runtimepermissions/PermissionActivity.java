// Stand-in for karthyks runtimepermissions (its permission activity), which is not served. A
// window-less activity that asks for the permissions it is given and finishes with
// Permission.RESULT_GRANTED, RESULT_DENIED or RESULT_PERMANENTLY_DENIED.
package com.github.karthyks.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    static final String EXTRA_PERMISSIONS = "com.github.karthyks.runtimepermissions.PERMISSIONS";
    static final String EXTRA_RATIONALE = "com.github.karthyks.runtimepermissions.RATIONALE";

    private static final int REQUEST_CODE = 1;

    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            setResult(Permission.RESULT_DENIED);
            finish();
            return;
        }
        if (savedInstanceState != null) {
            // The request is still open from before the recreation; its answer comes below.
            return;
        }
        String rationale = getIntent().getStringExtra(EXTRA_RATIONALE);
        if (!TextUtils.isEmpty(rationale) && shouldShowRationale()) {
            Toast.makeText(this, rationale, Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
    }

    private boolean shouldShowRationale() {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        int result = Permission.RESULT_GRANTED;
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Once the user picked "don't ask again", no rationale is offered any more.
                result = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])
                        ? Permission.RESULT_DENIED : Permission.RESULT_PERMANENTLY_DENIED;
                break;
            }
        }
        if (permissions.length == 0) {
            // An empty answer means the request was interrupted.
            result = Permission.RESULT_DENIED;
        }
        setResult(result);
        finish();
    }
}
