package adlistener;

/**
 * 信息流广告回调。
 */
public interface AdCallback {
}
