package com.anythink.core.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Part of the ad SDK's stand-in (the SDK can't be had here), shared by its interstitial and reward
 * video: a load makes the ad ready a moment later on the main looper; a show uses it up.
 */
public abstract class StandInAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private boolean ready;

    protected StandInAd(String placementId) {
        this.placementId = placementId;
    }

    protected abstract void loaded();

    protected abstract void shown(ATAdInfo adInfo);

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                loaded();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        ready = false;
        shown(new ATAdInfo(placementId));
    }
}
