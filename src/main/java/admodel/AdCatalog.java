/*
 * Names the three ad platforms that waterfall loaders and strategies return as their source.
 */
package admodel;

/**
 * 广告目录。
 */
public class AdCatalog {

    /**
     * 广告平台，与 ChannelPolicy 的渠道规则一一对应。
     */
    public enum AdSource {
        HONOR,
        OPPO,
        VIVO
    }
}
