package com.jh.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host app's part, run under Robolectric: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private boolean loaded;

    @Test
    public void requestShowAndClose() throws Exception {
        // The ad's picture, served on this machine; the ad SDK stand-in is pointed at it.
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_ad_close.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        System.setProperty("pps.stub.imageUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        p.getInstance().initApp(activity.getApplication());
        // Online param: load the ad while requesting, so that it shows at once.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("request_inters", "1").commit();

        com.jh.a.a platform = new com.jh.a.a();
        platform.platId = o.ADPLAT_ID;
        platform.adIdVals = "appid,pid";
        o inters = new o(activity, new com.jh.a.e(), platform, new com.jh.d.c() {
            public void onRequestAdSuccess(d adapter) {
                System.out.println("request success");
                loaded = true;
            }

            public void onRequestAdFail(d adapter, String error) {
                System.out.println("request fail: " + error);
            }

            public void onShowAd(d adapter) {
                System.out.println("show");
            }

            public void onClickAd(d adapter) {
                System.out.println("click");
            }

            public void onCloseAd(d adapter) {
                System.out.println("close");
            }
        });
        System.out.println("request started: " + inters.startRequest(5000));
        for (int i = 0; i < 250 && !loaded; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        inters.startShowAd();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("close area clicked: " + activity.findViewById(2).performClick());
        server.stop(0);
    }
}
