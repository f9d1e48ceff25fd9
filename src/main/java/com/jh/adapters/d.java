package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of the interstitial adapters. The caller starts a request through startRequest with a time
 * limit; the adapter reports back to the listener through the notify methods.
 */
public abstract class d {

    protected Context ctx;
    protected com.jh.a.e adzConfig;
    protected com.jh.a.a adPlatConfig;
    protected com.jh.d.c listener;
    /** Set once the request's time limit has passed before success or failure was reported. */
    protected boolean isTimeOut = false;

    private Handler timeOutHandler = new Handler(Looper.getMainLooper());

    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            isTimeOut = true;
            requestTimeOut();
        }
    };

    public d(Context ctx, com.jh.a.e adzConfig, com.jh.a.a adPlatConfig, com.jh.d.c listener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.listener = listener;
    }

    /**
     * Starts a request that must report success or failure within timeOut ms.
     */
    public boolean startRequest(long timeOut) {
        isTimeOut = false;
        timeOutHandler.postDelayed(timeOutRunnable, timeOut);
        boolean started = startRequestAd();
        if (!started) {
            timeOutHandler.removeCallbacks(timeOutRunnable);
        }
        return started;
    }

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public abstract void onFinishClearCache();

    public abstract void requestTimeOut();

    public void finish() {
        timeOutHandler.removeCallbacks(timeOutRunnable);
        onFinishClearCache();
    }

    public void notifyRequestAdSuccess() {
        timeOutHandler.removeCallbacks(timeOutRunnable);
        listener.onRequestAdSuccess(this);
    }

    public void notifyRequestAdFail(String error) {
        timeOutHandler.removeCallbacks(timeOutRunnable);
        listener.onRequestAdFail(this, error);
    }

    public void notifyShowAd() {
        listener.onShowAd(this);
    }

    public void notifyClickAd() {
        listener.onClickAd(this);
    }

    public void notifyCloseAd() {
        listener.onCloseAd(this);
    }
}
