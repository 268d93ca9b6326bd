/*
 * Steps through an indexed list of ad units one request at a time, keeping per-index failure and
 * request counts that persist across rounds. advance picks the starting index and calls
 * loadCurrent, which either calls loadAd or skips an index whose failures reached the limit by
 * going through onLoadResult. onLoadResult records a failure when asked, moves to the next index
 * and calls onAllFailed once the list is exhausted. recordFailure and clearFailCount adjust the
 * counts for the current index, and the last index is never counted.
 */
package app.ad.waterfall;

import com.ht.adsdk.core.config.AdConfigHolder;

import java.util.HashMap;
import java.util.Map;

import dravovex.AdLog;
import dravovex.ChannelPolicy;
import admodel.AdCatalog.AdSource;

/**
 * 广告加载策略抽象类。
 */
public abstract class WaterfallStrategy {

    public static final String logTag = "HT_AD_" + WaterfallStrategy.class.getSimpleName();

    // 当前广告索引
    public int index = 0;

    // 是否首次加载，首次从最后一个广告开始
    public boolean baseWaterfall = true;

    // 每个广告的失败次数
    public Map<Integer, Integer> failCounts = new HashMap<>();

    // 每个广告请求的总次数
    public Map<Integer, Integer> tryCounts = new HashMap<>();

    /**
     * 获取瀑布流广告大小
     */
    public abstract int getSize();

    /**
     * 获取当前瀑布流位置
     */
    public int getIndex() {
        return index;
    }

    /**
     * 执行具体广告加载
     */
    public abstract void loadAd(Integer index);

    /**
     * 全部广告加载失败回调（广告逻辑）
     */
    public abstract void onAllFailed(String channelCode);

    /**
     * 当前渠道
     */
    public abstract AdSource getPlatform();

    /**
     * 清除当前广告的失败计数
     */
    public void clearFailCount() {
        failCounts.remove(index);
    }

    /**
     * 推进 index 并发起加载。
     * 首次调用：从最后一个开始；后续调用：开启自动瀑布流时从第一个开始，否则从最后一个开始。
     */
    public void advance() {
        // The first call always starts at the last index; later calls start at 0 only when bidding
        // is enabled in config.
        if (baseWaterfall) {
            index = getSize() - 1;
            baseWaterfall = false;
        } else {
            if (!AdConfigHolder.bidWaterfallEnabled) {
                // 未开启自动瀑布流：从最后一个开始
                index = getSize() - 1;
            } else {
                // 开启自动瀑布流：从第一个开始加载
                index = 0;
            }
        }
        loadCurrent();
    }

    /**
     * 加载当前 index 对应的广告，失败次数已达上限则直接走 onLoadResult(false, ...)
     */
    public final void loadCurrent() {
        Integer fails = failCounts.get(index);
        // A skipped index goes through onLoadResult with failed false, so it moves on without
        // adding to its count.
        if (fails != null && fails >= AdConfigHolder.maxFailTimes) {
            onLoadResult(false, ChannelPolicy.currentChannel());
            return;
        }
        AdLog.debug(logTag, "load next " + getPlatform() + " ad, idx=" + index);
        loadAd(index);
    }

    /**
     * 当前广告结束，推进到下一个广告，全部结束时回调 onAllFailed。
     *
     * @param failed 是否为当前广告记录一次失败
     */
    public void onLoadResult(boolean failed, String channelCode) {
        // Failures at the last index are not counted. Example with maxFailTimes 2: two ordinary
        // failures at index 0 store 1 then 2, and the next loadCurrent at 0 skips it.
        if (failed && index < getSize() - 1) {
            if (ChannelPolicy.isAllowedAd(channelCode)) {
                // 暂无广告：直接标记为跳过
                failCounts.put(index, AdConfigHolder.maxFailTimes);
            } else {
                // 其他失败：累计失败次数
                Integer fails = failCounts.get(index);
                failCounts.put(index, fails == null ? 1 : fails + 1);
            }
        }
        index++;
        // Starting from the last index, a single result already exhausts the list and reaches
        // onAllFailed.
        if (index <= getSize() - 1) {
            loadCurrent();
        } else {
            onAllFailed(channelCode);
        }
    }

    /**
     * 记录当前广告的请求次数，达到配置次数后本轮跳过该广告。
     */
    public void recordFailure() {
        if (index >= getSize() - 1) return;
        Integer count = tryCounts.get(index);
        count = (count != null ? count + 1 : 1);
        tryCounts.put(index, count);
        // Reaching maxRequestTimes marks the index as failed out, so loadCurrent skips it from
        // then on; clearFailCount lifts that but leaves tryCounts unchanged.
        if (count >= AdConfigHolder.maxRequestTimes) {
            failCounts.put(index, AdConfigHolder.maxFailTimes);
        }
    }
}
