/*
 * Declares banner ad control: loading, refreshing, a refresh interval and destruction.
 */
package app.ad.waterfall;

/**
 * Banner 广告静态事件接口
 */
public interface BannerAd {

    void load();

    void refresh();

    void setInterval(Integer remaining);

    void destroy();
}
