/*
 * Bridges a Unity game to an ad SDK through static state. Unity-side calls such as AddBannerAds,
 * InitIntAds, ShowInt and ShowRewardVideo create ad objects lazily on the activity's UI thread,
 * keep them in static fields, and then load or show them. There are two interstitial objects, and
 * ShowInt falls back to the second when the first is not ready. Close callbacks call the matching
 * init method again, so a fresh ad starts loading after each showing. The reward video stores a
 * pending event name before showing, and its reward callback turns that name into a
 * UnitySendMessage call; UnityPlayerActivity.CurrentActivity and MFrameLayout are dereferenced
 * throughout and must be set first.
 */
package com.bridavex.NumberDraw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.network.gdt.GDTDownloadFirmInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.bridavex.NumberDraw.gdt.DownloadApkConfirmDialogWebView;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * All working state is static, so every method is called on the class itself. The instance
 * returned by CreateInstance holds no fields of its own beyond registering itself in instance.
 */
public class AdsManager {
    /**
     * The constructor also assigns this field, so any later new AdsManager() replaces the object
     * CreateInstance returns.
     */
    private static AdsManager instance = null;

    /**
     * The log tag shared by every callback and method log line in this class.
     */
    static String TAG = "unitylog";

    /**
     * Placement ids for the banner, the two interstitials and the reward video. Each one can be
     * overwritten under the packChannel check inside its creation task, just before its ad object
     * is built, and it then stays overwritten for every later call.
     */
    static String bannerId = "b5f36474bed37a";
    static String interstitialId = "b5f36473b3b1b9";
    static String interstitialId_normal = "b5f3a4cb253e8c";
    static String rewardVideoId = "b5f3751b60bcbf";
    /**
     * Non-null from the moment the UI-thread task in AddBannerAds builds it until RemoveBannerAds
     * clears it. Both methods test this field to decide whether they have any work to do.
     */
    static ATBannerView mBannerView;
    /**
     * Built once, on the UI thread, by InitIntAds. Later InitIntAds calls only reload this same
     * object and never build a new one.
     */
    static ATInterstitial mInterstitialAd = null;
    static ATInterstitial mInterstitialAd_normal = null;
    /**
     * Built once by InitRewardVideo and reused for every later load and show.
     */
    static ATRewardVideoAd mRewardVideoAd;
    /**
     * Local extras handed to the banner. AddBannerAds puts the click-confirm flag under the same
     * key on every build, so the map keeps a single entry.
     */
    static Map<String, Object> localMap = new HashMap<>();

    /**
     * Name of the reward event that onReward acts on. ShowRewardVideo sets it on each call, and
     * onReward reads whatever value is current when the reward fires, not the value from when the
     * video was shown.
     */
    static String rewardVideoEvents="";

    public AdsManager() {
        instance = this;
    }

    /**
     * Returns the stored instance, creating one on the first call.
     */
    public static AdsManager CreateInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * Starts SplashActivity on top of the current activity. The intent carries no extras.
     */
    public static void ShowSplashActivity(){
        UnityPlayerActivity.CurrentActivity.startActivity(new Intent(UnityPlayerActivity.CurrentActivity, SplashActivity.class));
    }

