// Stand-in for me.weyye.hipermission.HiPermission (HiPermission library, not served here):
// checks a permission through ContextCompat and asks the user for one that is missing, reporting
// the answer to a PermissionCallback.
package me.weyye.hipermission;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class HiPermission {
    private static final String TAG = "HiPermission.request";

    private final Context context;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    /** True when the permission is already granted to the app. */
    public static boolean checkPermission(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Answers at once when the permission is granted; otherwise asks the user (through the
     * activity behind the context) and reports the answer. Without an activity to ask from, the
     * permission counts as refused.
     */
    public void checkSinglePermission(final String permission, final PermissionCallback callback) {
        if (checkPermission(context, permission)) {
            callback.onGuarantee(permission, 0);
            return;
        }
        FragmentActivity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            callback.onDeny(permission, 0);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permission = permission;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Nullable
    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A view-less fragment that asks for the permission and receives the system's answer. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x4850;
        String permission;
        PermissionCallback callback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permission == null || callback == null) {
                // Recreated after the process was restored: the caller is gone.
                remove();
                return;
            }
            requestPermissions(new String[]{permission}, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            PermissionCallback answer = callback;
            callback = null;
            remove();
            if (granted) {
                answer.onGuarantee(permission, 0);
            } else {
                answer.onDeny(permission, 0);
            }
        }

        private void remove() {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
