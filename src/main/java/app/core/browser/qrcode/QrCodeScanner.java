package app.core.browser.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

/**
 * Starts a QR code scan through the scanner app installed on the phone; the code comes back to the
 * main screen's ActivityResultHandler. Without such an app a toast says so.
 */
public class QrCodeScanner {

    public static final int REQUEST_CODE = 14;
    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    public static final String EXTRA_RESULT = "SCAN_RESULT";

    public static void startScan(Activity activity) {
        Intent intent = new Intent(ACTION_SCAN);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } else {
            Toast.makeText(activity, "No QR code scanner", Toast.LENGTH_SHORT).show();
        }
    }
}
