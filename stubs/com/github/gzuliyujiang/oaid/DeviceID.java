// Stand-in for the OAID library's query (the library is served only outside Maven Central): it asks
// the device's identifier provider through the ContentResolver and hands its answer to the getter.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class DeviceID {
    /** The device's identifier provider; it answers one row whose "value" column is the OAID. */
    public static final Uri PROVIDER = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");

    public static void getOAID(Context context, IGetter getter) {
        try (Cursor cursor = context.getContentResolver().query(PROVIDER, null, null, null, null)) {
            String oaid = cursor != null && cursor.moveToFirst()
                    ? cursor.getString(cursor.getColumnIndexOrThrow("value")) : null;
            if (oaid == null || oaid.isEmpty()) {
                getter.onOAIDGetError(new IllegalStateException("the device gave no OAID"));
            } else {
                getter.onOAIDGetComplete(oaid);
            }
        } catch (RuntimeException e) {
            getter.onOAIDGetError(e);
        }
    }
}
