// Stand-in for the Bugtags SDK: asks for the location permission when a report wants the location,
// and keeps whether it was granted.
package com.bugtags.library.obfuscated;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class dc {
    private static final int REQUEST_LOCATION = 0xb7;
    public static boolean locationGranted;

    public static void a(Activity activity, boolean locationNeeded) {
        if (!locationNeeded) {
            return;
        }
        locationGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!locationGranted) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    public static void a(boolean locationNeeded, int requestCode, String[] permissions, int[] grantResults) {
        if (locationNeeded && requestCode == REQUEST_LOCATION) {
            locationGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }
}
