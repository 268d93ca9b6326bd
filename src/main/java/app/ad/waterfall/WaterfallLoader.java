/*
 * Runs one round of requests over an indexed list of ad units and hands the chosen ad to subclass
 * hooks. startLoad resets state and calls requestBidding for one index, and the result comes back
 * through onBidSuccess or onBidFail, which either move on via loadNextBidding or end the round in
 * finishSelection. In bidding mode every unblocked index is tried in order, the highest positive
 * ecpm wins, and a zero-ecpm ad is kept only until a positive one arrives; otherwise only the last
 * index is requested. Ids that keep failing go into noAdIds and are skipped, except at the last
 * index.
 */
package app.ad.waterfall;

import com.ht.adsdk.core.config.AdConfigHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dravovex.AdLog;
import dravovex.ChannelPolicy;
import admodel.AdCatalog.AdSource;

/**
 * 自动瀑布流加载器。
 *
 * 负责：
 * 1. 按顺序加载广告；
 * 2. 如果已开启自动瀑布流，则加载所有广告并选择最高 ecpm；
 * 3. ecpm > 0 的广告优先参与竞价；
 * 4. 如果没有 ecpm > 0 的广告，则使用 ecpm = 0 的兜底广告；
 * 5. 保证 bestAd / fallbackAd 不泄漏；
 * 6. 非兜底广告失败次数达到上限后，跳过同一个 adId。
 */
public abstract class WaterfallLoader<T> {

    public static final String logTag = "HT_AD_" + WaterfallLoader.class.getSimpleName();

    // 当前最佳广告
    public T bestAd;
    public int bestIndex = -1;
    /**
     * MIN_VALUE marks that no positive bid is held yet; onBidSuccess also checks bestAd for null
     * before comparing.
     */
    public int bestEcpm = Integer.MIN_VALUE;

    // ecpm 为 0 的兜底广告
    public T fallbackAd;
    public int fallbackIndex = -1;
    public int fallbackEcpm = 0;

    // 被跳过的广告id
    public final Set<String> noAdIds = new HashSet<>();

    // 普通广告按 adId 维度记录连续失败次数
    // key = adId，value = 连续失败次数
    public final Map<String, Integer> failTimes = new HashMap<>();

    // 当前加载进度
    public int index;

    // 自动瀑布流开关
    public boolean bidWaterfall;

    // 是否已经开始一轮加载
    public boolean started;

    // 是否正在等待某个广告回调
    public boolean requesting;

    // 最近一次失败原因
    public String lastError;

    /**
     * 普通广告最大连续失败次数，未配置或不大于 0 时为 1。
     */
    public final int getMaxFailTimes() {
        Integer times = AdConfigHolder.maxFailTimes;
        // Example: a configured 3 returns 3, while null, 0 or -2 all return 1, so a single failure
        // is then enough to block an id.
        if (times == null || times <= 0) {
            return 1;
        }
        return times;
    }

    /**
     * 开始加载。
     */
    public final void startLoad() {
        // A round already in progress ignores repeated calls; finishSelection and reset clear
        // started so the next call goes through.
        if (started) {
            return;
        }

        // Destroys ads still held from an earlier round before the fields are reset, so none is
        // dropped without destroyAd.
        releaseAll();

        bestIndex = -1;
        bestEcpm = Integer.MIN_VALUE;

        fallbackIndex = -1;
        fallbackEcpm = 0;

        lastError = null;
        index = 0;

        // With no ad units the round fails at once without setting started, so a later startLoad
        // is not blocked.
        if (getWaterfallSize() <= 0) {
            onAllFailed(ChannelPolicy.currentChannel());
            return;
        }

        // 只有广告位数量大于1，并且自动瀑布流开启，才使用加载并竞价策略
        bidWaterfall = getWaterfallSize() > 1 && AdConfigHolder.bidWaterfallEnabled;

        /*
         * 非自动瀑布流：
         * 直接加载最后一位，也就是兜底广告。
         *
         * 自动瀑布流：
         * 从第一个开始依次加载，最后一个也尝试加载作为兜底。
         */
        index = bidWaterfall ? 0 : getWaterfallSize() - 1;

        /*
         * 如果当前第一个广告已经被本轮屏蔽：
         * 1. 非竞价模式：直接结束；
         * 2. 竞价模式：如果后面还有广告，从下一个未屏蔽的广告继续加载；
         * 3. 竞价模式：如果后面没有可加载的广告，则直接结束。
         */
        if (isNoAd(index) && (!bidWaterfall || !hasNextIndex())) {
            lastError = ChannelPolicy.currentChannel();
            finishSelection();
            return;
        }

        // If the first index was blocked, the hasNextIndex call in the condition above has already
        // moved index to the first unblocked entry, which is the one requested below.
        started = true;
        requesting = true;

        AdLog.debug(logTag, "load " + getAdSource()
                + " ad, idx=" + index
                + ", bidWaterfall=" + bidWaterfall);

        // Results are accepted only through onBidSuccess or onBidFail carrying this same index;
        // any others are ignored.
        requestBidding(index);
    }

