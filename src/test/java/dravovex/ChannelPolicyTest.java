/*
 * Checks ChannelPolicy's channel-code lookup by channel prefix and its ad id filter, both read
 * from AdConfigHolder.channel.
 */
package dravovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ht.adsdk.core.config.AdConfigHolder;

import org.junit.Test;

public class ChannelPolicyTest {

    @Test
    public void ruleAndChannelCodeByPrefix() {
        // Channels that match no rule, including empty and null, give null. Each channel is also
        // the assertion message.
        String[][] cases = {{"honor_x", "30005"}, {"oppo_x", "1003"}, {"vivo", "40218"}, {"xiaomi", null}, {"", null}, {null, null}};
        for (String[] c : cases) {
            AdConfigHolder.channel = c[0];
            assertEquals(c[0], c[1], ChannelPolicy.currentChannel());
        }
    }

    @Test
    public void idChecksAreTrimmedAndRefuseNull() {
        AdConfigHolder.channel = "oppo";
        // Surrounding spaces are trimmed, while another rule's code and null are refused.
        assertTrue(ChannelPolicy.isAllowedAd(" 1003 "));
        assertFalse(ChannelPolicy.isAllowedAd("30005"));
        assertFalse(ChannelPolicy.isAllowedAd(null));

        AdConfigHolder.channel = "honor";
        // The honor rule accepts an id other than its channel code.
        assertTrue(ChannelPolicy.isAllowedAd("102008"));

        AdConfigHolder.channel = "xiaomi";
        // A channel with no rule refuses every id.
        assertFalse(ChannelPolicy.isAllowedAd("1003"));
    }
}
