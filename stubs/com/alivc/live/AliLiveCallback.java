// Stand-in for the live engine's AliLiveCallback: the interfaces that the engine reports through.
package com.alivc.live;

import com.alivc.live.bean.AliLiveLocalVideoStats;
import com.alivc.live.bean.AliLiveRemoteAudioStats;
import com.alivc.live.bean.AliLiveRemoteVideoStats;
import com.alivc.live.bean.AliLiveStats;

public class AliLiveCallback {

    public interface AliLiveVideoPreProcessCallback {
        int onTexture(int texture, int width, int height, int format, int rotation);

        void onTextureDestroy();

        void onVideoData(long dataY, long dataU, long dataV, AliLiveConstants.AliLiveImageFormat format, int width, int height, int strideY, int strideU, int strideV, int rotation);
    }

    public interface StatsCallback {
        void onLiveTotalStats(AliLiveStats aliLiveStats);

        void onLiveLocalVideoStats(AliLiveLocalVideoStats aliLiveLocalVideoStats);

        void onLiveRemoteVideoStats(AliLiveRemoteVideoStats aliLiveRemoteVideoStats);

        void onLiveRemoteAudioStats(AliLiveRemoteAudioStats aliLiveRemoteAudioStats);
    }

    public interface StatusCallback {
        void onLiveSdkError(AliLiveEngine aliLiveEngine, AliLiveError aliLiveError);

        void onLiveSdkWarning(AliLiveEngine aliLiveEngine, int warning);

        void onPreviewStarted(AliLiveEngine aliLiveEngine);

        void onPreviewStopped(AliLiveEngine aliLiveEngine);

        void onFirstVideoFramePreviewed(AliLiveEngine aliLiveEngine);

        void onLivePushStarted(AliLiveEngine aliLiveEngine);

        void onLivePushStopped(AliLiveEngine aliLiveEngine);

        void onAudioFocusChanged(int focusChange);

        void onBGMStateChanged(AliLiveEngine liveEngine, AliLiveConstants.AliLiveAudioPlayingStateCode stateCode, AliLiveConstants.AliLiveAudioPlayingErrorCode errorCode);
    }

    public interface NetworkCallback {
        void onNetworkStatusChange(AliLiveConstants.AliLiveNetworkStatus aliLiveNetworkStatus);

        void onNetworkPoor();

        void onConnectRecovery();

        void onReconnectStart();

        void onConnectionLost();

        void onReconnectStatus(boolean isSuccess);
    }
}
