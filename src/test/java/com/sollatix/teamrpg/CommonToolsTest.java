/*
 * Checks two CommonTools calls against the Unity stub: SendToUnity turns an event name and a
 * message into one JSON object and sends it to both GameMain and Startup, and GetUnityActivity
 * returns Unity's current activity.
 */
package com.sollatix.teamrpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonToolsTest {
    @Test
    public void everyMessageReachesGameMainAndStartup() throws Exception {
        Device.start();
        CommonTools.SendToUnity("setlog", "hello");
        String json = "{\"eventName\":\"setlog\",\"msg\":\"hello\"}";
        // List equality also fixes the order, so GameMain must receive the message before Startup
        // does.
        assertEquals(List.of("GameMain.OnMsgFromSDKProxy: " + json, "Startup.OnMsgFromSDKProxy: " + json),
                UnityPlayer.messages);
    }

    @Test
    public void getUnityActivityReturnsUnitysCurrentActivity() throws Exception {
        MainActivity activity = Device.start();
        assertSame(activity, CommonTools.GetUnityActivity());
    }
}
