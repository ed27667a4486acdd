/*
 * Sends WeChat Pay requests for the Unity side. Init creates and registers the API once and
 * reports through setlog whether WeChat is installed. WxPayRequest then turns the JSON that Unity
 * passes into a PayReq and hands it to that API, so Init must come first. Progress and errors go
 * back to Unity as setlog messages.
 */
package com.sollatix.teamrpg;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPaySDK {
    private static Activity _activity;
    private static IWXAPI wxAPI;

    public static void Init(Activity activity) {
        // Later calls are ignored, so the first activity passed stays in use.
        if (wxAPI == null) {
            _activity = activity;
            wxAPI = WXAPIFactory.createWXAPI(_activity, null, false);
            wxAPI.registerApp("YOUR_WECHAT_APP_ID");
            CommonTools.SendToUnity("setlog", "wxpay init success");
            isWXAppInstall();
        }
    }

    private static boolean isWXAppInstall() {
        boolean install = wxAPI.isWXAppInstalled();
        CommonTools.SendToUnity("setlog", "isWXAppInstall : " + install);
        return install;
    }

    public static void WxPayRequest(String data) {
        try {
            JSONObject datajson = new JSONObject(data);
            // Each get throws JSONException on a missing key, so one absent field skips the send
            // and reports the error instead.
            String partnerId = datajson.get("partnerId").toString();
            String prepayId = datajson.get("prepayId").toString();
            String packageValue = datajson.get("packageValue").toString();
            String nonceStr = datajson.get("nonceStr").toString();
            // The key is spelled "timeStamp", with a capital S.
            String timestamp = datajson.get("timeStamp").toString();
            String sign = datajson.get("sign").toString();


            PayReq payData = new PayReq();
            payData.appId = "YOUR_WECHAT_APP_ID";
            payData.partnerId = partnerId;
            payData.prepayId = prepayId;
            payData.packageValue = packageValue;
            payData.nonceStr = nonceStr;
            payData.timeStamp = timestamp;
            payData.sign = sign;

            // The send result is not checked, and the setlog after it is sent either way.
            wxAPI.sendReq(payData);

            CommonTools.SendToUnity("setlog", "WxPayRequest ==== " + payData.toString());
        } catch (JSONException e) {
            System.out.println("WxPayRequest error  ===>" + e.toString());
            CommonTools.SendToUnity("setlog", e.toString());
        }
    }

    /**
     * An instance method, unlike the rest of the class, that sends the same test payload as
     * MainActivity.Test.
     */
    public void Test(String msg) {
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
