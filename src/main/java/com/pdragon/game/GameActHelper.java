package com.pdragon.game;

import android.text.TextUtils;

import com.pdragon.common.BaseActivityHelper;
import com.pdragon.common.UserApp;

public class GameActHelper {

    /**
     * Whether interstitials are blocked while a native ad shows: online param
     * "isControlInsterAndBidAds" set to "1".
     */
    public static boolean isControlInsterAndBidAds() {
        return TextUtils.equals("1",
                BaseActivityHelper.getOnlineConfigParams(UserApp.curApp(), "isControlInsterAndBidAds"));
    }
}
