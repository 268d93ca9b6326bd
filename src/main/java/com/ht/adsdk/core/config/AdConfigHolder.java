package com.ht.adsdk.core.config;

import config.GlobalConfig;

/**
 * 广告 SDK 配置，由宿主应用在加载广告前设置。
 */
public class AdConfigHolder {

    // 渠道名，ChannelFlags 要求非空
    public static String channel;

    // 强制展示广告，优先于所有渠道规则
    public static boolean forceShowAd;

    // 广告开关，非 0 为开启
    public static int adSwitch;

    // 自动瀑布流（竞价）开关
    public static boolean bidWaterfallEnabled;

    // 普通广告最大连续失败次数
    public static Integer maxFailTimes = 1;

    // 单个广告每轮最大请求次数
    public static int maxRequestTimes;

    // 全局配置（复杂广告配置等）
    public static GlobalConfig config = new GlobalConfig();
}
