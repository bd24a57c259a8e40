package androidx.print;

import android.Manifest;
import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * The storage permission checks MainActivity makes: 0 (PackageManager.PERMISSION_GRANTED) when granted.
 */
public class a_2 {

    /** Write external storage. */
    public static int d(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Read external storage. */
    public static int D(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
