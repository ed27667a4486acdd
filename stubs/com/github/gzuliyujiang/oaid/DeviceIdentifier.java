// Stand-in for the OAID library's registration entry (the library is served only outside Maven
// Central): it keeps the application that DeviceID falls back to when no context is given.
package com.github.gzuliyujiang.oaid;

import android.app.Application;

public final class DeviceIdentifier {
    static Application application;

    public static void register(Application app) {
        application = app;
    }
}
