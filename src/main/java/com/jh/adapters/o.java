/*
 * Shows an interstitial built from one native ad. The request splits the configured ids and checks
 * setup through the p singleton, then either loads at once (cache mode) or leaves loading to
 * startShowAd. The loader listener takes the first ad for mPid, and addNativeAdView fetches that
 * ad's first image through Volley. The image response then either reports request success or calls
 * showAd directly. showAd asks p.canShowInters, builds the overlay in initIntersView and adds it
 * to the activity's content view. The fields isloaded, mImgBitmap, intersRootView and mTime are
 * shared across these callbacks, and onFinishClearCache clears the loaded flag, the pending image
 * request and the overlay.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.pdragon.common.BaseActivityHelper;
import com.pdragon.common.UserApp;
import com.pdragon.common.utils.CommonUtil;

import java.util.List;
import java.util.Map;

/**
 * Interstitial adapter that builds its own full-screen overlay from a native ad. In cache mode
 * (online param "request_inters" equals "1") the ad and its image load during the request, and
 * startShowAd only shows it. Otherwise the request reports success at once, loading starts in
 * startShowAd, and the overlay appears only if it is ready within SHOW_TIME ms.
 */
public class o extends d {

    private static String TAG = "688------Pps Native Inters ";

    public final static int ADPLAT_ID = 688;

    /**
     * Holds the first ad from the list loaded for mPid; addNativeAdView, the image callback and
     * initIntersView all read it.
     */
    private INativeAd nativeAd;
    private NativeAdLoader adLoader;
    /**
     * Becomes true only when the image bitmap arrives, and isLoaded reports it only in cache mode.
     */
    private boolean isloaded = false;
    private RelativeLayout intersRootView = null;
    private ImageView picView = null;
    private PicSize picSize;
    private Bitmap mImgBitmap;
    private ImageRequest mImageRequest;
    private VolleySingleton singleton;
    /**
     * Second comma-separated value of adIdVals; it is the key for both the loader and the result
     * map.
     */
    private String mPid = "";
    /**
     * Only ever set to true in startRequestAd and never set back to false in this class, so once
     * the online param reads "1", later requests on this instance stay in cache mode.
     */
    private boolean isCacheRequest = false;
    private long mTime;
    // max ms between request and show when the ad is not cached in advance
    private long SHOW_TIME = 1000;


    public o(Context ctx, com.jh.a.e adzConfig, com.jh.a.a adPlatConfig, com.jh.d.c adapterListener) {
        super(ctx, adzConfig, adPlatConfig, adapterListener);
    }

