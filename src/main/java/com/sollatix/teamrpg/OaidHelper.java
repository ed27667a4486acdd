/*
 * Fetches the device OAID through the DeviceIdentifier library and pushes it to Unity as a
 * "getoaid" event, keeping the last value in Oaid. Init registers the application and triggers a
 * first fetch; GetOaid needs Init to have stored the activity.
 */
package com.sollatix.teamrpg;

import android.app.Activity;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;

import org.json.JSONException;
import org.json.JSONObject;

public class OaidHelper {

    private static Activity _activity;
    public static final String TAG = "OaidHelper";
    /**
     * Stays empty until a fetch succeeds.
     */
    public static String Oaid = "";


    public static void Init(Activity activity) {
        _activity = activity;
        DeviceIdentifier.register(_activity.getApplication());
        GetOaid("");
    }

    /**
     * The msg argument is not used; each call starts a new asynchronous fetch.
     */
    public static void GetOaid(String msg) {
        DeviceID.getOAID(_activity, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                Oaid = result;
                Log.w(TAG, "getoaid ===> " + result);
                JSONObject responsdata = new JSONObject();
                try {
                    responsdata.put("eventName", "getoaid");
                    responsdata.put("oaid", result);
                    CommonTools.SendToUnity(responsdata.toString());
                } catch (JSONException e) {
                    System.out.println("MsaSDK error  ===>" + e.toString());
                }

            }

            @Override
            public void onOAIDGetError(Exception error) {
                Log.w(TAG, "getoaid ===> " + error);
            }
        });
    }

}
