package com.jh.d;

import com.jh.adapters.d;

/**
 * What an interstitial adapter reports to the library's caller.
 */
public interface c {

    void onRequestAdSuccess(d adapter);

    void onRequestAdFail(d adapter, String error);

    void onShowAd(d adapter);

    void onClickAd(d adapter);

    void onCloseAd(d adapter);
}
