// Stand-in for the ad SDK's native ad loader, which no registry here serves. It answers on the
// main thread with one ad for each slot id; the ad's one picture is at the URL that the system
// property "pps.stub.imageUrl" gives, and with no such setting it answers no fill.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdLoader {

    public static final String IMAGE_URL_SETTING = "pps.stub.imageUrl";
    public static final int NO_FILL = 204;

    private final String[] slotIds;
    private NativeAdListener listener;

    public NativeAdLoader(Context ctx, String[] slotIds) {
        this.slotIds = slotIds;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int deviceType, boolean test) {
        final String imageUrl = System.getProperty(IMAGE_URL_SETTING);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (imageUrl == null) {
                    listener.onAdFailed(NO_FILL);
                    return;
                }
                Map<String, List<INativeAd>> ads = new HashMap<String, List<INativeAd>>();
                for (String slotId : slotIds) {
                    ads.put(slotId, Collections.<INativeAd>singletonList(new Ad(slotId, imageUrl)));
                }
                listener.onAdsLoaded(ads);
            }
        });
    }

    private static class Ad implements INativeAd {

        private final String slotId;
        private final List<ImageInfo> imageInfos;
        private final long expireTime = System.currentTimeMillis() + 3600 * 1000;

        Ad(String slotId, String imageUrl) {
            this.slotId = slotId;
            this.imageInfos = Collections.singletonList(new ImageInfo(imageUrl));
        }

        @Override
        public void setAutoDownloadApp(boolean autoDownloadApp) {
            // The stand-in downloads no app.
        }

        @Override
        public List<ImageInfo> getImageInfos() {
            return imageInfos;
        }

        @Override
        public boolean isValid() {
            return !isExpired();
        }

        @Override
        public boolean isExpired() {
            return System.currentTimeMillis() > expireTime;
        }

        @Override
        public String getTitle() {
            return "Ad for " + slotId;
        }

        @Override
        public String getDescription() {
            return "Served for slot " + slotId;
        }

        @Override
        public String getLabel() {
            return "AD " + slotId;
        }
    }
}
