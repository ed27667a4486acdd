// Plays Unity's part, and no more: starts the game's activity, then calls MainActivity's public
// methods by name as the file given by -Dcalls says, and prints all that reaches Unity and WeChat.
// Kept out of the default test run; the README gives the command.
package com.sollatix.teamrpg;

import android.content.Context;
import android.os.Bundle;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() throws Exception {
        MainActivity activity = Device.start();
        Device.installWeChat();
        // Optional; without -Doaid no provider exists, so GetOaid sends nothing.
        if (System.getProperty("oaid") != null) {
            Device.provideOaid(System.getProperty("oaid"));
        }
        Device.passClockStart();
        // Each line that is neither blank nor a # comment is "Method argument". split(" ", 2)
        // keeps any spaces inside the argument, so "WxPayRequest {\"a\": 1}" gives the name
        // "WxPayRequest" and the whole JSON.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] call = line.trim().split(" ", 2);
            System.out.println("Unity => " + line.trim());
            // InitSDKProxy is the one call that takes a Context, and it gets the activity itself.
            // An unknown name makes getMethod throw, which ends the run.
            if (call[0].equals("InitSDKProxy")) {
                MainActivity.class.getMethod(call[0], Context.class).invoke(activity, activity);
            } else {
                // A line with a name only passes an empty string.
                MainActivity.class.getMethod(call[0], String.class).invoke(activity, call.length > 1 ? call[1] : "");
            }
            // Alipay answers from another thread, so the run waits before going on to the next
            // line.
            if (call[0].equals("AliPayRequest") && !Device.awaitUnity("alipayres")) {
                System.out.println("no alipayres reply within 20 s");
            }
            for (Bundle received : Device.wechatReceived()) {
                // Sorted so the printed keys come out in a fixed order; only the pay request's
                // extras are printed.
                for (String key : new TreeSet<>(received.keySet())) {
                    if (key.startsWith("_wxapi_payreq_")) {
                        System.out.println("WeChat received: " + key + " = " + received.get(key));
                    }
                }
            }
        }
        // Printed last, once every call has run.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(OaidHelper.TAG)) {
            System.out.println("OaidHelper logged: " + item.msg);
        }
    }
}
