/*
 * Declares a scheduled ad task that can be started and destroyed.
 */
package app.ad.waterfall;

/**
 * 广告定时任务接口
 */
public interface AdTask {

    void start();

    void destroy();
}
