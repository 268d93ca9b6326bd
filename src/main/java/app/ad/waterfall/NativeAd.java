/*
 * Declares a native ad with initialisation, loading, reloading, hiding and teardown.
 */
package app.ad.waterfall;

/**
 * 信息流广告静态事件接口
 */
public interface NativeAd {
    boolean init();

    void load();

    void refresh();

    boolean isShowing();

    void hide();

    void reload();

    void destroy();
}
