package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.network.gdt.GDTDownloadFirmInfo;

import java.util.Map;

/**
 * Stand-in for the ad SDK's banner (the SDK can't be had here): a plain yellow placeholder with the
 * word "Ad" and a Close button. It loads and shows a moment after loadAd, on the main looper. A tap
 * reports a click and, while the local extra "ad_click_confirm_status" is true, asks for the
 * download to be confirmed; the confirmation starts the download. Close reports the close; destroy
 * stops it.
 */
public class ATBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String placementId;
    private Map<String, Object> localExtra;
    private ATBannerExListener listener;
    private ATAppDownloadListener downloadListener;
    private boolean destroyed;

    public ATBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 213, 79));
        TextView word = new TextView(context);
        word.setText("Ad");
        word.setTextColor(Color.BLACK);
        addView(word, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) listener.onBannerClose(new ATAdInfo(placementId));
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) tap();
            }
        });
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void setBannerAdListener(ATBannerExListener listener) {
        this.listener = listener;
    }

    public void setAdDownloadListener(ATAppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                listener.onBannerLoaded();
                listener.onBannerShow(new ATAdInfo(placementId));
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    private void tap() {
        final ATAdInfo adInfo = new ATAdInfo(placementId);
        listener.onBannerClicked(adInfo);
        if (localExtra != null && Boolean.TRUE.equals(localExtra.get("ad_click_confirm_status"))) {
            String appInfoUrl = "data:text/html,App info for placement " + placementId;
            listener.onDownloadConfirm(getContext(), adInfo, new GDTDownloadFirmInfo(appInfoUrl, new GDTDownloadFirmInfo.ConfirmCallBack() {
                @Override
                public void onConfirm() {
                    downloadListener.onDownloadStart(adInfo, 0, 0, placementId + ".apk", "Ad app " + placementId);
                }
            }));
        }
    }
}
