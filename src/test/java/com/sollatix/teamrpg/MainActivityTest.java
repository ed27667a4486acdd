/*
 * Checks the methods Unity calls on MainActivity (SDK start, WeChat and Alipay pay requests, OAID
 * lookup and the echo test) by what reaches Unity's GameMain object and WeChat's activities. Each
 * test gets a fresh activity from Device.start in the @Before method. Tests that need the SDKs
 * started call init, which throws away the start-up messages and WeChat intents so that the
 * assertions see only the call under test. WeChat must be installed and the OAID provider set up
 * before init whenever a test relies on them.
 */
package com.sollatix.teamrpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The seven fields that WxPayRequest reads; each one should come back unchanged under its
     * _wxapi_payreq_ key, while the app id comes from MainActivity and not from here.
     */
    private static final String ORDER = "{\"partnerId\":\"1900000109\",\"prepayId\":\"wx20161215\","
            + "\"packageValue\":\"Sign=WXPay\",\"nonceStr\":\"5K8264IL\",\"timeStamp\":\"1481791322\",\"sign\":\"C380BEC2\"}";

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = Device.start();
    }

    /** Starts the SDKs as Unity does, then forgets what that sent. */
    private void init() {
        assertTrue(activity.InitSDKProxy(activity));
        // Called only to drain any intents that the SDK start fired; the list is discarded.
        Device.wechatReceived();
        UnityPlayer.messages.clear();
    }

    /**
     * Every send reaches both GameMain and Startup, so keeping only GameMain's copy counts each
     * message once; the prefix is cut so that bare JSON can be compared.
     */
    private static List<String> toGameMain() {
        String prefix = "GameMain.OnMsgFromSDKProxy: ";
        return UnityPlayer.messages.stream().filter(m -> m.startsWith(prefix))
                .map(m -> m.substring(prefix.length())).collect(Collectors.toList());
    }

    /**
     * The text is inserted unescaped, so this matches only messages without quotes or backslashes.
     */
    private static String setlog(String msg) {
        return "{\"eventName\":\"setlog\",\"msg\":\"" + msg + "\"}";
    }

    @Test
    public void initSDKProxyReportsEachInitAndTheOaid() {
        Device.installWeChat();
        Device.provideOaid("oaid-1");
        assertTrue(activity.InitSDKProxy(activity));
        // The order is part of the assertion: WeChat init, the install check, Alipay init, then
        // the OAID that the provider gave.
        assertEquals(List.of(setlog("wxpay init success"), setlog("isWXAppInstall : true"),
                setlog("alipay init success"), "{\"eventName\":\"getoaid\",\"oaid\":\"oaid-1\"}"), toGameMain());
    }

    @Test
    public void initSDKProxyRefusesAContextThatIsNotAnActivity() {
        // An application context is not an Activity, so init fails and nothing at all is sent, not
        // even a log.
        assertFalse(activity.InitSDKProxy(activity.getApplicationContext()));
        assertEquals(List.of(), UnityPlayer.messages);
    }

    @Test
    public void wxPayRequestHandsWeChatTheOrder() {
        Device.installWeChat();
        init();
        activity.WxPayRequest(ORDER);
        List<Bundle> received = Device.wechatReceived();
        assertEquals(1, received.size());
        Bundle pay = received.get(0);
        // The app id is MainActivity's configured one; the order carries none.
        assertEquals("YOUR_WECHAT_APP_ID", pay.getString("_wxapi_payreq_appid"));
        assertEquals("1900000109", pay.getString("_wxapi_payreq_partnerid"));
        assertEquals("wx20161215", pay.getString("_wxapi_payreq_prepayid"));
        assertEquals("Sign=WXPay", pay.getString("_wxapi_payreq_packagevalue"));
        assertEquals("5K8264IL", pay.getString("_wxapi_payreq_noncestr"));
        assertEquals("1481791322", pay.getString("_wxapi_payreq_timestamp"));
        assertEquals("C380BEC2", pay.getString("_wxapi_payreq_sign"));
        // The log of the request is the only thing sent to GameMain, with no result message.
        assertEquals(1, toGameMain().size());
        assertTrue(toGameMain().get(0).startsWith("{\"eventName\":\"setlog\",\"msg\":\"WxPayRequest ==== "));
    }

    @Test
    public void wxPayRequestWithAKeyMissingReportsTheJsonErrorAndSendsNothing() {
        Device.installWeChat();
        init();
        // Only the quoted key is renamed; "Sign=WXPay" does not match because its case differs and
        // it carries no quotes. Reading "sign" then throws, and its message is logged to Unity.
        activity.WxPayRequest(ORDER.replace("\"sign\"", "\"signature\""));
        assertEquals(List.of(setlog("org.json.JSONException: No value for sign")), toGameMain());
        assertEquals(List.of(), Device.wechatReceived());
    }

    @Test
    public void aliPayRequestSendsTheStatusTheSdkReturned() throws InterruptedException {
        init();
        // Without this, the Alipay SDK refuses the payment at the very start of the clock.
        Device.passClockStart();
        // The status the SDK returns offline is not fixed, so stdout is captured and the status is
        // read from MainActivity's printed response; finally restores the console even when the
        // wait fails.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            activity.AliPayRequest("{\"prepayId\":\"app_id=2021000000000000&method=alipay.trade.app.pay&sign=x\"}");
            assertTrue(Device.awaitUnity("alipayres"));
        } finally {
            System.setOut(console);
        }
        // Takes the digits after the first resultStatus=, for example "resultStatus=6001" gives
        // "6001", and the Unity message must carry exactly that value.
        Matcher status = Pattern.compile("AliPayResponse  ===>.*resultStatus=(\\d+)").matcher(printed.toString());
        assertTrue(status.find());
        assertEquals(List.of("{\"eventName\":\"alipayres\",\"result\":\"" + status.group(1) + "\"}"), toGameMain());
    }

    @Test
    public void aliPayRequestWithJsonThatDoesNotParseSendsNothing() {
        init();
        // Text that is not JSON makes AliPayRequest send nothing, unlike WxPayRequest, which logs
        // the exception.
        activity.AliPayRequest("prepayId=1");
        assertEquals(List.of(), UnityPlayer.messages);
    }

    @Test
    public void getOaidSendsAndKeepsTheDevicesOaid() {
        Device.provideOaid("oaid-2");
        init();
        // Cleared first, so the assertion below proves that GetOaid stored the value again instead
        // of it lingering from init.
        OaidHelper.Oaid = "";
        activity.GetOaid("{}");
        assertEquals(List.of("{\"eventName\":\"getoaid\",\"oaid\":\"oaid-2\"}"), toGameMain());
        assertEquals("oaid-2", OaidHelper.Oaid);
    }

    @Test
    public void getOaidWithoutAProviderSendsNothing() {
        init();
        // With no provider registered, DeviceID reports an error and GetOaid sends no message.
        activity.GetOaid("{}");
        assertEquals(List.of(), UnityPlayer.messages);
    }

    @Test
    public void testEchoesTheMessageFromMainActivityAndWXPaySDK() {
        // Run without init: both classes send the same fixed echo with the message appended.
        activity.Test("hello");
        new WXPaySDK().Test("hello");
        String echo = "{\"eventName\":\"test\",\"testid\":1,\"teststr\":\"teststr\",\"msg\":\"hello\"}";
        assertEquals(List.of(echo, echo), toGameMain());
    }
}
