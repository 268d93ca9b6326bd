/*
 * Checks ChannelFlags' channel predicates and the ad gate built on them, driving both through the
 * static AdConfigHolder fields. The flags helper folds all eight predicates into one bit string,
 * so each assertion pins a channel's whole profile at once.
 */
package dravovex;

import static org.junit.Assert.assertEquals;

import com.ht.adsdk.core.config.AdConfigHolder;

import org.junit.Before;
import org.junit.Test;

public class ChannelFlagsTest {

    @Before
    public void setUp() {
        // These are reset because flags() sets only the channel, and static state carries over
        // between tests.
        AdConfigHolder.forceShowAd = false;
        AdConfigHolder.adSwitch = 0;
    }

    /** Each flag in one letter, in the order normal, notRestricted, xiaomi, standard, aibox, notGreen, mainstream, general. */
    private static String flags(String channel) {
        AdConfigHolder.channel = channel;
        boolean[] values = {
                ChannelFlags.isNormalChannel(), ChannelFlags.isNotRestricted(), ChannelFlags.isXiaomi(),
                ChannelFlags.isStandardChannel(), ChannelFlags.isAibox(), ChannelFlags.isNotGreen(),
                ChannelFlags.isMainstreamChannel(), ChannelFlags.isGeneralChannel()};
        StringBuilder out = new StringBuilder();
        for (boolean value : values) out.append(value ? '1' : '0');
        return out.toString();
    }

    @Test
    public void channelChecks() {
        // official gives 11010101: normal, not restricted, standard, not green and general, but
        // not xiaomi, aibox or mainstream.
        assertEquals("11010101", flags("official"));
        assertEquals("01000100", flags("233game"));
        assertEquals("11000101", flags("233tfd"));
        assertEquals("01010111", flags("runhuawei"));
        assertEquals("10110111", flags("xiaomi_store"));
        assertEquals("11010111", flags("oppo"));
        assertEquals("11010111", flags("honor1"));
        assertEquals("10010101", flags("kuaishou"));
        assertEquals("10010101", flags("dev"));
        // green keeps only normal and standard.
        assertEquals("10010000", flags("green"));
        assertEquals("11011101", flags("aibox_1"));
        assertEquals("11000100", flags("meta_1"));
    }

    private static boolean allowed(String channel, boolean force, int adSwitch) {
        AdConfigHolder.channel = channel;
        AdConfigHolder.forceShowAd = force;
        AdConfigHolder.adSwitch = adSwitch;
        return ChannelFlags.isAdAllowed();
    }

    @Test
    public void adAllowedByForceThenChannelThenSwitch() {
        // Forcing wins even for a channel that is otherwise refused.
        assertEquals(true, allowed("meta_1", true, 0));
        // aibox and meta_1 stay refused even with the switch on.
        assertEquals(false, allowed("aibox", false, 1));
        assertEquals(false, allowed("meta_1", false, 1));
        // green and 233game follow the switch: on allows ads, off refuses them.
        assertEquals(true, allowed("green", false, 1));
        assertEquals(true, allowed("233game", false, 1));
        assertEquals(false, allowed("green", false, 0));
        assertEquals(false, allowed("233game", false, 0));
        // 233tfd and oppo are allowed even with the switch off.
        assertEquals(true, allowed("233tfd", false, 0));
        assertEquals(true, allowed("oppo", false, 0));
    }
}
