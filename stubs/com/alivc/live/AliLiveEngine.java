// Stand-in for the live engine (camera, beauty, encoder, RTMP pusher): a device that can't be had
// here. It logs each call, keeps the state that a later call reads, and reports to the callbacks.
package com.alivc.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alivc.live.bean.AliLiveStats;

public class AliLiveEngine {

    private static final String TAG = "AliLiveEngine";

    public static class AliLivePoint {
        public int x;
        public int y;
    }

    private final Context mContext;
    private final AliLiveConfig mConfig;
    private final AliLiveBeautyManager mBeautyManager = new AliLiveBeautyManager();
    private AliLiveCallback.StatusCallback mStatusCallback;
    private AliLiveCallback.StatsCallback mStatsCallback;
    private AliLiveCallback.NetworkCallback mNetworkCallback;
    private boolean mPreviewing;
    private String mPushUrl;

    private AliLiveEngine(Context context, AliLiveConfig config) {
        mContext = context;
        mConfig = config;
    }

    public static String getSdkVersion() {
        // Returns a fixed string in this stub, whereas the real engine reports its own SDK
        // version.
        return "stand-in engine 1.0";
    }

    public static AliLiveEngine create(Context context, AliLiveConfig config) {
        Bitmap pause = config.pauseImage;
        Log.i(TAG, "create bitrates " + config.rtmpConfig.videoInitBitrate + "/" + config.rtmpConfig.videoTargetBitrate
                + "/" + config.rtmpConfig.videoMinBitrate + " camera " + config.cameraPosition + " fps " + config.videoFPS
                + " profile " + config.videoPushProfile + " highDefPreview " + config.enableHighDefPreview
                + " account " + config.accountId + " extra " + config.extra
                + " pauseImage " + (pause == null ? "none" : pause.getWidth() + "x" + pause.getHeight()));
        return new AliLiveEngine(context, config);
    }

    public AliLiveBeautyManager getBeautyManager() {
        return mBeautyManager;
    }

    /**
     * The callback is dropped in this stub, so no frame ever reaches a pre-process delegate,
     * whereas the real engine passes frames to it.
     */
    public void setVidePreProcessDelegate(AliLiveCallback.AliLiveVideoPreProcessCallback callback) {
        Log.i(TAG, "setVidePreProcessDelegate");
    }

    public void setStatusCallback(AliLiveCallback.StatusCallback callback) {
        Log.i(TAG, "setStatusCallback");
        mStatusCallback = callback;
    }

    public void setStatsCallback(AliLiveCallback.StatsCallback callback) {
        Log.i(TAG, "setStatsCallback");
        mStatsCallback = callback;
    }

    public void setNetworkCallback(AliLiveCallback.NetworkCallback callback) {
        Log.i(TAG, "setNetworkCallback");
        mNetworkCallback = callback;
    }

    public AliLiveRenderView createRenderView(boolean overlay) {
        Log.i(TAG, "createRenderView " + overlay);
        return new AliLiveRenderView(mContext);
    }

    public void setPreviewMode(AliLiveConstants.AliLiveRenderMode mode, AliLiveConstants.AliLiveRenderMirrorMode mirrorMode) {
        Log.i(TAG, "setPreviewMode " + mode + " " + mirrorMode);
    }

    public void startPreview(AliLiveRenderView view) {
        Log.i(TAG, "startPreview");
        mPreviewing = true;
        if (mStatusCallback != null) {
            mStatusCallback.onPreviewStarted(this);
            mStatusCallback.onFirstVideoFramePreviewed(this);
        }
    }

    public void stopPreview() {
        Log.i(TAG, "stopPreview");
        if (mPreviewing && mStatusCallback != null) {
            mStatusCallback.onPreviewStopped(this);
        }
        mPreviewing = false;
    }

