// Stand-in for the live engine's AliLiveStats: a plain bean that the stand-in engine reports.
package com.alivc.live.bean;

public class AliLiveStats {
}
