/*
 * Checks getComplexAd, which looks up a per-name JSON object in the global config and returns the
 * value for an ad id. It resets the caller's counter map when that id is the largest key.
 */
package dravovex;

import static org.junit.Assert.assertEquals;

import com.ht.adsdk.core.config.AdConfigHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComplexAdHelperTest {

    @Test
    public void looksUpValueAndResetsMapAtLargestKey() throws Exception {
        // banner has ids 1, 3 and 5. bad has no numeric key, and flat is not an object.
        AdConfigHolder.config.complexAdConfig = new JSONObject(
                "{\"banner\":{\"1\":10,\"3\":30,\"5\":50},\"bad\":{\"x\":1},\"flat\":7}");
        Map<String, Integer> map = new HashMap<>();
        map.put("banner", 4);

        assertEquals(Integer.valueOf(30), ComplexAdHelper.getComplexAd("banner", 3, map));
        // 3 is not the largest key, so banner's counter stays at 4.
        assertEquals(Integer.valueOf(4), map.get("banner"));
        assertEquals(Integer.valueOf(50), ComplexAdHelper.getComplexAd("banner", 5, map));
        // 5 is the largest key, so banner's counter is reset to 0.
        assertEquals(Integer.valueOf(0), map.get("banner"));

        // Every miss gives 0: an absent id, an absent name, a non-object entry, no matching key, a
        // null id and a null config.
        assertEquals(Integer.valueOf(0), ComplexAdHelper.getComplexAd("banner", 2, map));
        assertEquals(Integer.valueOf(0), ComplexAdHelper.getComplexAd("missing", 1, map));
        assertEquals(Integer.valueOf(0), ComplexAdHelper.getComplexAd("flat", 1, map));
        assertEquals(Integer.valueOf(0), ComplexAdHelper.getComplexAd("bad", 1, map));
        assertEquals(Integer.valueOf(0), ComplexAdHelper.getComplexAd("banner", null, map));

        AdConfigHolder.config.complexAdConfig = null;
        assertEquals(Integer.valueOf(0), ComplexAdHelper.getComplexAd("banner", 5, map));
    }
}
