// Stand-in for the live engine's AliLiveBeautyManager: logs what beauty it is told to apply.
package com.alivc.live;

import android.util.Log;

public class AliLiveBeautyManager {

    public enum EnableType {
        Off, Basic
    }

    public enum BeautyParam {
        SkinBuffing_SkinBuffing, SkinWhiting_SkinWhiting
    }

    public void enable(EnableType type) {
        Log.i("AliLiveBeautyManager", "enable " + type);
    }

    public void setBeautyParam(BeautyParam param, float value) {
        Log.i("AliLiveBeautyManager", "setBeautyParam " + param + " " + value);
    }
}
