package baina.android.com.andrxpermissions;

/*
 * Stand-in for the andrxpermissions library: asks for runtime permissions through a headless
 * support Fragment and calls back once with whether all of them were granted.
 * Use: new RxPermissions(activity).request(permissions).subscribe(granted -> ...).
 */

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {

    /** Result callback: granted is true only when every permission was granted. */
    public interface Callback {
        void accept(boolean granted);
    }

    private static final String FRAGMENT_TAG = "andrxpermissions";
    private static final int REQUEST_CODE = 0x5e2;

    private final FragmentActivity activity;
    private String[] permissions = new String[0];

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Records the permissions to ask for. */
    public RxPermissions request(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Calls back at once if all are granted already, otherwise after the user answered. */
    public void subscribe(Callback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.accept(true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    /** Headless fragment that makes the request and receives its result. */
    public static class RequestFragment extends Fragment {

        String[] permissions;
        Callback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (permissions == null || callback == null) {
                // recreated by the system without a caller to answer: nothing to do
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            boolean granted = grantResults.length == permissions.length;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            Callback c = callback;
            callback = null;
            remove();
            c.accept(granted);
        }

        private void remove() {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
