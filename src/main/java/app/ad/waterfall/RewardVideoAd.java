/*
 * Declares a rewarded video ad whose playback can be started, stopped, muted, paused and queried
 * for duration.
 */
package app.ad.waterfall;

/**
 * 激励视频广告静态事件接口
 */
public interface RewardVideoAd {

    void load();

    boolean isLoaded();

    void play();

    void stop();

    void setMuted(boolean muted);

    boolean isPlaying();

    int getDuration();

    void destroy();

    void pause();

    void resume();
}
