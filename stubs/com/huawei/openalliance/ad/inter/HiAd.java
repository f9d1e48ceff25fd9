// Stand-in for the ad SDK's entry point, which no registry here serves. The stand-in keeps no log
// and no user info, so these settings change nothing.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public class HiAd {

    private static HiAd instance;

    public static synchronized HiAd getInstance(Context ctx) {
        if (instance == null) {
            instance = new HiAd();
        }
        return instance;
    }

    public void initLog(boolean enabled, int level) {
    }

    public void enableUserInfo(boolean enabled) {
    }
}
