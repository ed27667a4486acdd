// Stand-in for the phone that hosts the plug-in, not a rebuild of one: the game's activity as
// Unity starts it, a WeChat app that takes pay requests and answers none, the device's OAID
// provider, and the clock that the Alipay SDK reads.
package com.sollatix.teamrpg;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

final class Device {
    static final String WECHAT = "com.tencent.mm";

    /** Starts the game's activity as Unity's current one, with nothing left from an earlier start. */
    static MainActivity start() throws ReflectiveOperationException {
        // Both fields are cached statics; clearing them makes the code under test fill them again
        // from this start rather than keep an earlier activity or WeChat handle.
        forget(WXPaySDK.class, "wxAPI");
        forget(CommonTools.class, "unityActivity");
        // Emptied so that a test sees only what its own activity sends.
        UnityPlayer.messages.clear();
        // setup() drives the activity through create, start and resume, as the platform would
        // before Unity calls into it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set after setup, so Unity's current activity is always this start's activity;
        // CommonToolsTest expects GetUnityActivity to return this same object.
        UnityPlayer.currentActivity = activity;
        return activity;
    }

    /**
     * Works by field name through reflection, so renaming either cached field makes every start()
     * throw NoSuchFieldException; setAccessible is needed because the fields are private, and the
     * receiver is null because they are static.
     */
    private static void forget(Class<?> owner, String staticField) throws ReflectiveOperationException {
        Field cached = owner.getDeclaredField(staticField);
        cached.setAccessible(true);
        cached.set(null, null);
    }

    /** WeChat, with the pay entry that the WeChat SDK looks up in its meta-data. */
    static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WECHAT;
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = WECHAT;
        wechat.applicationInfo.metaData = new Bundle();
        // The WeChat SDK reads this key to learn which activity takes pay requests, so pay intents
        // are aimed at com.tencent.mm.PayEntryActivity and wechatReceived can pick them out by
        // package.
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT + ".PayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** What reached WeChat's activities since the last look. */
    static List<Bundle> wechatReceived() {
        List<Bundle> received = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so the loop drains the queue;
        // intents for other packages are dropped too, and the next call sees only newer ones.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Intents without an explicit component have no package to compare, so they are
            // skipped rather than dereferenced.
            if (intent.getComponent() != null && WECHAT.equals(intent.getComponent().getPackageName())) {
                received.add(intent.getExtras());
            }
        }
        return received;
    }

    /** The device's identifier provider, answering the given OAID. */
    static void provideOaid(String oaid) {
        // Passed through a static because Robolectric creates the provider instance itself; the
        // value is read at query time, so a later call changes what the provider answers.
        OaidProvider.oaid = oaid;
        // Registered under the authority of the stub's fixed URI, so DeviceID.getOAID's query
        // lands on OaidProvider.
        Robolectric.setupContentProvider(OaidProvider.class, DeviceID.PROVIDER.getAuthority());
    }

    /** The Alipay SDK refuses a payment asked for in the device clock's first 3 s. */
    static void passClockStart() {
        // Five seconds clears the 3 s window with room to spare.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
    }

    /** Waits, at most 20 s, for a message of that event to reach Unity; true when one did. */
    static boolean awaitUnity(String eventName) throws InterruptedException {
        // 400 rounds of 50 ms give the 20 s limit; the check comes first, so a message that is
        // already there returns at once.
        for (int i = 0; i < 400; i++) {
            if (UnityPlayer.messages.stream().anyMatch(m -> m.contains("\"eventName\":\"" + eventName + "\""))) {
                return true;
            }
            // Runs tasks posted to the main thread, where a reply from a worker thread may be
            // waiting, then sleeps so that worker can move on.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return false;
    }

    public static class OaidProvider extends ContentProvider {
        static String oaid;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The single column is named "value" to match DeviceID's getColumnIndexOrThrow; a null
            // oaid still gives a row, which DeviceID then reports as an error.
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            cursor.addRow(new Object[]{oaid});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
