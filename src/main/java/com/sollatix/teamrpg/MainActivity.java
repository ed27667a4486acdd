/*
 * Activity whose public methods are the entry points Unity calls: InitSDKProxy sets up the WeChat,
 * Alipay and OAID helpers, and each request method logs its JSON and hands it to the matching
 * helper. onCreate adds nothing beyond the base class.
 */
package com.sollatix.teamrpg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The context must be an Activity; a failed cast or any exception from an init returns false,
     * and the helpers after the failing one are not initialized.
     */
    public boolean InitSDKProxy(Context context) {
        System.out.println("InitSDKProxy  ===>");
        try {
            WXPaySDK.Init((Activity) context);
            AliPaySDK.Init((Activity) context);
            OaidHelper.Init((Activity) context);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void WxPayRequest(String jsonData) {
        System.out.println("WxPayRequest  ===>" + jsonData);
        WXPaySDK.WxPayRequest(jsonData);
    }

    public void AliPayRequest(String jsonData) {
        System.out.println("AliPayRequest  ===>" + jsonData);
        AliPaySDK.AliPayRequest(jsonData);
    }

    public void GetOaid(String jsonData) {
        System.out.println("GetOaid  ===>" + jsonData);
        OaidHelper.GetOaid(jsonData);
    }

    public void Test(String msg) {
        // Builds {"eventName":"test","testid":1,"teststr":"teststr","msg":msg} and sends it to
        // both Unity targets.
        JSONObject responsdata = new JSONObject();
        try {
            responsdata.put("eventName", "test");
            responsdata.put("testid", 1);
            responsdata.put("teststr", "teststr");
            responsdata.put("msg", msg);
            CommonTools.SendToUnity(responsdata.toString());
        } catch (JSONException e) {
            System.out.println("PayActivity error  ===>" + e.toString());
        }
    }

}
