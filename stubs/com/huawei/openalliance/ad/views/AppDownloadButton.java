// Stand-in for the ad SDK's download button, which no registry here serves. Nothing is downloaded,
// so a registered ad's app is always in its first state, waiting to be installed.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.widget.Button;

import com.huawei.openalliance.ad.inter.data.INativeAd;

public class AppDownloadButton extends Button {

    INativeAd nativeAd;

    public AppDownloadButton(Context context) {
        super(context);
    }

    public void refreshStatus() {
        setText(nativeAd == null ? "" : "Install");
    }
}
