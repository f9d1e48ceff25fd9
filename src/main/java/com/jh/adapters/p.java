/*
 * Process-wide singleton holding shared state for this platform's adapters: a preferences store
 * opened on first use, a protocol-consent flag, banner reshow timing, a flag that can block
 * interstitials, and splash state. initApp runs with the Application. It scans the SPLASH config
 * for platform id 687, registers a receiver and binds a service for splash events, and schedules
 * the EXSplashListener callback after 5 seconds. Each splash-displayed broadcast schedules another
 * callback after 3 seconds. Adapters such as o call isInit before loading and canShowInters before
 * showing.
 */
package com.jh.adapters;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.HiAd;
import com.pdragon.game.GameActHelper;

import java.util.List;
import java.util.Map;

public class p extends b {

    private static final String PROTOCOL = "protocl";

    private static p instance;

    /**
     * Created on first use; initApp, the receiver callbacks and the adapters all reach the same
     * instance through here.
     */
    public static p getInstance() {
        if (instance == null) {
            synchronized (p.class) {
                if (instance == null) {
                    instance = new p();
                }
            }
        }
        return instance;
    }

    private SharedPreferences mPreferences;
    protected boolean IS_TEST = false;  //这里关闭广告的测试模式
    public boolean isShowPortocol = false;

    /***banner 的上次关闭时间**/
    private long mBannerCloseTime = 0;
    private static long BANNER_UPDATE_TIME = 30 * 1000;

    private EXSplashListener mEXSplashListener;

    public interface EXSplashListener {
        public void onCloseAd();
    }


    @Override
    public void initApp(Application application) {
        super.initApp(application);
        setIsEXSplashAd(application);
        registerReceiver(application);
        bindService(application);
        setCloseEXSplashTime(5);

    }

    /**
     * Only the first call opens the "PpsAd" preferences and sets SDK logging; every call
     * re-enables user info and returns true.
     */
    public boolean isInit(Context ctx) {
        if (mPreferences == null) {
            mPreferences = ctx.getSharedPreferences(
                    "PpsAd", Context.MODE_PRIVATE);
            HiAd.getInstance(ctx).initLog(true, 4);
        }

        HiAd.getInstance(ctx).enableUserInfo(true);

        return true;
    }

    /**
     * Until isInit has run, mPreferences is null, so the choice is not stored and
     * getIsAgreeProtocol returns false.
     */
    public void setIsAgreeProtocl(boolean isAgree) {
        if (mPreferences != null) {
            mPreferences.edit().putBoolean(PROTOCOL, isAgree).commit();
        }
    }

    public boolean getIsAgreeProtocol() {
        if (mPreferences != null) {
            return mPreferences.getBoolean(PROTOCOL, false);
        }
        return false;
    }


    /**
     * True only when more than 30 s have passed since the last banner close. Example: with a close
     * at 100000 ms, a check at 125000 gives 25000 and false, and a check at 131000 gives true.
     */
    public boolean canShowBanner(long time) {
        com.jh.g.c.LogDByDebug("canShowBanner time : " + time);
        com.jh.g.c.LogDByDebug("canShowBanner mBannerCloseTime : " + mBannerCloseTime);
        return (time - mBannerCloseTime) > BANNER_UPDATE_TIME;
    }

    public void setBannerCloseTime(long mBannerCloseTime) {
        this.mBannerCloseTime = mBannerCloseTime;
    }


    private boolean isNativeAdShow = false;

    public void setNativeAdShow(boolean nativeAdShow) {
        isNativeAdShow = nativeAdShow;
    }

    /**
     * Interstitials are blocked only when the game turns on that control and a native ad is marked
     * as shown.
     */
    public boolean canShowInters() {
        if (!GameActHelper.isControlInsterAndBidAds() || !isNativeAdShow) {
            return true;
        }
        return false;
    }


    /***********华为的开屏广告*********/

    private boolean isSplashOpen = false;

    /**
     * Sets isSplashOpen when any SPLASH platform entry has platId 687; nothing in this class
     * clears it again.
     */
    private void setIsEXSplashAd(Context ctx) {
        com.jh.g.c.LogDByDebug("setIsEXSplashAd  ");
        Map<String, com.jh.a.c> adzConfigs = com.jh.f.a.getInstance().adzConfigs;
        if (adzConfigs == null) {
            return;
        }
        String splashName = "SPLASH";
        com.jh.a.g splashConfig = (com.jh.a.g) adzConfigs.get(splashName);
        if (splashConfig == null || !(splashConfig instanceof com.jh.a.g)) {
            return;
        }
        List<com.jh.a.a> adPlatDistribConfigs = splashConfig.adPlatDistribConfigs;
        if (adPlatDistribConfigs == null || adPlatDistribConfigs.size() < 1) {
            return;
        }
        int platId = 0;
        for (int i = 0; i < adPlatDistribConfigs.size(); i++) {
            com.jh.a.a config = adPlatDistribConfigs.get(i);
            platId = config.platId;
            if (platId == 687) {
                com.jh.g.c.LogDByDebug("config.platId :  " + config.platId);
                getInstance().isSplashOpen = true;
                break;
            }
        }
    }

    /**
     * True when no such splash entry was found.
     */
    public boolean isEXSplashAd() {
        return !getInstance().isSplashOpen;
    }

    private void registerReceiver(Application application) {
        com.jh.g.c.LogDByDebug("registerReceiver ");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.hms.ads.EXSPLASH_DISPLAYED");
        ExSplashReceiver mExSplashReceiver = new ExSplashReceiver();
        application.registerReceiver(mExSplashReceiver, filter);
    }

    /**
     * The delay is in seconds; the callback runs on the main thread and does nothing if no
     * listener is set by then.
     */
    private void setCloseEXSplashTime(int time) {
        com.jh.g.c.LogDByDebug("setCloseEXSplashTime time : " + time);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                com.jh.g.c.LogDByDebug("setCloseEXSplashTime lister : " + getInstance().mEXSplashListener);
                if (getInstance().mEXSplashListener != null) {
                    getInstance().mEXSplashListener.onCloseAd();
                }
            }
        }, time * 1000);
    }

    private boolean bindService(Context ctx) {
        k conn = new k(ctx);
        Intent service = new Intent("com.huawei.hms.ads.EXSPLASH_SERVICE");
        service.setPackage("com.huawei.hwid");
        // initApp ignores the returned bind result; it only appears in the log.
        boolean result = ctx.bindService(service, conn, Context.BIND_AUTO_CREATE);
        com.jh.g.c.LogDByDebug("bindService result: : " + result);
        return result;
    }

    public void setEXSplashListener(EXSplashListener EXSplashListener) {
        mEXSplashListener = EXSplashListener;
    }

    private class ExSplashReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            com.jh.g.c.LogDByDebug("ExSplashReceiver  onReceive " );
            if (intent == null) {
                return;
            }
            // Each displayed broadcast schedules one more listener callback 3 seconds later.
            if (intent.getAction().equals("com.huawei.hms.ads.EXSPLASH_DISPLAYED")) {
                com.jh.g.c.LogDByDebug("onReceive EXSPLASH_DISPLAYED " );
                setCloseEXSplashTime(3);
            }

        }
    }

}
