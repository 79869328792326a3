/*
 * Thin wrapper over Android's Log under one tag, switched by the static DEBUGABLE flag, plus a
 * helper that logs native heap figures in megabytes.
 */
package hit.util;

import android.os.Debug;
import android.util.Log;

import java.text.DecimalFormat;

public class DebugLog {
    /**
     * Public and mutable: the application turns it off at startup, and from then on every method
     * here returns without logging.
     */
    public static boolean DEBUGABLE = true;
    private static final String TAG = "Hit";

    public static final void d(final String msg) {
        if (DEBUGABLE) {
            Log.d(TAG, msg);
       }
    }
    public static final void d(String msg, Object... objects) {
        if (DEBUGABLE) {
            // Formatting happens only inside the check, so a disabled logger pays no String.format
            // cost; patterns use String.format syntax, not Log placeholders.
            d(String.format(msg, objects));
        }
    }
    public static final void i(final String msg) {
        if (DEBUGABLE) {
            Log.i(TAG, msg);
}
    }
    public static final void i(String msg, Object... objects) {
        if (DEBUGABLE) {
            i(String.format(msg, objects));
        }
    }
    public static final void e(final String msg) {
        if (DEBUGABLE) {
            Log.e(TAG, msg);
        }
    }
    public static final void e(String msg, Object... objects) {
        if (DEBUGABLE) {
            e(String.format(msg, objects));
        }
    }
    public static void memoryUsed(String message) {
        if (DEBUGABLE) {
            if (message == null) {
                message = "";
            }
            String msg = "MEMORY: " + message;
            long unit_size = 1024 * 1024;
            // Bytes to MB as doubles, e.g. 12582912 / 1048576 = 12.0, which the two-digit
            // formatter below prints as "12.00".
            Double allocation = new Double(Debug.getNativeHeapAllocatedSize()) / new Double(unit_size); //Show in MB
            Double nativetotal = new Double(Debug.getNativeHeapSize()) / new Double(unit_size); //Show in MB
            Double nativefree = new Double(Debug.getNativeHeapFreeSize()) / new Double(unit_size); //Show in MB
            long maxRunTimeMem = Runtime.getRuntime().maxMemory() / unit_size; //Show in MB
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            df.setMinimumFractionDigits(2);
            msg = msg + " \n Allocated: " + df.format(allocation) + "MB of " + df.format(nativetotal) + "MB and Free: " + df.format(nativefree) + "MB";
            Log.d(TAG, "Memory " + msg);
        }

    }

}
