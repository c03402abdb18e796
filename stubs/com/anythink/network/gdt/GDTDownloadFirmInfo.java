package com.anythink.network.gdt;

import com.anythink.core.api.ATNetworkConfirmInfo;

/**
 * Stand-in for the ad SDK, which can't be had here: a download waiting for the player's
 * confirmation, with the page that describes the app.
 */
public class GDTDownloadFirmInfo extends ATNetworkConfirmInfo {

    public interface ConfirmCallBack {
        void onConfirm();
    }

    public String appInfoUrl;
    public ConfirmCallBack confirmCallBack;

    public GDTDownloadFirmInfo(String appInfoUrl, ConfirmCallBack confirmCallBack) {
        this.appInfoUrl = appInfoUrl;
        this.confirmCallBack = confirmCallBack;
    }
}
