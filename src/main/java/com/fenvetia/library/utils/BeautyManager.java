package com.fenvetia.library.utils;

import com.alivc.live.AliLiveBeautyManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps the beauty values and applies them to the engine's beauty manager.
 */
public class BeautyManager {

    private AliLiveBeautyManager mAliLiveBeautyManager;
    private final Map<AliLiveBeautyManager.BeautyParam, Float> mParams = new EnumMap<>(AliLiveBeautyManager.BeautyParam.class);

    public BeautyManager() {
        mParams.put(AliLiveBeautyManager.BeautyParam.SkinBuffing_SkinBuffing, 0.5f);
        mParams.put(AliLiveBeautyManager.BeautyParam.SkinWhiting_SkinWhiting, 0.4f);
    }

    public void setmAliLiveBeautyManager(AliLiveBeautyManager aliLiveBeautyManager) {
        mAliLiveBeautyManager = aliLiveBeautyManager;
    }

    /**
     * Applies every kept value again, for a preview that has restarted.
     */
    public void resumeParams() {
        if (mAliLiveBeautyManager == null) {
            return;
        }
        for (Map.Entry<AliLiveBeautyManager.BeautyParam, Float> param : mParams.entrySet()) {
            mAliLiveBeautyManager.setBeautyParam(param.getKey(), param.getValue());
        }
    }
}
