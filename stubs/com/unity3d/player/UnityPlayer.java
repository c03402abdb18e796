package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the Unity engine, which can't be had here: a plain black view where the game would
 * draw, and the message call to the game's objects, which logs each message as delivered.
 */
public class UnityPlayer extends View {

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public static void UnitySendMessage(String gameObject, String methodName, String parameter) {
        Log.i("UnitySendMessage", gameObject + "." + methodName + "(" + parameter + ")");
    }
}