    /**
     * 加载下一个广告。
     */
    public final void loadNextBidding() {
        // hasNextIndex skips blocked entries after the increment; since the last index is never
        // blocked, a round ends only after the last index has been tried.
        index++;

        if (!hasNextIndex()) {
            finishSelection();
            return;
        }

        AdLog.debug(logTag, "load bidding " + getAdSource()
                + " ad, idx=" + index);

        requestBidding(index);
    }

    /**
     * 广告加载失败。
     */
    public final void onBidFail(int idx, String channelCode) {
        // Drops late or duplicate callbacks: those after finishSelection or reset, and those for
        // an index other than the one awaited.
        if (!started || !requesting || idx != index) {
            return;
        }

        AdLog.debug(logTag, "bidding " + getAdSource()
                + " fail, idx=" + idx
                + ", code=" + channelCode);

        lastError = channelCode;

        /*
         * 兜底广告不需要进入失败黑名单。
         * 因为最后一个广告需要被直接加载并展示。
         */
        if (isLastIndex(idx)) {
            // The last index is never counted or blocked, so it stays available as the final
            // fallback in every round.
            AdLog.debug(logTag, "fallback ad will always be requested"
                    + ", idx=" + idx
                    + ", id=" + getAdId(idx));
        } else {
            String adId = getAdId(idx);

            // When ChannelPolicy.isAllowedAd accepts the code, the id is blocked at once and its
            // count dropped; the shown methods never remove entries from noAdIds, so the block
            // outlasts the round.
            if (ChannelPolicy.isAllowedAd(channelCode)) {
                /*
                 * 无广告填充：不再按普通失败累计，直接忽略该广告单元。
                 */
                failTimes.remove(adId);
                noAdIds.add(adId);

                AdLog.debug(logTag, "stop load " + getAdSource()
                        + " ad"
                        + " id=" + adId
                        + ", code=" + channelCode
                        + ", noAd=true");
            } else {
                Integer failTime = failTimes.get(adId);
                if (failTime == null) {
                    failTime = 0;
                }

                // Example with maxFailTimes 3: the first two failures store 1 and 2, and the third
                // reaches 3, clears the count and blocks the id.
                failTime = failTime + 1;
                int maxFailTimes = getMaxFailTimes();

                if (failTime >= maxFailTimes) {
                    failTimes.remove(adId);
                    noAdIds.add(adId);

                    AdLog.debug(logTag, "stop load " + getAdSource()
                            + " ad"
                            + " id=" + adId
                            + ", code=" + channelCode
                            + ", failTimes=" + failTime);
                } else {
                    failTimes.put(adId, failTime);

                    AdLog.debug(logTag, "keep load " + getAdSource()
                            + " ad"
                            + " id=" + adId
                            + ", code=" + channelCode
                            + ", failTimes=" + failTime + "/" + maxFailTimes);
                }
            }
        }

        // Outside bidding only one index is requested, so a failure ends the round and, with
        // nothing held, leads to onAllFailed with this code.
        if (!bidWaterfall) {
            finishSelection();
            return;
        }

        loadNextBidding();
    }

    /**
     * 广告加载成功。
     */
    public final void onBidSuccess(int idx, T ad) {
        if (!started || !requesting || idx != index) {
            // A stale ad is destroyed here because nothing else keeps a reference to it.
            destroyAd(ad);
            return;
        }

        /*
         * 这个广告单元加载成功，清零它的失败计数。
         */
        failTimes.remove(getAdId(idx));

        int ecpmPrice = getEcpm(ad);

        AdLog.debug(logTag, "bidding " + getAdSource()
                + " success, idx=" + idx
                + ", ecpm=" + ecpmPrice
                + ", bestEcpm=" + bestEcpm
                + ", bidWaterfall=" + bidWaterfall);

        /*
         * 非自动瀑布流：
         * 成功就直接展示，不需要继续加载其他广告。
         */
        if (!bidWaterfall) {
            // Outside bidding the first success wins outright, whatever its ecpm.
            bestAd = ad;
            bestIndex = idx;
            bestEcpm = ecpmPrice;

            finishSelection();
            return;
        }

        /*
         * 自动瀑布流：
         * ecpm > 0 的广告没有固定优先级，而是按当前最高 ecpm 参与比较。
         * ecpm = 0 的兜底广告只保留第一个，之后到来的直接销毁。
         */
        if (isPositive(ecpmPrice)) {
            // Any positive bid discards a held zero-ecpm fallback, since finishSelection prefers
            // bestAd over fallbackAd.
            releaseFallback();

            // Only a strictly higher ecpm replaces the best, so ties keep the earlier index.
            // Example with ecpms 0, 50, 80, 80: index 0 is held as fallback, 50 destroys it and
            // becomes best, the first 80 replaces 50, and the second 80 is destroyed.
            if (bestAd == null || ecpmPrice > bestEcpm) {
                releaseBest();

                bestAd = ad;
                bestIndex = idx;
                bestEcpm = ecpmPrice;
            } else {
                destroyAd(ad);
            }
        } else {
            // Values of zero or below land here, and only the first such ad is kept.
            if (fallbackAd == null) {
                fallbackAd = ad;
                fallbackIndex = idx;
                fallbackEcpm = ecpmPrice;
            } else {
                destroyAd(ad);
            }
        }

        loadNextBidding();
    }