    /**
     * Returns false only for bad ids or a missing or finishing activity; once it returns true, the
     * outcome is reported through the notify callbacks instead.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isloaded = false;
        String adId = adPlatConfig.adIdVals;
        // adIdVals must hold at least "appid,pid"; a value with no comma splits into one element
        // and the request is refused.
        String[] ids = adId.split(",");
        log("ids.length : " + ids.length);
        if (ids.length < 2) {
            return false;
        }
        String appid = ids[0];
        mPid = ids[1];
        log("appid : " + appid);
        log("pid : " + mPid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx is cast to Activity here and throughout, so the adapter needs an Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        String request_inters = BaseActivityHelper.getOnlineConfigParams(ctx, "request_inters");
        log("request_inters : " + request_inters);
        if (TextUtils.equals("1", request_inters)) {
            isCacheRequest = true;
        }
        // isInit also opens p's preferences on first use, so it runs before any load.
        boolean isInit = p.getInstance().isInit(ctx);
        if (isInit) {
            // addNativeAdView queues its image request on singleton, so singleton must be set
            // before requestAd runs.
            singleton = VolleySingleton.getInstance(UserApp.curApp());
            HiAd.getInstance(ctx).enableUserInfo(true);
            log("isCacheRequest : "+isCacheRequest);
            if (isCacheRequest) {
                requestAd();
            } else {
                notifyRequestAdSuccess();
            }
        } else {
            notifyRequestAdFail("isInit false");
        }
        return true;
    }


    /**
     * Stamps mTime, which the load and show logs measure from and the SHOW_TIME check uses. The
     * loader is built once for mPid and reused on later requests.
     */
    private void requestAd() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTime = System.currentTimeMillis();
                if (adLoader == null) {
                    adLoader = new NativeAdLoader(ctx, new String[]{mPid});
                    adLoader.setListener(adListener);
                }
                adLoader.loadAds(4, p.getInstance().IS_TEST);
            }
        });
    }

    /**
     * A field initializer runs before the constructor body, so the listener already exists when
     * requestAd first registers it.
     */
    NativeAdListener adListener = new NativeAdListener() {
        @Override
        public void onAdsLoaded(Map<String, List<INativeAd>> map) {
            // Results are keyed by placement id, and only the first ad in mPid's list is used.
            if (map != null && map.get(mPid) != null) {
                log(" 请求成功  : " + (System.currentTimeMillis() - mTime));
                nativeAd = map.get(mPid).get(0);
                nativeAd.setAutoDownloadApp(true);
                // Success is not reported here; it waits until addNativeAdView has the image.
                addNativeAdView();
            } else {
                log(" 请求失败，获取map为0 : ");
                notifyRequestAdFail("");
                // In show-time mode the host has already been told the request succeeded, so a
                // close is sent as well to end the pending show.
                if (!isCacheRequest) {
                    notifyCloseAd();
                }
            }

        }

        @Override
        public void onAdFailed(int i) {
            // isTimeOut is inherited; once it is set, a late failure is ignored so the host gets
            // no second outcome.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求失败 msg : " + i);
            isloaded = false;
            notifyRequestAdFail(i + "");
            // Unlike the empty-map path, this path sends close in both modes.
            notifyCloseAd();
        }
    };


    /**
     * Returns without any callback when the ad has no image, so that load reports neither success
     * nor failure.
     */
    private void addNativeAdView() {
        if (nativeAd == null || nativeAd.getImageInfos() == null || nativeAd.getImageInfos().isEmpty()) {
            return;
        }
        log(" isLoaded 11: " + isloaded);
        log(" nativeAd.isValid() 11: " + nativeAd.isValid());
        log(" nativeAd.isExpired() 11: " + nativeAd.isExpired());
        String title = nativeAd.getTitle();
        String deString = nativeAd.getDescription();
        String uri = "";
        // Any exception while reading the image info leaves uri empty, and the method returns
        // below.
        try {
            uri = nativeAd.getImageInfos().get(0).getUrl();
        } catch (Exception e) {
        }
        //这里做了下容错
        log(" title : " + title);
        log(" deString : " + deString);
        log(" imageUri : " + uri);
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // Width and height 0 ask Volley for the bitmap at its decoded size; RGB_565 drops alpha
        // and uses half the memory of ARGB_8888.
        mImageRequest = new ImageRequest(uri, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(final Bitmap bitmap) {
                // The response can arrive after the activity has closed, and it is then dropped
                // with no callback.
                if (nativeAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log(" onResponse bitmap : " + bitmap);
                if (bitmap != null) {
                    // isloaded and mImgBitmap are set together, so in cache mode a true isLoaded
                    // means a bitmap is ready for showAd.
                    isloaded = true;
                    mImgBitmap = bitmap;
                    log(" 下载成功  : " + (System.currentTimeMillis() - mTime));
                    if (isCacheRequest) {
                        notifyRequestAdSuccess();
                    } else {
                        // Show-time mode goes straight to display, where showAd applies the
                        // SHOW_TIME limit measured from mTime.
                        showAd();
                    }
                } else {
                    notifyRequestAdFail("请求图片错误");
                    if (!isCacheRequest) {
                        notifyCloseAd();
                    }
                }
            }
        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                notifyRequestAdFail("请求图片失败");
                if (!isCacheRequest) {
                    notifyCloseAd();
                }
            }
        });
        singleton.addToRequestQueue(mImageRequest);
    }

    /**
     * Builds a new view tree on each call and replaces intersRootView; the bitmap's size sets the
     * card size through getPictureParams.
     */
    private void initIntersView(Bitmap bitmap) {
        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Consuming every touch stops taps from reaching the screen beneath the overlay.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                log(" intersRootView  OnTouc ");
                return true;
            }
        });
        picSize = getPictureParams(ctx, bitmap, false);
        RelativeLayout intersLayout = new RelativeLayout(ctx);
        intersLayout.setBackgroundColor(Color.WHITE);
        // The ids set on these views (10, 1, 11, 2, 21) let RelativeLayout rules refer to them;
        // intersLayout's id anchors the close area, the labels and the download button.
        intersLayout.setId(10);
        RelativeLayout.LayoutParams intersLayoutParams = new RelativeLayout.LayoutParams(
                picSize.width + CommonUtil.dip2px(ctx, 10), picSize.height + CommonUtil.dip2px(ctx, 62));
        intersLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (intersRootView != null) {
            intersRootView.addView(intersLayout, intersLayoutParams);
        }


        PPSNativeView nativeView = new PPSNativeView(ctx);
        // Binds nativeAd to this view; the picture is added inside nativeView below, so clicks on
        // it reach the listener set next.
        nativeView.register(nativeAd);
        nativeView.setOnNativeAdClickListener(new PPSNativeView.OnNativeAdClickListener() {
            @Override
            public void onClick(View view) {
                log(" intersLayoutView  onClick ");
                notifyClickAd();
                // A click both reports the click and dismisses the overlay.
                closeAd();
            }
        });
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                picSize.width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The 40dp top margin keeps the picture below the title row.
        layoutParams2.setMargins(0, CommonUtil.dip2px(ctx, 40), 0, 0);
        intersLayout.addView(nativeView, layoutParams2);
        RelativeLayout.LayoutParams picViewParams = new RelativeLayout.LayoutParams(picSize.width, picSize.height);
        picViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        picView = new ImageView(ctx);
        picView.setId(1);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setImageBitmap(bitmap);

        // picView is a child of nativeView, not intersLayout, so taps on the picture go through
        // the native view's click listener.
        nativeView.addView(picView, picViewParams);

        TextView titleTv = new TextView(ctx);
        titleTv.setId(11);
        if (nativeAd != null) {
            titleTv.setText(nativeAd.getTitle());
        }
        titleTv.setTextSize(15);
        titleTv.setSingleLine();
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        titleTv.setTextColor(Color.BLACK);
        titleTv.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.setMargins(CommonUtil.dip2px(ctx, 4), CommonUtil.dip2px(ctx, 10), 0, 0);
        intersLayout.addView(titleTv, layoutParams3);

        RelativeLayout closeLayout = new RelativeLayout(ctx);
        closeLayout.setId(2);
        RelativeLayout.LayoutParams CloseParams = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(ctx, 40), CommonUtil.dip2px(ctx, 40));
        // The close area is a 40dp square on the card's top-right corner; it is added to
        // intersRootView as the card's sibling, because RelativeLayout alignment rules only
        // resolve against siblings.
        CloseParams.addRule(RelativeLayout.ALIGN_RIGHT, intersLayout.getId());
        CloseParams.addRule(RelativeLayout.ALIGN_TOP, intersLayout.getId());

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });
        if (intersRootView != null) {
            intersRootView.addView(closeLayout, CloseParams);
        }


        Button close = new Button(ctx);
        Drawable closeDra = ctx.getResources().getDrawable(com.pdragon.common.ct.e.c("drawable", "ic_ad_close"));
        close.setBackgroundDrawable(closeDra);
        // The button is not clickable, so taps pass to closeLayout, whose listener closes the ad.
        close.setClickable(false);

        RelativeLayout.LayoutParams CloseParams2 = new RelativeLayout.LayoutParams(
                closeDra.getIntrinsicWidth(), closeDra.getIntrinsicHeight());
        CloseParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        CloseParams2.setMargins(0, CommonUtil.dip2px(ctx, 4), CommonUtil.dip2px(ctx, 4), 0);
        closeLayout.addView(close, CloseParams2);


        TextView sourceIdTv = new TextView(ctx);
        sourceIdTv.setBackgroundColor(Color.argb(180, 30, 30, 30));
        sourceIdTv.setTextColor(Color.WHITE);
        sourceIdTv.setTextSize(9);
        sourceIdTv.setId(21);
        // The ad's own label text sits in the card's bottom-left corner.
        sourceIdTv.setText(nativeAd.getLabel());
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams6.addRule(RelativeLayout.ALIGN_BOTTOM, intersLayout.getId());
        layoutParams6.addRule(RelativeLayout.ALIGN_LEFT, intersLayout.getId());
        layoutParams6.setMargins(CommonUtil.dip2px(ctx, 4), 0, 0, CommonUtil.dip2px(ctx, 4));
        if (intersRootView != null) {
            intersRootView.addView(sourceIdTv, layoutParams6);
        }

        TextView sourceDesTv = new TextView(ctx);
        sourceDesTv.setBackgroundColor(Color.argb(180, 30, 30, 30));
        sourceDesTv.setTextColor(Color.WHITE);
        sourceDesTv.setTextSize(9);
        sourceDesTv.setText(com.pdragon.common.ct.e.c("string", "pps_ad"));
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams7.addRule(RelativeLayout.ALIGN_BOTTOM, intersLayout.getId());
        // This RIGHT_OF rule relies on the id 21 set on sourceIdTv above.
        layoutParams7.addRule(RelativeLayout.RIGHT_OF, sourceIdTv.getId());
        layoutParams7.setMargins(CommonUtil.dip2px(ctx, 4), 0, 0, CommonUtil.dip2px(ctx, 4));
        if (intersRootView != null) {
            intersRootView.addView(sourceDesTv, layoutParams7);
        }


        AppDownloadButton downloadBtn = new AppDownloadButton(ctx);
        downloadBtn.setTextSize(24);
        downloadBtn.setPadding(CommonUtil.dip2px(ctx, 12), CommonUtil.dip2px(ctx, 12),
                CommonUtil.dip2px(ctx, 12), CommonUtil.dip2px(ctx, 12));
        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(ctx, 20));
        layoutParams8.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams8.addRule(RelativeLayout.ALIGN_BOTTOM, intersLayout.getId());
        layoutParams8.addRule(RelativeLayout.ALIGN_RIGHT, intersLayout.getId());
        layoutParams8.setMargins(0, 0, CommonUtil.dip2px(ctx, 16), 0);
        if (intersRootView != null) {
            intersRootView.addView(downloadBtn, layoutParams8);
        }

        //注册点击事件和数据
        boolean isValid = nativeView.register(downloadBtn);
        if (isValid) { //注册成功
            downloadBtn.setVisibility(View.VISIBLE);
            downloadBtn.refreshStatus(); //刷新下载和安装状态
        } else { //注册失败
            downloadBtn.setVisibility(View.GONE);
        }


    }

    /**
     * Hides and detaches the overlay but keeps intersRootView until onFinishClearCache; close is
     * reported before isloaded is cleared.
     */
    private void closeAd() {
        if (intersRootView != null) {
            intersRootView.setVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
            }
        }
        notifyCloseAd();
        isloaded = false;
    }


    /**
     * Scales the image to fit a square whose side is 90% of the shorter screen side, keeping its
     * aspect ratio; the one call here passes isBig false.
     */
    private PicSize getPictureParams(Context context, Bitmap img, boolean isBig) {
        int m_screen_width = BaseActivityHelper.getScreenWidth(context);
        int m_screen_height = BaseActivityHelper.getScreenHeight(context);
        int maxHeight = 0;
        int mw = 0;

        float m_image_width = img.getWidth();
        float m_image_height = img.getHeight();

        log(" m_image_width : " + m_image_width);
        log(" m_image_height : " + m_image_height);
        float wRatio = 0;
        float hRatio = 0;
        float ratio = 0;

        if (isBig) {
            mw = m_screen_width;
            maxHeight = m_screen_height;
        } else {
            float maxSide;
            if (m_screen_width > m_screen_height) {
                maxSide = m_screen_height * 0.9F;
            } else {
                maxSide = m_screen_width * 0.9F;
            }
            hRatio = maxSide / m_image_height;
            wRatio = maxSide / m_image_width;
            // The smaller ratio wins so that neither side exceeds maxSide, and small images are
            // scaled up. Example: a 1080x1920 screen gives maxSide 972; a 600x300 image gives
            // wRatio 1.62 and hRatio 3.24, so ratio 1.62 and a size of 972x486.
            if (hRatio > wRatio) {
                ratio = wRatio;
            } else {
                ratio = hRatio;
            }
            // The int casts truncate, so the result can fall up to one pixel short of maxSide.
            mw = (int) (m_image_width * ratio);
            maxHeight = (int) (m_image_height * ratio);
        }
        PicSize size = new PicSize();
        size.width = mw;
        size.height = maxHeight;

        log(" size.width : " + size.width);
        log(" size.height : " + size.height);
        return size;
    }


    @Override
    public void startShowAd() {
        if (isCacheRequest) {
            showAd();
        } else {
            requestAd();
        }
    }

    private void showAd() {
        // A zero delay still defers the work to a later turn of the calling thread's Looper; new
        // Handler() needs that thread to have a Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                log(" startShowAd ");
                // When p blocks interstitials, close is reported and the overlay is not built.
                boolean canShowInters = p.getInstance().canShowInters();
                if(!canShowInters){
                    notifyCloseAd();
                    isloaded = false;
                    return;
                }
                initIntersView(mImgBitmap);
                Activity activity = (Activity) ctx;
                if (activity != null && !activity.isFinishing() && intersRootView != null ) {
                    log(" startShowAd isloaded : " + isloaded);
                    // In show-time mode isLoaded always returns true, so the only check left is
                    // the time check below.
                    if (isLoaded()) {
                        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        // addContentView throws if the view already has a parent, so it is
                        // detached first.
                        ViewGroup parent = (ViewGroup) intersRootView.getParent();
                        if (parent != null) {
                            parent.removeView(intersRootView);
                        }
                        if (isCacheRequest) {
                            activity.addContentView(intersRootView, adParams);
                            notifyShowAd();
                            log("1 展示成功  : " + (System.currentTimeMillis() - mTime));
                        } else {
                            // Show-time mode drops late ads. An image that arrives 1200 ms after
                            // requestAd is more than SHOW_TIME (1000), so close is reported instead
                            // of showing.
                            if ((System.currentTimeMillis() - mTime) < SHOW_TIME) {
                                activity.addContentView(intersRootView, adParams);
                                notifyShowAd();
                                log("2 展示成功  : " + (System.currentTimeMillis() - mTime));
                            } else {
                                notifyCloseAd();
                            }
                        }
                    }
                }
            }
        }, 0);

    }

    /**
     * Show-time mode always reports loaded, since nothing is fetched until startShowAd.
     */
    @Override
    public boolean isLoaded() {
        log(" isLoaded : " + isloaded);
        log(" isCacheRequest : " + isCacheRequest);
        if (isCacheRequest) {
            return isloaded;
        } else {
            return true;
        }
    }

    /**
     * Cancelling the queued image request stops Volley from delivering its response; nativeAd,
     * adLoader and mImgBitmap are left as they are.
     */
    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if (mImageRequest != null) {
            mImageRequest.cancel();
            mImageRequest = null;
        }
        if (intersRootView != null) {
            intersRootView.removeAllViews();
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (parent != null) {
                parent.removeView(intersRootView);
            }
            intersRootView = null;
        }
        if (singleton != null) {
            // With singleton null, a later image load needs startRequestAd to set it again.
            singleton = null;
        }
    }

    /**
     * 当请求超时
     **/
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


    private void log(String msg) {
        // TAG is rebuilt from the configured platId on every call, so log lines carry that id
        // rather than the 688 in the initial value.
        TAG = adPlatConfig.platId + "------Pps Native Inters ";
        com.jh.g.c.LogDByDebug(TAG  + msg);
    }


    /**
     * Pixel size chosen by getPictureParams; initIntersView sizes both the card and the picture
     * from it.
     */
    class PicSize {
        public int width;
        public int height;
    }
}
