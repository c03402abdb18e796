package com.bridavex.NumberDraw;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * Opened over the game by AdsManager.ShowSplashActivity: a plain full-screen placeholder that
 * closes itself after a short while, back to the game.
 */
public class SplashActivity extends Activity {
    static final long SHOW_MILLIS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View placeholder = new View(this);
        placeholder.setBackgroundColor(Color.rgb(33, 150, 243));
        setContentView(placeholder);
        placeholder.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, SHOW_MILLIS);
    }
}
