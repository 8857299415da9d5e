/*
 * Checks each asked permission, reports the granted ones at once, and hands the rest to a
 * RequestFragment added to the activity behind the context, which shows the system prompt and
 * reports its answer. The builder's list is used by checkMutiPermission only. Callbacks come in
 * order: per-permission onGuarantee or onDeny, then onGuaranteeList or onDenyList, then onFinish;
 * a cancelled prompt ends with onClose instead. For example, asking CAMERA and RECORD_AUDIO with
 * CAMERA granted gives onGuarantee(CAMERA, 0) at once; a refusal later gives onDeny(RECORD_AUDIO,
 * 1), onDenyList([RECORD_AUDIO]) and onFinish.
 */
package com.mm.android.mobilecommon.permission;

import android.Manifest;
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

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.PermissionItem;

/**
 * The app's permission requests (its own version of the HiPermission library): one permission or
 * a list of them, asked from the activity behind the context; the answers go to a
 * MultiPermissionCallback, per permission and as lists of the refused or granted ones.
 */
public class HiPermission {
    private static final String TAG = "mobilecommon.HiPermission";

    private final Context context;
    private final List<PermissionItem> permissions = new ArrayList<>();

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    /**
     * A null context counts as not granted, so request then treats every permission as missing.
     */
    public static boolean checkPermission(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The permissions checkMutiPermission asks for. */
    public HiPermission permissions(List<PermissionItem> items) {
        // Each call replaces the earlier list; null leaves it empty.
        permissions.clear();
        if (items != null) {
            permissions.addAll(items);
        }
        return this;
    }

    public void checkSinglePermission(String permission, MultiPermissionCallback callback) {
        List<String> list = new ArrayList<>();
        list.add(permission);
        request(list, callback);
    }

    public void checkMutiPermission(MultiPermissionCallback callback) {
        List<String> list = new ArrayList<>();
        for (PermissionItem item : permissions) {
            list.add(item.permission);
        }
        request(list, callback);
    }

    private void request(List<String> asked, MultiPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (int i = 0; i < asked.size(); i++) {
            if (checkPermission(context, asked.get(i))) {
                // Index arguments are positions in asked; granted ones are reported synchronously,
                // before any prompt is shown.
                callback.onGuarantee(asked.get(i), i);
            } else {
                missing.add(asked.get(i));
            }
        }
        // Nothing to ask: onGuaranteeList gets the whole asked list, so an empty permission list
        // also ends here as all granted.
        if (missing.isEmpty()) {
            callback.onGuaranteeList(asked);
            callback.onFinish();
            return;
        }
        FragmentActivity activity = findActivity(context);
        // Without a live activity no prompt can be shown, so every missing permission is reported
        // as denied; indexOf gives a duplicated permission its first position.
        if (activity == null || activity.isFinishing()) {
            for (String p : missing) {
                callback.onDeny(p, asked.indexOf(p));
            }
            callback.onDenyList(missing);
            callback.onFinish();
            return;
        }
        // The fields are set before the commit because onCreate reads them once the fragment is
        // attached.
        RequestFragment fragment = new RequestFragment();
        fragment.asked = asked;
        fragment.missing = missing;
        fragment.callback = callback;
        // commitAllowingStateLoss lets the add go through even after the activity saved its state,
        // where commit would throw.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Nullable
    private static FragmentActivity findActivity(Context context) {
        // Unwraps context wrappers until a FragmentActivity turns up; a context that does not wrap
        // one gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A view-less fragment that asks for the missing permissions and receives the answer. */
    public static class RequestFragment extends Fragment {
        /**
         * Matched in onRequestPermissionsResult so answers to other requests are ignored.
         */
        private static final int REQUEST_CODE = 0x4851;
        List<String> asked;
        List<String> missing;
        MultiPermissionCallback callback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment the system recreates from saved state has none of these fields set, so it
            // removes itself without asking.
            if (missing == null || callback == null) {
                remove();
                return;
            }
            // A copy, so the coarse permission added below does not enter missing.
            List<String> request = new ArrayList<>(missing);
            // Android 12 and later ignore a fine location request that doesn't ask for coarse location with it.
            if (request.contains(Manifest.permission.ACCESS_FINE_LOCATION) && !request.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                request.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            requestPermissions(request.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            MultiPermissionCallback answer = callback;
            // Cleared first so a second delivery of the result is stopped by the check above.
            callback = null;
            remove();
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (!asked.contains(permissions[i])) {
                    continue; // asked for along with one the caller asked for
                }
                // A missing result entry counts as a refusal.
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    answer.onGuarantee(permissions[i], asked.indexOf(permissions[i]));
                } else {
                    denied.add(permissions[i]);
                    answer.onDeny(permissions[i], asked.indexOf(permissions[i]));
                }
            }
            // An empty answer skips the loop above, so the caller gets only onClose, without
            // onFinish.
            if (permissions.length == 0) {
                // the request was cancelled
                answer.onClose();
                return;
            }
            if (denied.isEmpty()) {
                // As in request, the list includes permissions that were granted before the
                // prompt.
                answer.onGuaranteeList(asked);
            } else {
                answer.onDenyList(denied);
            }
            answer.onFinish();
        }

        private void remove() {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