    /**
     * Nothing is connected in this stub: started, one empty stats sample and Connected are
     * reported at once for any URL. The real engine reports them only after connecting to the RTMP
     * server.
     */
    public void startPush(String url) {
        Log.i(TAG, "startPush " + url);
        mPushUrl = url;
        if (mStatusCallback != null) {
            mStatusCallback.onLivePushStarted(this);
        }
        if (mStatsCallback != null) {
            mStatsCallback.onLiveTotalStats(new AliLiveStats());
        }
        if (mNetworkCallback != null) {
            mNetworkCallback.onNetworkStatusChange(AliLiveConstants.AliLiveNetworkStatus.AliLiveNetworkStatusConnected);
        }
    }

    public void stopPush() {
        Log.i(TAG, "stopPush");
        if (isPublishing() && mStatusCallback != null) {
            mStatusCallback.onLivePushStopped(this);
        }
        mPushUrl = null;
    }

    public boolean isPublishing() {
        return mPushUrl != null;
    }

    /**
     * Only logs in this stub, whereas the real engine pauses the push.
     */
    public void pausePush() {
        Log.i(TAG, "pausePush");
    }

    public void resumePush() {
        Log.i(TAG, "resumePush");
    }

    public void switchCamera() {
        mConfig.cameraPosition = mConfig.cameraPosition == AliLiveConstants.AliLiveCameraPosition.AliLiveCameraPositionFront
                ? AliLiveConstants.AliLiveCameraPosition.AliLiveCameraPositionBack
                : AliLiveConstants.AliLiveCameraPosition.AliLiveCameraPositionFront;
        Log.i(TAG, "switchCamera " + mConfig.cameraPosition);
    }

    public void setCameraZoom(float zoom, boolean smooth) {
        Log.i(TAG, "setCameraZoom " + zoom + " " + smooth);
    }

    /**
     * Always true in this stub, whatever the device camera supports.
     */
    public boolean isCameraFocusPointSupported() {
        return true;
    }

    public boolean isCameraExposurePointSupported() {
        return true;
    }

    public void setCameraFocusPoint(AliLivePoint point) {
        Log.i(TAG, "setCameraFocusPoint " + point.x + "," + point.y);
    }

    public void setRecordingVolume(int volume) {
        Log.i(TAG, "setRecordingVolume " + volume);
    }

    public void setMute(boolean mute) {
        Log.i(TAG, "setMute " + mute);
    }

    public void playBGM(String path, boolean loopBack, boolean replace) {
        Log.i(TAG, "playBGM " + path + " " + loopBack + " " + replace);
        reportBGM(AliLiveConstants.AliLiveAudioPlayingStateCode.AliLiveAudioPlayingStatePlaying);
    }

    public void pauseBGM() {
        Log.i(TAG, "pauseBGM");
        reportBGM(AliLiveConstants.AliLiveAudioPlayingStateCode.AliLiveAudioPlayingStatePaused);
    }

    public void resumeBGM() {
        Log.i(TAG, "resumeBGM");
        reportBGM(AliLiveConstants.AliLiveAudioPlayingStateCode.AliLiveAudioPlayingStatePlaying);
    }

    public void stopBGM() {
        Log.i(TAG, "stopBGM");
        reportBGM(AliLiveConstants.AliLiveAudioPlayingStateCode.AliLiveAudioPlayingStateStopped);
    }

    public void setBGMVolume(int volume) {
        Log.i(TAG, "setBGMVolume " + volume);
    }

    private void reportBGM(AliLiveConstants.AliLiveAudioPlayingStateCode state) {
        if (mStatusCallback != null) {
            mStatusCallback.onBGMStateChanged(this, state, AliLiveConstants.AliLiveAudioPlayingErrorCode.AliLiveAudioPlayingNoError);
        }
    }

    public void destroy() {
        Log.i(TAG, "destroy");
        mStatusCallback = null;
        mStatsCallback = null;
        mNetworkCallback = null;
        mPreviewing = false;
        mPushUrl = null;
    }
}
