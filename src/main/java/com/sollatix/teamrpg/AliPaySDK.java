/*
 * Starts Alipay payments for the Unity side and reports the outcome back through CommonTools. Init
 * must run first, since the stored activity is what each PayTask is built from; AliPayRequest then
 * pulls the order string out of the JSON and pays on a new thread.
 */
package com.sollatix.teamrpg;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPaySDK {
    private static Activity _activity;

    public static void Init(Activity activity) {
        _activity = activity;
        CommonTools.SendToUnity("setlog", "alipay init success");
    }

    public static void AliPayRequest(String data) {
        try {
            JSONObject datajson = new JSONObject(data);
            // A missing "prepayId" key makes get throw JSONException, which is caught below, so no
            // thread is started.
            final String orderInfo = datajson.get("prepayId").toString();
            // payV2 blocks, so it runs off the calling thread
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(_activity);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    System.out.println("AliPayResponse  ===>" + result.toString());
                    try {
                        // The reply carries only the resultStatus entry of the result map, under
                        // eventName "alipayres".
                        JSONObject responsdata = new JSONObject();
                        responsdata.put("eventName", "alipayres");
                        responsdata.put("result", result.get("resultStatus"));
                        CommonTools.SendToUnity(responsdata.toString());
                    } catch (JSONException e) {

                    }
                }
            };

            // Each request starts its own thread, and nothing tracks or joins it.
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } catch (JSONException e) {
            System.out.println("AliPayRequest error  ===>" + e.toString());
        }
    }

}
