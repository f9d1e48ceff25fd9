package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class pTest {

    private Application app;
    private int closes;

    @Before
    public void newProcess() throws Exception {
        Field instance = p.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        com.jh.f.a.getInstance().adzConfigs.clear();
        app = RuntimeEnvironment.getApplication();
        p.getInstance().setEXSplashListener(new p.EXSplashListener() {
            @Override
            public void onCloseAd() {
                closes++;
            }
        });
    }

    static void setOnlineParam(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(key, value).commit();
    }

    private static com.jh.a.g splashWith(int platId) {
        com.jh.a.a entry = new com.jh.a.a();
        entry.platId = platId;
        com.jh.a.g splash = new com.jh.a.g();
        splash.adPlatDistribConfigs = Collections.singletonList(entry);
        return splash;
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void initAppOpensSplashFor687AndClosesAfter5s() {
        com.jh.f.a.getInstance().adzConfigs.put("SPLASH", splashWith(687));
        p.getInstance().initApp(app);
        assertFalse(p.getInstance().isEXSplashAd());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        idleFor(4999);
        assertEquals(0, closes);
        idleFor(1);
        assertEquals(1, closes);
    }

    @Test
    public void initAppWithout687KeepsExSplash() {
        com.jh.f.a.getInstance().adzConfigs.put("SPLASH", splashWith(686));
        p.getInstance().initApp(app);
        assertTrue(p.getInstance().isEXSplashAd());
    }

    @Test
    public void displayedBroadcastClosesAfter3s() {
        p.getInstance().initApp(app);
        app.sendBroadcast(new Intent("com.huawei.hms.ads.EXSPLASH_DISPLAYED"));
        idleFor(2999);
        assertEquals(0, closes);
        idleFor(1);
        assertEquals(1, closes);
    }

    @Test
    public void protocolConsentIsKeptOnlyAfterInit() {
        p.getInstance().setIsAgreeProtocl(true);
        assertFalse(p.getInstance().getIsAgreeProtocol());
        p.getInstance().isInit(app);
        assertFalse(p.getInstance().getIsAgreeProtocol());
        p.getInstance().setIsAgreeProtocl(true);
        assertTrue(p.getInstance().getIsAgreeProtocol());
    }

    @Test
    public void bannerShowsOnlyAfterMoreThan30s() {
        p.getInstance().setBannerCloseTime(100000);
        assertFalse(p.getInstance().canShowBanner(130000));
        assertTrue(p.getInstance().canShowBanner(130001));
    }

    @Test
    public void intersBlockedOnlyWhenControlOnAndNativeShowing() {
        p.getInstance().setNativeAdShow(true);
        assertTrue(p.getInstance().canShowInters());
        setOnlineParam("isControlInsterAndBidAds", "1");
        assertFalse(p.getInstance().canShowInters());
        p.getInstance().setNativeAdShow(false);
        assertTrue(p.getInstance().canShowInters());
    }
}
