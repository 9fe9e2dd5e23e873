// Stand-in for the live engine's AliLiveConfig: what the engine is created with.
package com.alivc.live;

import android.graphics.Bitmap;

public class AliLiveConfig {
    public final AliLiveRTMPConfig rtmpConfig;
    public AliLiveConstants.AliLiveCameraPosition cameraPosition;
    public int videoFPS;
    public AliLiveConstants.AliLiveVideoPushProfile videoPushProfile;
    public boolean enableHighDefPreview;
    public String accountId;
    public String extra;
    public Bitmap pauseImage;

    public AliLiveConfig(AliLiveRTMPConfig rtmpConfig) {
        this.rtmpConfig = rtmpConfig;
    }
}
