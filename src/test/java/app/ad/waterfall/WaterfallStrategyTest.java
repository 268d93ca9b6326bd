/*
 * Pins WaterfallStrategy's index-based passes: where a pass starts, how each load result moves it
 * forward, and how per-position failure and request counts make it skip positions. The subclass
 * records every loadAd index and the last code given to onAllFailed. setUp fixes a vivo channel
 * with bidding on and limits of two failures and two requests.
 */
package app.ad.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ht.adsdk.core.config.AdConfigHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import admodel.AdCatalog.AdSource;

@RunWith(RobolectricTestRunner.class)
public class WaterfallStrategyTest {

    /**
     * Reports a fixed size and the VIVO platform, and records calls without loading anything.
     */
    static class Strategy extends WaterfallStrategy {
        final int size;
        final List<Integer> loads = new ArrayList<>();
        String failed;

        Strategy(int size) {
            this.size = size;
        }

        @Override public int getSize() { return size; }
        @Override public void loadAd(Integer index) { loads.add(index); }
        @Override public void onAllFailed(String channelCode) { failed = channelCode; }
        @Override public AdSource getPlatform() { return AdSource.VIVO; }
    }

    @Before
    public void setUp() {
        // 40218, used below, is also the code ChannelPolicy gives a vivo channel.
        AdConfigHolder.channel = "vivo";
        AdConfigHolder.bidWaterfallEnabled = true;
        AdConfigHolder.maxFailTimes = 2;
        AdConfigHolder.maxRequestTimes = 2;
    }

    @Test
    public void passesRunInOrderAndSkipPositionsAtTheLimit() {
        Strategy strategy = new Strategy(3);
        // The first pass starts at the last position, and one result ends it.
        strategy.advance();
        strategy.onLoadResult(true, "500");
        assertEquals(Arrays.asList(2), strategy.loads);
        assertEquals("500", strategy.failed);
        // Failures at the last position are not counted, which leaves failCounts empty.
        assertTrue(strategy.failCounts.isEmpty());

        // With bidding on, later passes start at the first position; a no-fill code counts as the limit.
        strategy.advance();
        strategy.onLoadResult(true, "500");
        strategy.onLoadResult(true, "40218");
        strategy.onLoadResult(false, "501");
        assertEquals(Arrays.asList(2, 0, 1, 2), strategy.loads);
        // A 500 adds one to position 0, while 40218 sets position 1 straight to 2, the limit.
        assertEquals(Integer.valueOf(1), strategy.failCounts.get(0));
        assertEquals(Integer.valueOf(2), strategy.failCounts.get(1));
        // The pass ends at the last position and reports that position's code.
        assertEquals("501", strategy.failed);

        // Position 1 is at the limit, so it is passed over without a request.
        strategy.advance();
        strategy.onLoadResult(true, "500");
        // Position 0 loads, and its result passes over 1 and loads 2.
        assertEquals(Arrays.asList(2, 0, 1, 2, 0, 2), strategy.loads);
        assertEquals(Integer.valueOf(2), strategy.failCounts.get(1));

        // With bidding off every pass starts at the last position.
        AdConfigHolder.bidWaterfallEnabled = false;
        strategy.advance();
        assertEquals(Integer.valueOf(2), strategy.loads.get(strategy.loads.size() - 1));
    }

    @Test
    public void requestLimitMarksPositionAndClearFailCountFreesIt() {
        Strategy strategy = new Strategy(2);
        // index is set directly so that recordFailure and loadCurrent act on position 0.
        strategy.index = 0;
        // The first recorded failure is below maxRequestTimes and leaves failCounts alone. The
        // second reaches it and marks the position with 2.
        strategy.recordFailure();
        assertNull(strategy.failCounts.get(0));
        strategy.recordFailure();
        assertEquals(Integer.valueOf(2), strategy.failCounts.get(0));

        // loadCurrent passes over position 0, which is at the limit, and loads 1.
        strategy.loadCurrent();
        assertEquals(Arrays.asList(1), strategy.loads);

        // The last position's requests are never counted.
        strategy.recordFailure();
        assertFalse(strategy.tryCounts.containsKey(1));

        strategy.index = 0;
        // Clearing the count frees position 0, so loadCurrent requests it again.
        strategy.clearFailCount();
        strategy.loadCurrent();
        assertEquals(Arrays.asList(1, 0), strategy.loads);
    }
}
