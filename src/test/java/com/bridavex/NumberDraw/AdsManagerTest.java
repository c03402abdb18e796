/*
 * Robolectric tests that launch the app through its manifest launcher intent, call AdsManager's
 * static methods as the game would, and check the results through AdsManager's fields, the view
 * tree, shown dialogs and the log. The ad classes post their loads to the main looper, so a test
 * idles that looper before it expects an ad to be ready. Messages to the game are read back from
 * the "UnitySendMessage" log tag, which UnityPlayer.UnitySendMessage writes. AdsManager's statics
 * are put back after each test so that no test sees another's ads, ids or channel.
 */
package com.bridavex.NumberDraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;
import com.bridavex.NumberDraw.gdt.DownloadApkConfirmDialogWebView;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    /**
     * JUnit builds a new instance for each test, so this holds the ids as the previous test's
     * reset left them, before the oppo test overwrites them.
     */
    private final String[] placementIds = {AdsManager.bannerId, AdsManager.interstitialId, AdsManager.interstitialId_normal, AdsManager.rewardVideoId};
    private Activity activity;

    /** Android launches the app through the manifest's launcher intent. */
    static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest has no launcher activity, and the
        // next line would then throw NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, so onCreate has filled CurrentActivity and
        // MFrameLayout by the time this returns.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Before
    public void setUp() throws ClassNotFoundException {
        // Each test gets a fresh launcher activity, so CurrentActivity and MFrameLayout point at
        // this test's views.
        activity = launch();
    }

    /** AdsManager's static fields outlive a test in Robolectric's sandbox. */
    @After
    public void resetAdsManager() {
        // Nulling the ad objects makes the next test start with none, which
        // showIntWithoutReadyAdReloadsAndFallsBackToNormal relies on.
        AdsManager.mBannerView = null;
        AdsManager.mInterstitialAd = null;
        AdsManager.mInterstitialAd_normal = null;
        AdsManager.mRewardVideoAd = null;
        AdsManager.rewardVideoEvents = "";
        AdsManager.localMap.clear();
        AdsManager.bannerId = placementIds[0];
        AdsManager.interstitialId = placementIds[1];
        AdsManager.interstitialId_normal = placementIds[2];
        AdsManager.rewardVideoId = placementIds[3];
        UnityPlayerActivity.packChannel = "default";
    }

    private static void idle() {
        // Runs every task due now on the main looper, including those posted from the game thread
        // in fromGame.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Unity calls AdsManager from its own thread, which has no looper. */
    private static void fromGame(Runnable call) throws Exception {
        FutureTask<Void> task = new FutureTask<>(call, null);
        new Thread(task).start();
        // get() blocks until the call ends and rethrows its exception wrapped in
        // ExecutionException, so a failure on that thread fails the test.
        task.get();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    private static List<String> sentToGame() {
        return logs("UnitySendMessage");
    }

    private static boolean logged(String prefix) {
        // Matches by prefix, because the logged text after the event name carries ad details.
        for (String message : logs(AdsManager.TAG)) if (message.startsWith(prefix)) return true;
        return false;
    }

    @Test
    public void launcherActivityHostsTheGame() {
        assertTrue(activity instanceof UnityPlayerActivity);
        assertSame(activity, UnityPlayerActivity.CurrentActivity);
        assertSame(UnityPlayerActivity.MFrameLayout, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(UnityPlayerActivity.MFrameLayout.getChildAt(0) instanceof UnityPlayer);
        // packChannel stays "default" until a test sets it. The comparison is by reference on
        // purpose, the same way AdsManager tests it.
        assertFalse(UnityPlayerActivity.packChannel == "oppo");
    }

    @Test
    public void createInstanceKeepsOneManager() {
        assertSame(AdsManager.CreateInstance(), AdsManager.CreateInstance());
    }

    @Test
    public void splashOpensOverTheGameAndClosesItself() {
        AdsManager.ShowSplashActivity();
        // Robolectric records the intent but starts nothing, so the next line builds the splash
        // activity by hand.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, started).setup().get();
        assertNotNull(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).getBackground());
        assertFalse(splash.isFinishing());
        // Moving the clock forward by SHOW_MILLIS runs the postDelayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SHOW_MILLIS));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void bannerShowsOnceAtBottomCentreClosesAndIsRebuiltAfterRemove() throws Exception {
        AdsManager.AddBannerAds();
        idle();
        ATBannerView banner = AdsManager.mBannerView;
        assertSame(UnityPlayerActivity.MFrameLayout, banner.getParent());
        assertTrue(logged("onBannerShow:"));
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(width, params.width);
        // The height is the width divided by 6.4 and truncated, so a 320-pixel-wide screen gives a
        // 50-pixel banner.
        assertEquals((int) (width / 6.4f), params.height);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);

        AdsManager.AddBannerAds();
        // The two children are the UnityPlayer and a single banner, so a second AddBannerAds while
        // one is shown adds nothing.
        assertEquals(2, UnityPlayerActivity.MFrameLayout.getChildCount());

        banner.getChildAt(1).performClick();
        assertNull(banner.getParent());
        assertSame(banner, AdsManager.mBannerView);

        // Two calls in a row from a thread without a looper check that repeated removes and adds
        // don't throw, and that the work is handed to the main looper.
        fromGame(() -> { AdsManager.RemoveBannerAds(); AdsManager.RemoveBannerAds(); });
        idle();
        assertNull(AdsManager.mBannerView);
        fromGame(() -> { AdsManager.AddBannerAds(); AdsManager.AddBannerAds(); });
        idle();
        // After a remove, an add builds a new banner instead of reusing the closed one.
        assertNotSame(banner, AdsManager.mBannerView);
        assertSame(UnityPlayerActivity.MFrameLayout, AdsManager.mBannerView.getParent());
        assertEquals(2, UnityPlayerActivity.MFrameLayout.getChildCount());
    }

    @Test
    public void oppoChannelUsesItsOwnPlacementIds() {
        UnityPlayerActivity.packChannel = "oppo";
        AdsManager.AddBannerAds();
        AdsManager.InitIntAds();
        AdsManager.InitIntAds_Normal();
        AdsManager.InitRewardVideo();
        // The ids are read after all four setup calls, because each field is switched as its ad is
        // set up.
        assertEquals(Arrays.asList("b619dff4e8a798", "b619f354c17865", "b619dff5539716", "b619dff5f35446"),
                Arrays.asList(AdsManager.bannerId, AdsManager.interstitialId, AdsManager.interstitialId_normal, AdsManager.rewardVideoId));
    }

    @Test
    public void bannerTapOpensDownloadConfirmationAndConfirmStartsTheDownload() {
        AdsManager.AddBannerAds();
        idle();
        AdsManager.mBannerView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof DownloadApkConfirmDialogWebView);
        assertTrue(dialog.isShowing());
        WebView page = (WebView) shadowOf(dialog).getView();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("data:text/html,App info"));
        // Nothing is logged under "ATAdInfo:" before the player confirms.
        assertFalse(logged("ATAdInfo:"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(logs(AdsManager.TAG).toString().contains("onDownloadStart"));
    }

    /** An activity with no window manager, where no dialog can be made. */
    public static class WindowlessActivity extends Activity {
        @Override
        public Object getSystemService(String name) {
            // Every other service comes from the normal Activity.
            return WINDOW_SERVICE.equals(name) ? null : super.getSystemService(name);
        }
    }

    @Test
    public void downloadIsConfirmedDirectlyWhereNoDialogCanBeShown() {
        // Only CurrentActivity is replaced. MFrameLayout still belongs to the launched activity,
        // so the banner can still be added.
        UnityPlayerActivity.CurrentActivity = Robolectric.buildActivity(WindowlessActivity.class).setup().get();
        AdsManager.AddBannerAds();
        idle();
        AdsManager.mBannerView.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(logs(AdsManager.TAG).toString().contains("onDownloadStart"));
    }

    @Test
    public void interstitialsLoadShowAndLoadAgainAfterClose() {
        AdsManager.InitIntAds();
        AdsManager.InitIntAds_Normal();
        idle();
        assertTrue(AdsManager.mInterstitialAd.isAdReady());
        AdsManager.ShowInt();
        assertTrue(logged("onInterstitialAdShow"));
        assertFalse(AdsManager.mInterstitialAd.isAdReady());
        idle();
        assertTrue(AdsManager.mInterstitialAd.isAdReady());

        AdsManager.ShowInt_Normal();
        assertFalse(AdsManager.mInterstitialAd_normal.isAdReady());
        idle();
        assertTrue(AdsManager.mInterstitialAd_normal.isAdReady());
    }

    @Test
    public void showIntWithoutReadyAdReloadsAndFallsBackToNormal() {
        // Without Init, nothing can show, but after idle both ads are ready, so ShowInt built and
        // loaded them itself.
        AdsManager.ShowInt();
        assertFalse(logged("onInterstitialAdShow"));
        idle();
        assertTrue(AdsManager.mInterstitialAd.isAdReady());
        assertTrue(AdsManager.mInterstitialAd_normal.isAdReady());

        AdsManager.ShowInt();
        // The main ad was just used and, without an idle, hasn't reloaded, so the second call
        // falls back to the normal interstitial.
        AdsManager.ShowInt();
        assertFalse(AdsManager.mInterstitialAd_normal.isAdReady());
        idle();
        assertTrue(AdsManager.mInterstitialAd.isAdReady());
    }

    @Test
    public void rewardVideoLoadsPlaysRewardsAndLoadsAgain() {
        AdsManager.InitRewardVideo();
        assertFalse(AdsManager.IsRewardVideoLoaded());
        idle();
        assertTrue(AdsManager.IsRewardVideoLoaded());
        AdsManager.ShowRewardVideo("AddDiamonds");
        assertEquals(Collections.singletonList("GlobalControl.AddDiamonds()"), sentToGame());
        assertFalse(AdsManager.IsRewardVideoLoaded());
        idle();
        assertTrue(AdsManager.IsRewardVideoLoaded());
    }

    @Test
    public void eachRewardEventSendsItsMessageAndOthersSendNothing() {
        String[][] events = {
                {"AddPromptProps", "GlobalControl.AddPromptProps()"},
                {"AddDiamondsWithGameCompleted", "GlobalControl.AddDiamondsWithGameCompleted()"},
                {"AddDiamondsWithActivityPuzzleCompleted", "GlobalControl.AddDiamondsWithActivityPuzzleCompleted()"},
                {"UnLockTextureItem", "GlobalControl.UnlockItem()"},
                {"DoubleSignIn", "GlobalControl.DoubleSignIn()"},
                {"CompletedPanelNextPuzzle", "GlobalControl.CompletedPanelNextPuzzle()"},
                {"WatchVideoImage", "ab_test_inapps_window(Clone).WatchVideoFinish()"},
                {"WatchVideoTool", "lasso_button.WatchVideoFinish()"},
                {"Unknown", null},
                {"", null}};
        for (String[] event : events) {
            // The log is cleared for each event, and InitRewardVideo runs again because the
            // previous show used the video up.
            ShadowLog.clear();
            AdsManager.InitRewardVideo();
            idle();
            AdsManager.ShowRewardVideo(event[0]);
            // The event name is the assertion message, so a failure names the event. Unknown and
            // empty events send nothing.
            assertEquals(event[0], event[1] == null ? Collections.emptyList() : Collections.singletonList(event[1]), sentToGame());
        }
    }

    @Test
    public void rewardVideoFallbacksWhenNoneIsReady() throws Exception {
        AdsManager.ShowRewardVideo("DoubleSignIn");
        // With no ready video, the failure message is sent at once and a video object is created
        // for later calls.
        assertEquals(Collections.singletonList("GlobalControl.RewardVideoFailsToLoad(DoubleSignIn)"), sentToGame());
        assertNotNull(AdsManager.mRewardVideoAd);

        ShadowLog.clear();
        fromGame(() -> { AdsManager.ShowRewardVideo("WatchVideoTool"); AdsManager.ShowRewardVideo("WatchVideoImage"); });
        idle();
        assertTrue(logged("ShowInt_Normal"));
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The two fallback calls open a dialog each and send nothing yet.
        assertEquals(2, dialogs.size());
        assertTrue(dialogs.get(0).isShowing());
        assertEquals(Collections.emptyList(), sentToGame());
        ((AlertDialog) dialogs.get(1)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the second dialog sends WatchVideoImage's fake-unlock message. The idle has
        // also loaded the video that the first call created.
        assertEquals(Collections.singletonList("ab_test_inapps_window(Clone).WatchVideoFinish_FakeUnlock()"), sentToGame());
        assertTrue(AdsManager.IsRewardVideoLoaded());
    }
}
