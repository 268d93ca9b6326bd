/*
 * Holds the complex ad JSON that ComplexAdHelper reads values from. The field may be null.
 */
package config;

import org.json.JSONObject;

/**
 * 全局配置。
 */
public class GlobalConfig {

    // 复杂广告配置：名称 -> { 广告id: 值 }
    public JSONObject complexAdConfig;

    public JSONObject getComplexAdConfig() {
        return complexAdConfig;
    }
}