    /**
     * This null test runs on the calling thread and only skips the work once a banner exists.
     * Creating the view, laying it out and loading it all happen later, in the task posted to the
     * UI thread.
     */
    public static void AddBannerAds() {
        if (mBannerView != null) return;
        UnityPlayerActivity.CurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second call may have been posted before this task set mBannerView.
                if (mBannerView != null) return;
                // The view is tied to the current activity, so it belongs to whichever activity
                // was current when the task ran.
                mBannerView = new ATBannerView(UnityPlayerActivity.CurrentActivity);
                if(UnityPlayerActivity.packChannel == "oppo"){
                    bannerId = "b619dff4e8a798";
                }
                //开启广告点击确认
                localMap.put("ad_click_confirm_status", true);
                // The placement id and the extras have to be in place before loadAd, which is
                // called at the end of this task.
                mBannerView.setPlacementId(bannerId);
                mBannerView.setLocalExtra(localMap);
                //全屏宽、宽高比6.4:1，底部居中显示
                int width = UnityPlayerActivity.CurrentActivity.getResources().getDisplayMetrics().widthPixels;
                // The height is width / 6.4, truncated to an int. For example, a screen 1080
                // pixels wide gives 1080 / 6.4 = 168.75, so the banner is 1080 x 168.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, (int)(width/6.4f));
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                // The banner is added to the shared frame layout, so it overlays the game view at
                // the bottom center.
                UnityPlayerActivity.MFrameLayout.addView(mBannerView, layoutParams);
                mBannerView.setBannerAdListener(new ATBannerExListener() {
                    @Override
                    public void onDeeplinkCallback(boolean isRefresh, ATAdInfo adInfo, boolean isSuccess) {
                        Log.i(TAG, "onDeeplinkCallback:" + adInfo.toString() + "--status:" + isSuccess);
                    }

                    @Override
                    public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkConfirmInfo) {
                        // Only GDTDownloadFirmInfo confirmations get a dialog. For any other
                        // confirm info type, this method takes no action.
                        if (networkConfirmInfo instanceof GDTDownloadFirmInfo) {
                            // If building or showing the confirm dialog throws, the callback's
                            // onConfirm is called directly, provided a callback exists.
                            try {
                                new DownloadApkConfirmDialogWebView(context, ((GDTDownloadFirmInfo) networkConfirmInfo).appInfoUrl, ((GDTDownloadFirmInfo) networkConfirmInfo).confirmCallBack).show();
                                Log.i(TAG, "nonDownloadConfirm open confirm dialog");
                            }catch (Throwable throwable) {
                                if (((GDTDownloadFirmInfo) networkConfirmInfo).confirmCallBack != null) {
                                    ((GDTDownloadFirmInfo) networkConfirmInfo).confirmCallBack.onConfirm();
                                }
                            }
                        }
                    }

                    @Override
                    public void onBannerLoaded() {
                        Log.i(TAG, "onBannerLoaded");
                    }

                    @Override
                    public void onBannerFailed(AdError adError) {
                        Log.i(TAG, "onBannerFailed: " + adError.getFullErrorInfo());
                    }

                    @Override
                    public void onBannerClicked(ATAdInfo entity) {
                        Log.i(TAG, "onBannerClicked:" + entity.toString());
                    }

                    @Override
                    public void onBannerShow(ATAdInfo entity) {
                        Log.i(TAG, "onBannerShow:" + entity.toString());
                    }

                    @Override
                    public void onBannerClose(ATAdInfo entity) {
                        // On close, the view is detached from its parent, but mBannerView keeps
                        // the reference. Until RemoveBannerAds clears it, AddBannerAds therefore
                        // returns early and shows no new banner.
                        Log.i(TAG, "onBannerClose:" + entity.toString());
                        if (mBannerView != null && mBannerView.getParent() != null) {
                            ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                        }
                    }

                    @Override
                    public void onBannerAutoRefreshed(ATAdInfo entity) {
                        Log.i(TAG, "onBannerAutoRefreshed:" + entity.toString());
                    }

                    @Override
                    public void onBannerAutoRefreshFail(AdError adError) {
                        Log.i(TAG, "onBannerAutoRefreshFail: " + adError.getFullErrorInfo());
                    }
                });
                // The download callbacks only log the SDK-reported byte counts and names. They do
                // not change any state.
                mBannerView.setAdDownloadListener(new ATAppDownloadListener() {
                    @Override
                    public void onDownloadStart(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                        Log.i(TAG, "ATAdInfo:" + atAdInfo.toString() + "\nonDownloadStart: totalBytes: " + totalBytes + "\ncurrBytes:" + currBytes + "\nfileName:" + fileName + "\nappName:" + appName);
                    }

                    @Override
                    public void onDownloadUpdate(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                        Log.i(TAG, "ATAdInfo:" + atAdInfo.toString() + "\nonDownloadUpdate: totalBytes: " + totalBytes + "\ncurrBytes:" + currBytes + "\nfileName:" + fileName + "\nappName:" + appName);
                    }

                    @Override
                    public void onDownloadPause(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                        Log.i(TAG, "ATAdInfo:" + atAdInfo.toString() + "\nonDownloadPause: totalBytes: " + totalBytes + "\ncurrBytes:" + currBytes + "\nfileName:" + fileName + "\nappName:" + appName);
                    }

                    @Override
                    public void onDownloadFinish(ATAdInfo atAdInfo, long totalBytes, String fileName, String appName) {
                        Log.i(TAG, "ATAdInfo:" + atAdInfo.toString() + "\nonDownloadFinish: totalBytes: " + totalBytes + "\nfileName:" + fileName + "\nappName:" + appName);
                    }

                    @Override
                    public void onDownloadFail(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName) {
                        Log.i(TAG, "ATAdInfo:" + atAdInfo.toString() + "\nonDownloadFail: totalBytes: " + totalBytes + "\ncurrBytes:" + currBytes + "\nfileName:" + fileName + "\nappName:" + appName);
                    }

                    @Override
                    public void onInstalled(ATAdInfo atAdInfo, String fileName, String appName) {
                        Log.i(TAG, "ATAdInfo:" + atAdInfo.toString() + "\nonInstalled:" + "\nfileName:" + fileName + "\nappName:" + appName);
                    }
                });
                // The load starts after both listeners are registered, so its load callbacks reach
                // them.
                mBannerView.loadAd();
            }
        });
    }

    /**
     * As in AddBannerAds, the outer null test runs on the caller's thread, while the teardown
     * itself runs on the UI thread.
     */
    public static void RemoveBannerAds() {
        if (mBannerView == null) return;
        UnityPlayerActivity.CurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The banner is destroyed, detached from its parent and then cleared, so
                // AddBannerAds can build a new one. An earlier call's task may have cleared it.
                if (mBannerView == null) return;
                mBannerView.destroy();
                if (mBannerView != null && mBannerView.getParent() != null) {
                    ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                }
                mBannerView = null;
            }
        });
    }

    /**
     * Returns at once when the ad is already ready. Otherwise the first call builds the
     * interstitial and its listener on the UI thread and loads it. Later calls reload the existing
     * object directly from the calling thread.
     */
    public static void InitIntAds() {
        if (mInterstitialAd != null && mInterstitialAd.isAdReady()) return;
        if (mInterstitialAd == null) {
            UnityPlayerActivity.CurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The placement id is chosen here, inside the task, so the check happens only
                    // once, on the first build.
                    if(UnityPlayerActivity.packChannel == "oppo"){
                        interstitialId = "b619f354c17865";
                    }
                    mInterstitialAd = new ATInterstitial(UnityPlayerActivity.CurrentActivity, interstitialId);
                    //注册插屏广告监听
                    mInterstitialAd.setAdListener(new ATInterstitialListener() {

                        @Override
                        public void onInterstitialAdLoaded() {
                            Log.i(TAG, "onInterstitialAdLoaded: ");
                        }

                        @Override
                        public void onInterstitialAdLoadFail(AdError adError) {
                            Log.i(TAG, "onInterstitialAdLoadFail: ");
                        }

                        @Override
                        public void onInterstitialAdClicked(ATAdInfo atAdInfo) {

                        }

                        @Override
                        public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                            Log.i(TAG, "onInterstitialAdShow: ");
                        }

                        @Override
                        public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                            // As soon as an ad closes, the next one is requested, so a new ad is
                            // loading by the time ShowInt is called again.
                            InitIntAds();
                        }

                        @Override
                        public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

                        }

                        @Override
                        public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

                        }

                        @Override
                        public void onInterstitialAdVideoError(AdError adError) {
                            Log.i(TAG, "onInterstitialAdVideoError: " + adError.getDesc());
                        }
                    });
                    mInterstitialAd.load();
                }
            });
        } else {
            // The object already exists, so only a new load is requested; the listener set at
            // creation stays attached.
            mInterstitialAd.load();
        }
    }

    /**
     * Shows the first interstitial when it is ready. Otherwise it starts loading that one and
     * tries the second interstitial instead. The second only loads when it is not ready either, so
     * a call can end up showing nothing.
     */
    public static void ShowInt() {
        Log.i(TAG, "ShowInt: ");
        if (mInterstitialAd != null && mInterstitialAd.isAdReady()) {
            mInterstitialAd.show(UnityPlayerActivity.CurrentActivity);
        } else {
            InitIntAds();
            ShowInt_Normal();
        }
    }

    /**
     * Same lazy build-then-reload pattern as InitIntAds, applied to the second interstitial with
     * its own id field and its own listener.
     */
    public static void InitIntAds_Normal() {
        if (mInterstitialAd_normal != null && mInterstitialAd_normal.isAdReady()) return;
        if (mInterstitialAd_normal == null) {
            UnityPlayerActivity.CurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(UnityPlayerActivity.packChannel == "oppo"){
                        interstitialId_normal = "b619dff5539716";
                    }
                    mInterstitialAd_normal = new ATInterstitial(UnityPlayerActivity.CurrentActivity, interstitialId_normal);
                    //注册插屏广告监听
                    mInterstitialAd_normal.setAdListener(new ATInterstitialListener() {

                        @Override
                        public void onInterstitialAdLoaded() {
                            Log.i(TAG, "onInterstitialAdLoaded: ");
                        }

                        @Override
                        public void onInterstitialAdLoadFail(AdError adError) {
                            Log.i(TAG, "onInterstitialAdLoadFail: " + adError.getFullErrorInfo());
                        }

                        @Override
                        public void onInterstitialAdClicked(ATAdInfo atAdInfo) {

                        }

                        @Override
                        public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                        }

                        @Override
                        public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                            // Reloads the second interstitial after each close, so ShowInt_Normal
                            // can find it ready next time.
                            InitIntAds_Normal();
                        }

                        @Override
                        public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

                        }

                        @Override
                        public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

                        }

                        @Override
                        public void onInterstitialAdVideoError(AdError adError) {
                            Log.i(TAG, "onInterstitialAdVideoError: " + adError.getDesc());

                        }
                    });
                    mInterstitialAd_normal.load();
                }
            });
        } else {
            mInterstitialAd_normal.load();
        }
    }

    /**
     * Shows the second interstitial when it is ready and otherwise only starts loading it. The
     * caller gets no result or signal in either case.
     */
    public static void ShowInt_Normal() {
        Log.i(TAG, "ShowInt_Normal: ");
        if (mInterstitialAd_normal != null && mInterstitialAd_normal.isAdReady()) {
            mInterstitialAd_normal.show(UnityPlayerActivity.CurrentActivity);
        } else {
            InitIntAds_Normal();
        }
    }

    /**
     * Same pattern as InitIntAds: return when ready, build and load on the UI thread the first
     * time, and reload the existing object afterwards.
     */
    public static void InitRewardVideo() {
        if (mRewardVideoAd != null && mRewardVideoAd.isAdReady()) return;
        if (mRewardVideoAd == null) {
            UnityPlayerActivity.CurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(UnityPlayerActivity.packChannel == "oppo"){
                        rewardVideoId = "b619dff5f35446";
                    }
                    mRewardVideoAd = new ATRewardVideoAd(UnityPlayerActivity.CurrentActivity, rewardVideoId);
                    //注册激励广告监听
                    mRewardVideoAd.setAdListener(new ATRewardVideoListener() {

                        @Override
                        public void onRewardedVideoAdLoaded() {
                            Log.i(TAG, "onRewardedVideoAdLoaded: ");
                        }

                        @Override
                        public void onRewardedVideoAdFailed(AdError adError) {
                            Log.i(TAG, "onRewardedVideoAdFailed: " + adError.getDesc());
                        }

                        @Override
                        public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                        }

                        @Override
                        public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

                        }

                        @Override
                        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                            Log.i(TAG, "onRewardedVideoAdPlayFailed: " + adError.getDesc());
                        }

                        @Override
                        public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                            // Starts loading the next video after each close, whether or not a
                            // reward was granted.
                            InitRewardVideo();
                        }

                        @Override
                        public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {

                        }

                        // Maps the stored event name to a Unity object and method, always with an
                        // empty argument. UnLockTextureItem is sent as UnlockItem, and the two
                        // WatchVideo names go to objects other than GlobalControl. A name that is
                        // not in this list sends nothing.
                        @Override
                        public void onReward(ATAdInfo atAdInfo) {
                            switch (rewardVideoEvents){
                                case "AddDiamonds":
                                    UnityPlayer.UnitySendMessage("GlobalControl", "AddDiamonds","");
                                    break;
                                case "AddPromptProps":
                                    UnityPlayer.UnitySendMessage("GlobalControl", "AddPromptProps","");
                                    break;
                                case "AddDiamondsWithGameCompleted":
                                    UnityPlayer.UnitySendMessage("GlobalControl", "AddDiamondsWithGameCompleted","");
                                    break;
                                case "AddDiamondsWithActivityPuzzleCompleted":
                                    UnityPlayer.UnitySendMessage("GlobalControl", "AddDiamondsWithActivityPuzzleCompleted","");
                                    break;
                                case "UnLockTextureItem":
                                    UnityPlayer.UnitySendMessage("GlobalControl", "UnlockItem","");
                                    break;
                                case "DoubleSignIn":
                                    UnityPlayer.UnitySendMessage("GlobalControl", "DoubleSignIn","");
                                    break;
                                case "CompletedPanelNextPuzzle":
                                    UnityPlayer.UnitySendMessage("GlobalControl", "CompletedPanelNextPuzzle","");
                                    break;
                                case "WatchVideoImage":
                                    UnityPlayer.UnitySendMessage("ab_test_inapps_window(Clone)", "WatchVideoFinish","");
                                    break;
                                case "WatchVideoTool":
                                    UnityPlayer.UnitySendMessage("lasso_button", "WatchVideoFinish","");
                                    break;
                            }
                        }
                    });
                    mRewardVideoAd.load();
                }
            });
        } else {
            mRewardVideoAd.load();
        }
    }

    /**
     * The event name is stored before anything else, so onReward can read it. A ready video is
     * shown; otherwise the fallback depends on the name. In every case where no video is ready,
     * InitRewardVideo is called afterwards to load one for the next attempt.
     */
    public static void ShowRewardVideo(String rewardVideoEvents) {
        AdsManager.rewardVideoEvents = rewardVideoEvents;
        if (mRewardVideoAd != null && mRewardVideoAd.isAdReady()) {
            mRewardVideoAd.show(UnityPlayerActivity.CurrentActivity);
        }else {
            // When no reward video is ready, the image case shows an interstitial and a dialog.
            // Unity gets WatchVideoFinish_FakeUnlock only if the positive button is pressed;
            // dismissing the dialog another way sends nothing. Unity calls from its own thread, so
            // the dialogs are shown on the UI thread.
            if(rewardVideoEvents.equals("WatchVideoImage")) {
                // ShowInt is requested before the dialog is built, so both an interstitial, if one
                // can be shown, and the unlock dialog are requested.
                ShowInt();
                AlertDialog.Builder builder = new  AlertDialog.Builder(UnityPlayerActivity.CurrentActivity);
                builder.setTitle("提示");
                builder.setMessage("您好，视频广告加载失败，本次临时解锁图片");
                builder.setPositiveButton("好的", new  DialogInterface.OnClickListener() {
                    @Override
                    public void  onClick(DialogInterface  dialog, int  which) {
                        UnityPlayer.UnitySendMessage("ab_test_inapps_window(Clone)", "WatchVideoFinish_FakeUnlock", "");
                    }
                });
                UnityPlayerActivity.CurrentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        builder.show();
                    }
                });
            }else if(rewardVideoEvents.equals("WatchVideoTool")){
                // This dialog only informs the user. Its positive button has no listener, and
                // nothing is sent to Unity.
                AlertDialog.Builder builder = new  AlertDialog.Builder(UnityPlayerActivity.CurrentActivity);
                builder.setTitle("提示");
                builder.setMessage("您好，视频广告加载失败，请稍后再试");
                builder.setPositiveButton("好的", null);
                UnityPlayerActivity.CurrentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        builder.show();
                    }
                });
            }else {
                // Any other event name is reported to GlobalControl, with the name itself as the
                // argument, so the Unity side can react to the failure.
                UnityPlayer.UnitySendMessage("GlobalControl", "RewardVideoFailsToLoad", rewardVideoEvents);
            }
            // Runs after every fallback branch, so a failed show always triggers a new load or a
            // build of the video.
            InitRewardVideo();
        }
    }

    /**
     * Lets Unity check readiness before calling ShowRewardVideo. It returns false before the first
     * InitRewardVideo task has built the ad, and it also returns false while a load is still in
     * progress.
     */
    public static boolean IsRewardVideoLoaded(){
        return mRewardVideoAd != null && mRewardVideoAd.isAdReady();
    }
}
