// Stand-in for Unity's player (the engine that hosts this plug-in), not a rebuild of it: it holds
// the game's current activity and takes the messages sent to Unity, printing each one and keeping
// it in `messages` for a test or the example to read.
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message as "object.method: message", in the order sent. */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    /**
     * Nothing is delivered to any game object here, unlike Unity, which calls the named method on
     * the named object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + ": " + message;
        System.out.println("Unity <= " + line);
        messages.add(line);
    }
}
