/*
 * Ad-ID whitelists are chosen by channel prefix: currentRule maps AdConfigHolder.channel to one of
 * four fixed ChannelRule constants. containsAllowedAd, or its alias isAllowedAd, then checks a
 * trimmed ID against that rule's set. The channel is read again on each call, so a changed channel
 * switches rules at once.
 */
package dravovex;

import com.ht.adsdk.core.config.AdConfigHolder;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 渠道广告白名单策略。
 * <p>
 * {@code noRule} 是未命中任何特殊渠道时的规则：允许的广告 ID 集合为空，
 * 因此任何广告 ID 都不会通过白名单。
 */
public class ChannelPolicy {

    /** 默认规则：不允许任何广告 ID。 */
    public static final ChannelRule noRule =
            new ChannelRule(null, Collections.emptySet());

    /** 荣耀渠道规则。 */
    public static final ChannelRule honorRule =
            new ChannelRule("30005", setOf("30005", "102008", "100429", "30012"));

    /** OPPO 渠道规则。 */
    public static final ChannelRule oppoRule =
            new ChannelRule("1003", setOf(
                    "1003", "1004", "1016",
                    "1029", "1031", "1033", "1035",
                    "10002", "10003", "10004", "10009",
                    "10501", "11003", "11007"
            ));

    /** Vivo 渠道规则。 */
    public static final ChannelRule vivoRule =
            new ChannelRule("40218", setOf(
                    "2", "4", "20001", "20002", "20003",
                    "20005", "20006", "20007", "1000004",
                    "40211", "402111", "40212", "40215",
                    "40217", "40218", "40219", "402130", "402136"
            ));

    /** 将多个字符串转换为 {@link Set}，供规则构造使用。 */
    public static Set<String> setOf(String... values) {
        // Duplicate arguments collapse into one entry, and the order of the arguments is not kept.
        return new HashSet<>(Arrays.asList(values));
    }

    /**
     * 判断广告 ID 是否在当前渠道白名单内。
     * <p>
     * 先将 ID 去除首尾空格，再判断白名单集合是否包含该 ID。
     *
     * @param adId 待检查的广告位/广告源 ID
     * @return true 表示允许展示；false 表示不允许
     */
    public static boolean containsAllowedAd(String adId) {
        if (adId == null) return false;
        // Only the ID is trimmed, not the channel: with channel "oppo_test", " 1003 " passes.
        // Under noRule every ID fails because its set is empty.
        return ChannelRule.adIds(currentRule()).contains(adId.trim());
    }

    /** 根据 {@link AdConfigHolder#channel} 渠道前缀返回匹配的规则。 */
    public static ChannelRule currentRule() {
        String channel = AdConfigHolder.channel;
        // Prefixes are tested in the order honor, oppo, vivo. A null or empty channel falls back
        // to noRule, the same as any unmatched one.
        if (channel == null || channel.length() == 0) return noRule;
        if (channel.startsWith("honor")) return honorRule;
        if (channel.startsWith("oppo")) return oppoRule;
        if (channel.startsWith("vivo")) return vivoRule;
        return noRule;
    }

    /** 根据 {@link AdConfigHolder#channel} 渠道前缀返回匹配的规则的渠道 ID。 */
    public static String currentChannel() {
        // This returns null when noRule applies, because noRule carries no channel ID; channel
        // "oppo_x" yields "1003".
        return ChannelRule.channel(currentRule());
    }

    public static boolean isAllowedAd(String adId) {
        return containsAllowedAd(adId);
    }

    /**
     * Pairs a representative channel ID with its allowed ad IDs; the static accessors read the
     * fields of the rule passed in.
     */
    public static final class ChannelRule {
        public final String channel;
        public final Set<String> adIds;

        public ChannelRule(String channel, Set<String> adIds) {
            this.channel = channel;
            this.adIds = adIds;
        }

        public static String channel(ChannelRule rule) { return rule.channel; }
        public static Set<String> adIds(ChannelRule rule) { return rule.adIds; }
    }
}
