/*
 * Delivers JSON messages from the Java plugins to the Unity player by reflection, so this code
 * compiles without the Unity classes. SendToUnity sends each message to two game objects,
 * "GameMain" and "Startup", through the same handler name; the two-argument form first wraps the
 * text in an eventName/msg object. GetUnityActivity separately looks up and caches Unity's current
 * activity.
 */
package com.sollatix.teamrpg;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonTools {
    private static Activity unityActivity = null;

    public static Activity GetUnityActivity() {
        // The cache is filled only on success; a failed lookup leaves it null, so the next call
        // tries again.
        if (unityActivity == null) {
            try {
                Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
                Field currentActivity = classtype.getDeclaredField("currentActivity");
                // currentActivity is read as a static field, so the object passed to get is
                // ignored.
                unityActivity = (Activity) currentActivity.get(classtype);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
                System.out.println(e.getMessage());
            }
        }
        return unityActivity;
    }

    static boolean CallUnity(String msg) {
        try {
            Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
            Method UnitySendMessage = classtype.getMethod("UnitySendMessage", new Class[]{String.class, String.class, String.class});
            // Failures are printed and reported as false rather than thrown.
            UnitySendMessage.invoke(classtype, "GameMain", "OnMsgFromSDKProxy", msg);
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            System.out.println(e.getMessage());
            return false;
        }
    }

    static boolean CallPackageUnity(String msg) {
        try {
            Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
            Method UnitySendMessage = classtype.getMethod("UnitySendMessage", new Class[]{String.class, String.class, String.class});
            UnitySendMessage.invoke(classtype, "Startup", "OnMsgFromSDKProxy", msg);
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            System.out.println(e.getMessage());
            return false;
        }
    }

    public static void SendToUnity(String msg) {
        // Both targets are tried whatever the first one returns, since the results are ignored.
        CallUnity(msg);
        CallPackageUnity(msg);
    }
    public static void SendToUnity(String eventName, String msg) {
        // Example: SendToUnity("setlog", "alipay init success") sends
        // {"eventName":"setlog","msg":"alipay init success"}.
        JSONObject responsdata = new JSONObject();
        try {
            responsdata.put("eventName", eventName);
            responsdata.put("msg", msg);
            SendToUnity(responsdata.toString());
        } catch (JSONException e) {
            System.out.println("PayActivity error  ===>" + e.toString());
        }
    }
}
