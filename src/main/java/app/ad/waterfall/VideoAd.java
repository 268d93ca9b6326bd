/*
 * Declares a video ad with loading, playback control, seeking and position queries, plus pause and
 * resume.
 */
package app.ad.waterfall;

/**
 * 视频广告静态事件接口
 */
public interface VideoAd {

    void load();

    boolean isLoaded();

    void play();

    void stop();

    void seekTo(long pos);

    boolean isPlaying();

    void getPosition();

    void destroy();

    void pause();

    void resume();
}
