// Stand-in for the OAID library's registration entry (the library is served only outside Maven
// Central): DeviceID asks the device's provider afresh on each call, so there is nothing to prepare.
package com.github.gzuliyujiang.oaid;

import android.app.Application;

public final class DeviceIdentifier {
    public static void register(Application app) {
    }
}
