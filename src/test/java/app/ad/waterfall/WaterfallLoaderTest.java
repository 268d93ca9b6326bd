/*
 * Pins how WaterfallLoader runs one round of an ad waterfall through a recording subclass: which
 * positions it requests, which loaded ad it shows, which it destroys, and when it reports failure.
 * Ads are written as "name:ecpm" so their price can be read back, and every hook stores what it
 * was given. All tests share the static AdConfigHolder settings, which setUp resets to an oppo
 * channel with bidding on and one allowed failure.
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
public class WaterfallLoaderTest {

    /** A caller's loader: ads are "name:ecpm" strings. */
    static class Loader extends WaterfallLoader<String> {
        /**
         * Gives each waterfall position its ad id; its length is the waterfall size.
         */
        final String[] ids;
        final List<Integer> requested = new ArrayList<>();
        final List<String> destroyed = new ArrayList<>();
        String shown;
        String failed;

        Loader(String... ids) {
            this.ids = ids;
        }

        @Override public void requestBidding(int bidIndex) { requested.add(bidIndex); }
        /**
         * Everything after the colon is the eCPM, so "c:300" is priced at 300.
         */
        @Override public int getEcpm(String ad) { return Integer.parseInt(ad.split(":")[1]); }
        /**
         * All four arguments go into one string, so a single assertion checks ad, id, price and
         * position together.
         */
        @Override public void showAd(String ad, String adId, int ecpm, int bidIndex) {
            shown = ad + " " + adId + " " + ecpm + " " + bidIndex;
        }
        @Override public void onAllFailed(String channelCode) { failed = channelCode; }
        @Override public String getAdId(int bidIndex) { return ids[bidIndex]; }
        @Override public int getWaterfallSize() { return ids.length; }
        @Override public void destroyAd(String ad) { destroyed.add(ad); }
        @Override public AdSource getAdSource() { return AdSource.OPPO; }
    }

    @Before
    public void setUp() {
        AdConfigHolder.channel = "oppo_store";
        AdConfigHolder.bidWaterfallEnabled = true;
        AdConfigHolder.maxFailTimes = 1;
    }

    @Test
    public void biddingShowsHighestEcpmAndDestroysTheRest() {
        Loader loader = new Loader("a", "b", "c", "d", "e");
        loader.startLoad();
        // Each result for the current position triggers the next request, which is how all five
        // positions end up requested.
        loader.onBidSuccess(0, "a:0");
        loader.onBidSuccess(1, "b:120");
        loader.onBidSuccess(2, "c:300");
        loader.onBidSuccess(3, "d:300");
        loader.onBidFail(4, "500");

        assertEquals(Arrays.asList(0, 1, 2, 3, 4), loader.requested);
        // a:0 is the first fallback, b:120 beats it, and c:300 beats b. d:300 only ties, so the
        // earlier c is kept and d is destroyed with the others.
        assertEquals(Arrays.asList("a:0", "b:120", "d:300"), loader.destroyed);
        assertEquals("c:300 c 300 2", loader.shown);
        // The round is over once an ad has been shown.
        assertFalse(loader.isStarted());
    }

    @Test
    public void firstZeroEcpmAdIsTheFallback() {
        Loader loader = new Loader("a", "b", "c");
        loader.startLoad();
        loader.onBidFail(0, "500");
        loader.onBidSuccess(1, "b:0");
        loader.onBidSuccess(2, "c:0");

        // Position 0 fails and b:0 becomes the fallback. c:0 at the same price does not replace
        // it, so only c is destroyed.
        assertEquals(Arrays.asList("c:0"), loader.destroyed);
        assertEquals("b:0 b 0 1", loader.shown);
    }

    @Test
    public void nothingLoadedReportsLastFailure() {
        Loader loader = new Loader("a", "b");
        loader.startLoad();
        loader.onBidFail(0, "500");
        loader.onBidFail(1, "501");
        // With nothing loaded, onAllFailed gets the code of the last failure.
        assertEquals("501", loader.failed);
        assertNull(loader.shown);

        // An empty waterfall ends at once with the channel code.
        Loader empty = new Loader();
        empty.startLoad();
        // 1003 is also the code ChannelPolicy gives an oppo-prefixed channel, as set in setUp.
        assertEquals("1003", empty.failed);
        assertFalse(empty.isStarted());
    }

    @Test
    public void withoutBiddingOnlyLastPositionIsRequested() {
        // With bidding off, a round requests only the last position.
        AdConfigHolder.bidWaterfallEnabled = false;
        Loader loader = new Loader("a", "b", "c");
        loader.startLoad();
        loader.onBidSuccess(2, "c:50");
        assertEquals(Arrays.asList(2), loader.requested);
        assertEquals("c:50 c 50 2", loader.shown);

        // A second round on the same loader asks for position 2 again. Its failure is reported at
        // once, and the last position is never added to noAdIds.
        loader.startLoad();
        loader.onBidFail(2, "500");
        assertEquals("500", loader.failed);
        assertEquals(Arrays.asList(2, 2), loader.requested);
        assertTrue(loader.noAdIds.isEmpty());
    }

    @Test
    public void idsAreBlockedAfterMaxFailTimesOrAtOnceOnNoFill() {
        // Two ordinary failures are now needed before an id is blocked.
        AdConfigHolder.maxFailTimes = 2;
        Loader loader = new Loader("a", "b", "c");
        loader.startLoad();
        loader.onBidFail(0, "500");
        // A 500 at position 0 counts once against id a, which stays under the limit.
        assertEquals(Integer.valueOf(1), loader.failTimes.get("a"));
        // Code 1004 blocks b after a single failure, whatever maxFailTimes is.
        loader.onBidFail(1, "1004");
        loader.onBidFail(2, "1004");
        // The same code at the last position blocks nothing, so only b is listed.
        assertEquals(Arrays.asList("b"), new ArrayList<>(loader.noAdIds));

        loader.startLoad();
        // a's second failure reaches the limit: the id moves to noAdIds and its counter is
        // removed.
        loader.onBidFail(0, "500");
        assertTrue(loader.noAdIds.contains("a"));
        assertFalse(loader.failTimes.containsKey("a"));
        // Round two requested 0, passed over the blocked b, and went straight to 2.
        assertEquals(Arrays.asList(0, 1, 2, 0, 2), loader.requested);
        loader.onBidFail(2, "1004");

        // With every other id blocked, the last position is still requested.
        loader.startLoad();
        // Even with a and b blocked, startLoad still requests the last position and the round
        // stays started.
        assertEquals(Integer.valueOf(2), loader.requested.get(loader.requested.size() - 1));
        assertTrue(loader.isStarted());
    }

    @Test
    public void staleCallbacksAreIgnoredAndTheirAdsDestroyed() {
        Loader loader = new Loader("a", "b", "c");
        loader.startLoad();
        // Only position 0 is outstanding, so this ad is destroyed. The failure at 2 is ignored and
        // triggers no new request.
        loader.onBidSuccess(1, "b:90");
        loader.onBidFail(2, "500");
        assertEquals(Arrays.asList("b:90"), loader.destroyed);
        assertEquals(Arrays.asList(0), loader.requested);

        // a:80 answers the current position and is held until reset destroys it.
        loader.onBidSuccess(0, "a:80");
        loader.reset();
        assertEquals(Arrays.asList("b:90", "a:80"), loader.destroyed);
        // A result that arrives after reset is destroyed, not shown.
        loader.onBidSuccess(1, "b:70");
        assertEquals("b:70", loader.destroyed.get(2));
        // reset reports neither a shown ad nor a failure.
        assertNull(loader.shown);
        assertNull(loader.failed);
    }
}
