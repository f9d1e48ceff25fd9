// Stand-in for the ad SDK's entry point, which no registry here serves: it keeps the settings
// that the project passes and nothing more.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public class HiAd {

    private static HiAd instance;

    private boolean logEnabled;
    private int logLevel;
    private boolean userInfoEnabled;

    public static synchronized HiAd getInstance(Context ctx) {
        if (instance == null) {
            instance = new HiAd();
        }
        return instance;
    }

    public void initLog(boolean enabled, int level) {
        logEnabled = enabled;
        logLevel = level;
    }

    public void enableUserInfo(boolean enabled) {
        userInfoEnabled = enabled;
    }
}
