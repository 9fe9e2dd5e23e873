// Stand-in for the live engine's AliLiveRenderView: the surface that the preview is drawn on.
package com.alivc.live;

import android.content.Context;
import android.view.SurfaceView;

public class AliLiveRenderView extends SurfaceView {

    public AliLiveRenderView(Context context) {
        super(context);
    }
}
