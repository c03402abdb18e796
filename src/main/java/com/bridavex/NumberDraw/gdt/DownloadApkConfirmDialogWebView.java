package com.bridavex.NumberDraw.gdt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.anythink.network.gdt.GDTDownloadFirmInfo;

/**
 * Asks the player to confirm an ad's app download, showing the app-info page in a WebView.
 * Confirming calls the callback, which lets the download start; cancelling only closes.
 */
public class DownloadApkConfirmDialogWebView extends AlertDialog {

    public DownloadApkConfirmDialogWebView(Context context, String appInfoUrl, final GDTDownloadFirmInfo.ConfirmCallBack confirmCallBack) {
        super(context);
        WebView webView = new WebView(context);
        webView.loadUrl(appInfoUrl);
        setTitle("提示");
        setView(webView);
        setButton(BUTTON_POSITIVE, "下载", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (confirmCallBack != null) {
                    confirmCallBack.onConfirm();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }
}
