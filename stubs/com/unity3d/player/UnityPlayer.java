// Stand-in for the Unity engine's message bridge: it logs what the Unity object would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("UnityPlayer", "UnitySendMessage " + object + "." + method + "(" + message + ")");
    }
}