    /**
     * 所有广告加载完成，选择最终展示广告。
     */
    public final void finishSelection() {
        // Flags are cleared first so that a startLoad made from showAd or onAllFailed can begin a
        // new round.
        started = false;
        requesting = false;

        T showAd = bestAd != null ? bestAd : fallbackAd;
        int showIndex = bestAd != null ? bestIndex : fallbackIndex;
        int showEcpm = bestAd != null ? bestEcpm : fallbackEcpm;

        // Fields are cleared before the hooks run, so the chosen ad is handed over and a later
        // releaseAll cannot destroy it.
        bestAd = null;
        fallbackAd = null;

        bestIndex = -1;
        fallbackIndex = -1;

        bestEcpm = Integer.MIN_VALUE;
        fallbackEcpm = 0;

        if (showAd == null) {
            String error = lastError;
            // Uses the current channel code when no failure was recorded in this round.
            if (error == null) {
                error = ChannelPolicy.currentChannel();
            }

            onAllFailed(error);
            return;
        }

        String adId = getAdId(showIndex);
        showAd(showAd, adId, showEcpm, showIndex);
    }

    /**
     * 判断 ecpm 是否大于 0。
     */
    public final boolean isPositive(int ecpm) {
        return ecpm > 0;
    }

    /**
     * 请求指定位置的广告。
     */
    public abstract void requestBidding(int bidIndex);

    /**
     * 统一获取广告价格。
     */
    public abstract int getEcpm(T ad);

    /**
     * 具体广告展示。
     */
    public abstract void showAd(T ad, String adId, int ecpm, int bidIndex);

    /**
     * 所有广告都失败。
     */
    public abstract void onAllFailed(String channelCode);

    /**
     * 获取具体广告id
     */
    public abstract String getAdId(int bidIndex);

    /**
     * 广告数量
     */
    public abstract int getWaterfallSize();

    /**
     * 是否最后一个广告
     */
    public final boolean isLastIndex(int bidIndex) {
        return bidIndex == getWaterfallSize() - 1;
    }

    public abstract void destroyAd(T ad);

    public abstract AdSource getAdSource();

    /**
     * 是否开始加载广告
     */
    public final boolean isStarted() {
        return started;
    }

    /**
     * 单个广告屏蔽
     */
    public final boolean isNoAd(int bidIndex) {
        // The last index is exempt from blocking, so it is always requested.
        if (isLastIndex(bidIndex)) {
            return false;
        }

        String adId = getAdId(bidIndex);
        return noAdIds.contains(adId);
    }

    /**
     * 将逗号分隔的广告id字符串拆分为数组
     */
    public final String[] splitIds(String adIds) {
        if (adIds == null) {
            return new String[0];
        }

        // Example: the input a, ,b, yields a and b; blank pieces are dropped, and a null input
        // gives an empty array.
        String[] parts = adIds.split(",");
        List<String> result = new ArrayList<>();

        for (String part : parts) {
            String id = part == null ? "" : part.trim();
            if (!id.isEmpty()) {
                result.add(id);
            }
        }

        return result.toArray(new String[0]);
    }

    public final void releaseBest() {
        if (bestAd != null) {
            destroyAd(bestAd);
            // Clearing the field after destroyAd keeps repeated releases from destroying the same
            // ad twice.
            bestAd = null;
        }
    }

    public final void releaseFallback() {
        if (fallbackAd != null) {
            destroyAd(fallbackAd);
            fallbackAd = null;
        }
    }

    public final void releaseAll() {
        releaseBest();
        releaseFallback();
    }

    /**
     * 将回传参数重置
     */
    public final void reset() {
        // Later callbacks are then ignored, and a late successful ad is destroyed; failTimes,
        // noAdIds and index are left as they are.
        requesting = false;
        started = false;
        releaseAll();
    }

    /**
     * 跳过本轮已屏蔽的广告，判断是否还有可加载的广告
     */
    public final boolean hasNextIndex() {
        // Mutates index by moving past blocked entries; because the last index is never blocked,
        // the loop stops there at the latest.
        while (index < getWaterfallSize() && isNoAd(index)) {
            index++;
        }
        return index < getWaterfallSize();
    }

    public final double getEcpmRate(int ecpm) {
        // Example: 250 gives 2.5, while zero or negative values give 0.
        return isPositive(ecpm) ? ecpm / 100.00 : 0;
    }
}
