/*
 * Static predicates classify the current ad channel by prefix or exact match on the shared
 * AdConfigHolder.channel string. Each method reads that field afresh on every call, so results
 * follow any change to it. The methods are independent of each other, and only isAdAllowed also
 * consults forceShowAd and adSwitch. Each one calls startsWith or equals on the field directly, so
 * the field must be non-null before any call.
 */
package dravovex;

import com.ht.adsdk.core.config.AdConfigHolder;

/**
 * 渠道属性判定。
 * <p>
 * 主要基于 {@link AdConfigHolder#channel} 渠道字符串做前缀/等值匹配。
 */
public class ChannelFlags {

    /** 普通渠道：非 233 系列（233tfd 除外）且非 run 系列。 */
    public static boolean isNormalChannel() {
        // The "233" prefix excludes a channel, and "233tfd" is the only exact exemption: "233abc"
        // gives false, while "233tfd" goes on to the run check and gives true.
        if(AdConfigHolder.channel.startsWith("233") && !AdConfigHolder.channel.equals("233tfd")) {
            return false;
        }
        if(AdConfigHolder.channel.startsWith("run")) return false;
        return true;
    }

    /** 非限制渠道：排除 kuaishou/kocks/toutiao/xiaomi/dev/green 等渠道。 */
    public static boolean isNotRestricted() {
        return !AdConfigHolder.channel.startsWith("kuaishou")
                && !AdConfigHolder.channel.startsWith("kocks")
                && !AdConfigHolder.channel.startsWith("toutiao")
                && !AdConfigHolder.channel.startsWith("xiaomi")
                && !AdConfigHolder.channel.equals("dev")
                && !AdConfigHolder.channel.equals("green");
    }

    /** 小米渠道。 */
    public static boolean isXiaomi() {
        if (AdConfigHolder.channel.startsWith("xiaomi")) return true;
        return false;
    }

    /** 标准渠道：排除 233 系列和 meta 系列。 */
    public static boolean isStandardChannel() {
        return !AdConfigHolder.channel.startsWith("233")
                && !AdConfigHolder.channel.startsWith("meta");
    }

    /** aibox 渠道。 */
    public static boolean isAibox() {
        return AdConfigHolder.channel.startsWith("aibox");
    }

    /** 排除 green 渠道。 */
    public static boolean isNotGreen() {
        return !AdConfigHolder.channel.equals("green");
    }

    /** 主流国产渠道：OPPO/小米/Vivo/华为/荣耀。 */
    public static boolean isMainstreamChannel() {
        return AdConfigHolder.channel.startsWith("oppo")
                || AdConfigHolder.channel.startsWith("xiaomi")
                || AdConfigHolder.channel.startsWith("vivo")
                || AdConfigHolder.channel.startsWith("huawei")
                || AdConfigHolder.channel.startsWith("honor")
                || AdConfigHolder.channel.startsWith("runhuawei");
    }

    /** 是否允许展示广告：由强制开关、渠道前缀和广告开关共同决定。 */
    public static boolean isAdAllowed() {
        // The order of the checks matters. forceShowAd overrides everything, and aibox and meta
        // are blocked even when adSwitch is nonzero. After that, a nonzero adSwitch allows green
        // and every 233 channel. Example: channel "233abc" returns false with adSwitch 0 but true
        // with adSwitch 1.
        if(AdConfigHolder.forceShowAd) return true;
        if(AdConfigHolder.channel.startsWith("aibox")) {
            return false;
        }
        if(AdConfigHolder.channel.startsWith("meta")) {
            return false;
        }
        if (AdConfigHolder.adSwitch != 0) {
            return true;
        }
        if (AdConfigHolder.channel.equals("green")) {
            return false;
        }
        if(!AdConfigHolder.channel.startsWith("233") || AdConfigHolder.channel.equals("233tfd")) {
            return true;
        }
        return false;

    }

    /** 一般渠道：排除 green / 233 / meta 系列。 */
    public static boolean isGeneralChannel() {
        if(AdConfigHolder.channel.equals("green")) {
            return false;
        }
        if(AdConfigHolder.channel.startsWith("233") && !AdConfigHolder.channel.equals("233tfd")) {
            return false;
        }
        if(AdConfigHolder.channel.startsWith("meta")) {
            return false;
        }
        return true;
    }

}
