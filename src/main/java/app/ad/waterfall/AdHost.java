package app.ad.waterfall;

import android.app.Activity;
import android.app.Application;

/**
 * 广告宿主接口，为广告管理器提供上下文和广告实例。
 */
public interface AdHost {

    /**
     * 获取 Application 引用
     */
    Application getApplication();

    /**
     * 获取信息流广告实例
     */
    NativeAd getNativeAd();

    /**
     * 获取 Banner 广告实例
     */
    BannerAd getBannerAd();

    /**
     * 获取激励广告实例
     */
    FeedAd getRewardAd();

    /**
     * 获取视频广告实例
     */
    FeedAd getVideoAd();

    /**
     * 获取插屏广告容器
     */
    AdContainer getInterstitial();

    /**
     * 判断在指定 Activity 上广告是否可展示
     */
    boolean canShow(Activity adActivity);

    /**
     * 获取指定位置的 Banner 广告是否准备好
     */
    boolean isBannerReady(Integer index);

    /**
     * 设置广告可加载状态
     */
    void setLoadEnabled(boolean enabled);

    /**
     * 释放所有广告实例引用
     */
    void releaseAll();

    /**
     * Returns the full-screen ad instance, the counterpart of the other typed getters above.
     */
    FullScreenAd getFullScreenAd();

}
