// Stand-in for karthyks runtimepermissions (com.github.karthyks.runtimepermissions.Permission), which
// is not served. requestPermission starts PermissionActivity for a result; the calling activity's
// onActivityResult then gets RESULT_GRANTED (101), RESULT_DENIED (102) or
// RESULT_PERMANENTLY_DENIED (103).
package com.github.karthyks.runtimepermissions;

import android.Manifest;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class Permission {

    public static final int RESULT_GRANTED = 101;
    public static final int RESULT_DENIED = 102;
    public static final int RESULT_PERMANENTLY_DENIED = 103;

    /** Permission code for external storage writes. */
    public static final int STORAGE = 205;

    private final int permissionCode;
    private final AppCompatActivity activity;
    private final String rationale;

    private Permission(PermissionBuilder builder) {
        this.permissionCode = builder.permissionCode;
        this.activity = builder.activity;
        this.rationale = builder.rationale;
    }

    /** The Android permissions behind a permission code. */
    static String[] permissionsFor(int permissionCode) {
        if (permissionCode == STORAGE) {
            return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        throw new IllegalArgumentException("Unknown permission code " + permissionCode);
    }

    /** Asks the user; the answer arrives in the activity's onActivityResult under requestCode. */
    public void requestPermission(int requestCode) {
        Intent intent = new Intent(activity, PermissionActivity.class)
                .putExtra(PermissionActivity.EXTRA_PERMISSIONS, permissionsFor(permissionCode))
                .putExtra(PermissionActivity.EXTRA_RATIONALE, rationale);
        activity.startActivityForResult(intent, requestCode);
    }

    public static class PermissionBuilder {

        private final int permissionCode;
        private AppCompatActivity activity;
        private String rationale;

        public PermissionBuilder(int permissionCode) {
            this.permissionCode = permissionCode;
        }

        public PermissionBuilder usingActivity(AppCompatActivity activity) {
            this.activity = activity;
            return this;
        }

        public PermissionBuilder withRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Permission build() {
            if (activity == null) {
                throw new IllegalStateException("usingActivity(..) is required");
            }
            permissionsFor(permissionCode);
            return new Permission(this);
        }
    }
}
