package adlistener;

/**
 * 广告容器事件监听。
 */
public interface AdEventListener {
}
