/*
 * Declares a splash ad that loads, refreshes, mutes, dismisses and reports readiness.
 */
package app.ad.waterfall;

/**
 * 开屏广告静态事件接口
 */
public interface SplashAd {

    void load();

    void refresh();

    void dismiss();

    boolean isReady();

    void setMuted(boolean muted);

    void destroy();
}
