/*
 * Looks up a per-name JSON object of numeric-string keys in the complex ad config and returns the
 * value stored under adId. It returns 0 when the config, the name or the key is missing, or when
 * parsing fails, since any exception is logged and swallowed.
 */
package dravovex;

import com.ht.adsdk.core.config.AdConfigHolder;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ComplexAdHelper {
    public static Integer getComplexAd(String name, Integer adId, Map<String, Integer> map) {
        try {
            if (AdConfigHolder.config.getComplexAdConfig() == null || !AdConfigHolder.config.getComplexAdConfig().has(name)) return 0;
            JSONObject entry = AdConfigHolder.config.getComplexAdConfig().optJSONObject(name);
            if (entry == null) {
                return 0;
            }
            int id = 0;
            int maxId = 0;
            Iterator<String> it = entry.keys();
            while (it.hasNext()) {
                int key = Integer.parseInt(it.next());
                if (key == adId) id = key;
                if (key > maxId) maxId = key;
            }

            // Example: entry {"1":5,"3":8} with adId 3 returns 8 and puts 0 for the name, because
            // 3 is the largest key. adId 1 returns 5 and leaves the map untouched, and adId 2
            // returns 0. Keys of 0 or below never count as a match.
            if (id > 0) {
                // 命中的键已是最大键时，将 map 中该名称的值置为 0
                if (id >= maxId) map.put(name, 0);
                return entry.optInt(String.valueOf(id));
            }
        } catch (Exception e) {
            AdLog.error("getComplexAd fail.", e);
        }
        return 0;
    }
}
