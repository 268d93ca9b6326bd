/*
 * Declares a feed ad that loads, reports through an AdCallback, and is shown or hidden at a
 * Position.
 */
package app.ad.waterfall;

import com.ht.adsdk.core.model.Position;

import adlistener.AdCallback;

/**
 * 信息流广告接口
 */
public interface FeedAd {

    void load();

    void setCallback(AdCallback callback);

    void showAt(Position position, boolean isShow);

    void setVisible(boolean visible);

    void destroy();
}
