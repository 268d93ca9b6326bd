/*
 * Declares an interstitial ad's lifecycle, from loading and showing to pausing and teardown.
 */
package app.ad.waterfall;

/**
 * 插屏广告静态事件接口
 */
public interface InterstitialAd {

    void load();

    boolean isReady();

    void show();

    void close();

    void destroy();

    void pause();

    void resume();
}
