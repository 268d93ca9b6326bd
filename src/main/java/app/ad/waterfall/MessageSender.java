package app.ad.waterfall;

import android.os.Message;

/**
 * Handler 消息发送接口，为各广告管理器提供消息调度能力。
 */
public interface MessageSender {

    /**
     * 按 what 发送延迟消息
     */
    void send(int what, long delayMs);

    /**
     * 发送延迟的 Message
     */
    void postMessage(Message message, long delayMs);
}
