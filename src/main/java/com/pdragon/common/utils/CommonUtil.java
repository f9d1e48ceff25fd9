package com.pdragon.common.utils;

import android.content.Context;

public class CommonUtil {

    public static int dip2px(Context ctx, float dip) {
        return (int) (dip * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
