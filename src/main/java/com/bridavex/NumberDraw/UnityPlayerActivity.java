package com.bridavex.NumberDraw;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

/**
 * The launcher activity. It holds the game's view in MFrameLayout, the layout AdsManager adds its
 * banner to, and records itself as CurrentActivity for AdsManager's calls.
 */
public class UnityPlayerActivity extends Activity {
    public static Activity CurrentActivity;
    public static FrameLayout MFrameLayout;

    /**
     * The packing channel. AdsManager compares it with == "oppo", so an oppo build sets it to
     * that literal here.
     */
    public static String packChannel = "default";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CurrentActivity = this;
        MFrameLayout = new FrameLayout(this);
        MFrameLayout.addView(new UnityPlayer(this));
        setContentView(MFrameLayout);
    }
}
