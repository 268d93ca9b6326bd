/*
 * Declares a minimal ad presenter that loads, reports readiness and is destroyed.
 */
package app.ad.waterfall;

/**
 * 广告展示器基础接口
 */
public interface AdPresenter {

    void load();

    void isLoaded();

    boolean isReady();

    void destroy();
}
