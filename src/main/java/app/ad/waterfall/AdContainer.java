/*
 * Declares the lifecycle of one ad container, covering loading, readiness and showing checks,
 * muting, listener, auto-show, refresh, reset and teardown.
 */
package app.ad.waterfall;

import adlistener.AdEventListener;

/**
 * 广告容器基础接口
 */
public interface AdContainer {

    boolean isLoading();

    void load();

    boolean isReady();

    void showAd();

    void setMuted(boolean muted);

    void setListener(AdEventListener listener);

    void reset();

    boolean isShowing();

    void setAutoShow(boolean autoShow);

    void refresh();

    void destroy();

}
