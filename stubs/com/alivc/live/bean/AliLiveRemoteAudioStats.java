// Stand-in for the live engine's AliLiveRemoteAudioStats: a plain bean that the stand-in engine reports.
package com.alivc.live.bean;

public class AliLiveRemoteAudioStats {
}
