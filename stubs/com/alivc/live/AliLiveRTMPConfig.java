// Stand-in for the live engine's AliLiveRTMPConfig: the push bitrates, in kbps.
package com.alivc.live;

public class AliLiveRTMPConfig {
    public int videoInitBitrate;
    public int videoTargetBitrate;
    public int videoMinBitrate;
}
