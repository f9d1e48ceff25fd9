package com.pdragon.common;

import android.content.Context;
import android.preference.PreferenceManager;

public class BaseActivityHelper {

    /**
     * Online config params are kept in the app's default SharedPreferences. Returns "" when unset.
     */
    public static String getOnlineConfigParams(Context ctx, String key) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, "");
    }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }
}
