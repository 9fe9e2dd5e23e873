// Stand-in for the live engine's AliLiveConstants: the constants that AliView names and those
// that the stand-in engine reports.
package com.alivc.live;

public class AliLiveConstants {

    public enum AliLiveCameraPosition {
        AliLiveCameraPositionFront, AliLiveCameraPositionBack
    }

    public enum AliLiveVideoPushProfile {
        AliLiveVideoProfile_180P, AliLiveVideoProfile_360P, AliLiveVideoProfile_480P, AliLiveVideoProfile_540P,
        AliLiveVideoProfile_720P, AliLiveVideoProfile_1080P, AliLiveVideoPushProfile_Max
    }

    public enum AliLiveRenderMode {
        AliLiveRenderModeAuto
    }

    public enum AliLiveRenderMirrorMode {
        AliLiveRenderMirrorModeOnlyFront
    }

    /** The stand-in delivers no video data, so it reports no format. */
    public enum AliLiveImageFormat {
    }

    public enum AliLiveNetworkStatus {
        AliLiveNetworkStatusConnected
    }

    public enum AliLiveAudioPlayingStateCode {
        AliLiveAudioPlayingStatePlaying, AliLiveAudioPlayingStatePaused, AliLiveAudioPlayingStateStopped
    }

    public enum AliLiveAudioPlayingErrorCode {
        AliLiveAudioPlayingNoError
    }
}
