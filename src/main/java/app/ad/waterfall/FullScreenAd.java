package app.ad.waterfall;

/**
 * 全屏广告接口
 */
public interface FullScreenAd {

    //加载
    void load();

    void isReady();

    void isLoaded();

    //展示
    void show();

    //关闭展示
    void hide();

    //销毁
    void destroy();
}
