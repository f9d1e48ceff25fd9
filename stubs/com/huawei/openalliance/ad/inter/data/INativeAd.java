// Stand-in for the ad SDK's native ad, which no registry here serves: the members the project calls.
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

public interface INativeAd {

    void setAutoDownloadApp(boolean autoDownloadApp);

    List<ImageInfo> getImageInfos();

    boolean isValid();

    boolean isExpired();

    String getTitle();

    String getDescription();

    String getLabel();
}
