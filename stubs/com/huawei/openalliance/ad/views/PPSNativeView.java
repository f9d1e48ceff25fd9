// Stand-in for the ad SDK's native ad view, which no registry here serves. It holds the registered
// ad, hands it to a download button, and passes its own clicks to the ad click listener.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;

public class PPSNativeView extends RelativeLayout {

    public interface OnNativeAdClickListener {
        void onClick(View view);
    }

    private INativeAd nativeAd;

    public PPSNativeView(Context context) {
        super(context);
    }

    public void register(INativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public boolean register(AppDownloadButton button) {
        if (nativeAd == null) {
            return false;
        }
        button.nativeAd = nativeAd;
        return true;
    }

    public void setOnNativeAdClickListener(final OnNativeAdClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        });
    }
}
