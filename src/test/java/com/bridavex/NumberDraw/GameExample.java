package com.bridavex.NumberDraw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game scripts' part: Android launches the app, then the game calls AdsManager. Prints
 * the app's log and the messages sent to the game. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws ClassNotFoundException {
        Activity game = AdsManagerTest.launch();
        System.out.println("started " + game.getClass().getSimpleName() + ", channel " + UnityPlayerActivity.packChannel);
        AdsManager.CreateInstance();
        AdsManager.AddBannerAds();
        AdsManager.InitIntAds();
        AdsManager.InitIntAds_Normal();
        AdsManager.InitRewardVideo();
        shadowOf(Looper.getMainLooper()).idle();
        AdsManager.ShowInt();
        System.out.println("reward video loaded: " + AdsManager.IsRewardVideoLoaded());
        AdsManager.ShowRewardVideo("AddDiamonds");
        AdsManager.ShowSplashActivity();
        System.out.println("opened " + shadowOf(game).getNextStartedActivity().getComponent().getShortClassName());
        AdsManager.RemoveBannerAds();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(AdsManager.TAG) || item.tag.equals("UnitySendMessage")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
