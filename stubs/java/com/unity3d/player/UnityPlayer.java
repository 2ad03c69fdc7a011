// Stand-in for Unity's engine class (the engine is not rebuilt here): it only logs, tag "Unity",
// each message that the plug-in sends to the game.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
