/*
 * A native uni-app view component that puts a live-streaming camera preview on screen, pushes it
 * to a push URL and reports engine events back to JavaScript. Calls are meant to go in order:
 * initConfig builds mAliLiveConfig, startPreview creates the engine from it together with a
 * full-size render view and a tap-to-focus overlay, startPublish starts pushing, and destory
 * releases the engine and its views. All methods share the mAliLiveEngine field, which is null
 * before the first preview and again after destory. Callback results are wrapped in ResultBean
 * objects with code 0 or 1. getFrame copies the preview pixels and savePicture writes them as a
 * JPEG under external storage.
 */
package com.fenvetia.library.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alivc.live.AliLiveBeautyManager;
import com.alivc.live.AliLiveCallback;
import com.alivc.live.AliLiveConfig;
import com.alivc.live.AliLiveConstants;
import com.alivc.live.AliLiveEngine;
import com.alivc.live.AliLiveError;
import com.alivc.live.AliLiveRTMPConfig;
import com.alivc.live.AliLiveRenderView;
import com.alivc.live.bean.AliLiveLocalVideoStats;
import com.alivc.live.bean.AliLiveRemoteAudioStats;
import com.alivc.live.bean.AliLiveRemoteVideoStats;
import com.alivc.live.bean.AliLiveStats;
import com.fenvetia.library.bean.ResultBean;
import com.fenvetia.library.utils.BeautyManager;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * @description: 阿里视频引擎
 */
public class AliView extends UniComponent<FrameLayout> {

    /**
     * Read only when createRenderView creates the engine, so initConfig must have run before the
     * first startPreview; changing it afterwards has no effect on a running engine.
     */
    private AliLiveConfig mAliLiveConfig;
    /**
     * Created once per engine in startPreview and nulled by destory; getFrame copies its pixels
     * and initFocus attaches the touch handling to it.
     */
    private AliLiveRenderView mAliLiveRenderView;
    /**
     * The push, sound, zoom, frame and isPublishing methods use this without a null check, so they
     * need startPreview (or createRenderView) to have run and destory not to have run since.
     */
    private AliLiveEngine mAliLiveEngine;
    /**
     * The URL last given to startPublish; it is compared there so that a repeated call with the
     * same URL while publishing does nothing.
     */
    private String mCurrentPushUrl;
    /**
     * Fetched from the engine in createRenderView; it stays non-null after destory, pointing at
     * the released engine's manager.
     */
    private AliLiveBeautyManager mAliLiveBeautyManager;
    private boolean isMute;
    /**
     * The requested beauty state, kept outside the engine so that startPreview can apply it again
     * after a new engine is created.
     */
    private boolean isBeautyOpen = false;
    /**
     * Wrapper that receives the engine's beauty manager in createRenderView; startPreview calls
     * resumeParams on it.
     */
    private BeautyManager mBeautyManager;
    /**
     * Tap-to-focus overlay, added once per engine above the render view and nulled by destory.
     */
    private FocusView mFocusView;

    public AliView(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        // A FrameLayout stacks its children, so the views added by addSubView fill the host and
        // each one draws over the ones added before it.
        return new FrameLayout(context);
    }

    /**
     * Builds the engine config from a JSON string. It must run before createRenderView or
     * startPreview, which hand mAliLiveConfig to the engine. Each call replaces the config object,
     * so an engine that already exists keeps the one it was created with. Every key read with
     * getInt, getBoolean or getString is required: a missing or mistyped key throws JSONException,
     * and the callback receives code 1 with its message. It runs on the JS thread, as a pause
     * image may be downloaded, and the main thread allows no network access.
     */
    @UniJSMethod(uiThread = false)
    public void initConfig(String data, UniJSCallback callback) {
        // One result object serves both outcomes: code 0 after every required key parsed, code 1
        // with the exception message otherwise.
        ResultBean<Object> resultBean = new ResultBean<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            AliLiveRTMPConfig config = new AliLiveRTMPConfig();
            config.videoInitBitrate = jsonObject.getInt("videoInitBitrate");
            config.videoTargetBitrate = jsonObject.getInt("videoTargetBitrate");
            config.videoMinBitrate = jsonObject.getInt("videoMinBitrate");
            // The three bitrates above are required ints and go into the RTMP config that wraps
            // into the engine config; the fields below are then set on this new object.
            mAliLiveConfig = new AliLiveConfig(config);

            // The only optional key. A missing key counts as 0 and selects the front camera; any
            // other value, for example 1 or -1, selects the back camera.
            int cameraPosition = jsonObject.has("cameraPosition") ? jsonObject.getInt("cameraPosition") : 0;
            mAliLiveConfig.cameraPosition = cameraPosition == 0 ? AliLiveConstants.AliLiveCameraPosition.AliLiveCameraPositionFront : AliLiveConstants.AliLiveCameraPosition.AliLiveCameraPositionBack;
            mAliLiveConfig.videoFPS = jsonObject.getInt("videoFPS");
            // Profiles are chosen by vertical resolution, and 0 selects Max; a value that is not
            // listed, such as 600, falls back to 540P just as 540 does.
            switch (jsonObject.getInt("videoPushProfile")) {
                case 0:
                    mAliLiveConfig.videoPushProfile = AliLiveConstants.AliLiveVideoPushProfile.AliLiveVideoPushProfile_Max;
                    break;
                case 540:
                    mAliLiveConfig.videoPushProfile = AliLiveConstants.AliLiveVideoPushProfile.AliLiveVideoProfile_540P;
                    break;
                case 720:
                    mAliLiveConfig.videoPushProfile = AliLiveConstants.AliLiveVideoPushProfile.AliLiveVideoProfile_720P;
                    break;
                case 1080:
                    mAliLiveConfig.videoPushProfile = AliLiveConstants.AliLiveVideoPushProfile.AliLiveVideoProfile_1080P;
                    break;
                case 360:
                    mAliLiveConfig.videoPushProfile = AliLiveConstants.AliLiveVideoPushProfile.AliLiveVideoProfile_360P;
                    break;
                case 180:
                    mAliLiveConfig.videoPushProfile = AliLiveConstants.AliLiveVideoPushProfile.AliLiveVideoProfile_180P;
                    break;
                case 480:
                    mAliLiveConfig.videoPushProfile = AliLiveConstants.AliLiveVideoPushProfile.AliLiveVideoProfile_480P;
                    break;
                default:
                    mAliLiveConfig.videoPushProfile = AliLiveConstants.AliLiveVideoPushProfile.AliLiveVideoProfile_540P;
                    break;
            }
            mAliLiveConfig.enableHighDefPreview = jsonObject.getBoolean("enableHighDefPreview");
            mAliLiveConfig.accountId = jsonObject.getString("accountId");
            mAliLiveConfig.extra = jsonObject.getString("extra");
            // A required key, but an empty string skips the pause image entirely.
            String pauseImage = jsonObject.getString("pauseImage");
            if (!TextUtils.isEmpty(pauseImage)) {
                // Any value starting with "http", which covers https too, is downloaded; any other
                // value is read as a local file path.
                if (pauseImage.startsWith("http")) {
                    try {
                        URL url = new URL(pauseImage);
                        // Any failure in this block is caught just below, so a bad URL, a timeout
                        // or a non-200 response leaves pauseImage unset while initConfig still
                        // reports code 0.
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        //设置超时间为5秒
                        conn.setConnectTimeout(5 * 1000);
                        //设置请求方式为GET
                        conn.setRequestMethod("GET");
                        //返回值为200时，说明请求成功
                        int code = conn.getResponseCode();
                        if (code == HttpURLConnection.HTTP_OK) {
                            // decodeStream returns null when the body is not an image, which also
                            // leaves pauseImage unset.
                            Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                            if (bitmap != null) {
                                mAliLiveConfig.pauseImage = bitmap;
                            }
                        }
                        conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // decodeFile returns null for a missing or unreadable file, so a bad path is
                    // not reported to the caller.
                    Bitmap bitmap = BitmapFactory.decodeFile(pauseImage);
                    if (bitmap != null) {
                        mAliLiveConfig.pauseImage = bitmap;
                    }
                }
            }

            // Reached even when the pause image could not be loaded, because that branch swallows
            // its own errors.
            resultBean.setCode(0);
            callback.invoke(resultBean);
        } catch (Exception e) {
            resultBean.setCode(1);
            resultBean.setMessage(e.getMessage());
            callback.invoke(resultBean);
        }

    }


    @UniJSMethod
    public void createRenderView() {
        // Despite its name this creates no view: it creates the engine from mAliLiveConfig, sets
        // up both beauty managers and registers a pre-process delegate. startPreview calls it
        // lazily, and it can also be called from JS directly.
        Log.d("AliView", "sdk version " + AliLiveEngine.getSdkVersion());
        mAliLiveEngine = AliLiveEngine.create(getContext(), mAliLiveConfig);
        mAliLiveBeautyManager = mAliLiveEngine.getBeautyManager();
        mBeautyManager = new BeautyManager();
        mBeautyManager.setmAliLiveBeautyManager(mAliLiveBeautyManager);
        // Every frame hook only logs; onTexture returns the texture id it was given, so frames
        // pass through unchanged.
        mAliLiveEngine.setVidePreProcessDelegate(new AliLiveCallback.AliLiveVideoPreProcessCallback() {
            @Override
            public int onTexture(int texture, int width, int height, int format, int rotation) {
                Log.e("AliView", "onTexture: " + texture + " --- " + width + " --- " + height + " --- " + rotation);
                return texture;
            }

            @Override
            public void onTextureDestroy() {

                Log.e("AliView", "onTexture: ");
            }

            @Override
            public void onVideoData(long dataY, long dataU, long dataV, AliLiveConstants.AliLiveImageFormat format, int width, int height, int strideY, int strideU, int strideV, int rotation) {
                Log.e("AliView", "onVideoData: " + dataY + " --- " + dataU + " --- " + dataV + " --- " + width + " --- " + height + " --- " + strideY + " --- " + strideU + " --- " + strideV + " --- " + rotation);
            }
        });
    }

    /**
     * Creates the engine on first use. The render view, focus overlay and preview mode are set up
     * once per engine; later calls just restart the preview on the same view.
     */
    @UniJSMethod
    public void startPreview() {
        // The engine must exist before the render view, which is created from it.
        if (mAliLiveEngine == null) {
            createRenderView();
        }
        //-------------------------------预览画面start
        if (mAliLiveRenderView == null) {
            // Created and added before initFocus, because initFocus returns early while this field
            // is null and the overlay must be added afterwards to draw on top.
            mAliLiveRenderView = mAliLiveEngine.createRenderView(false);
            addSubView(mAliLiveRenderView);
            initFocus();
            // Mirroring applies only to the front camera.
            mAliLiveEngine.setPreviewMode(AliLiveConstants.AliLiveRenderMode.AliLiveRenderModeAuto, AliLiveConstants.AliLiveRenderMirrorMode.AliLiveRenderMirrorModeOnlyFront);
        }
        mAliLiveEngine.startPreview(mAliLiveRenderView);
        // Beauty state is reapplied on every start: Basic mode with buffing 0.5 and whitening 0.4
        // as defaults, then resumeParams runs last, so whatever it sets overrides those two
        // defaults.
        if (isBeautyOpen) {
            onBeautyOpen(true);
            mAliLiveBeautyManager.enable(AliLiveBeautyManager.EnableType.Basic);
            mAliLiveBeautyManager.setBeautyParam(AliLiveBeautyManager.BeautyParam.SkinBuffing_SkinBuffing, 0.5f);
            mAliLiveBeautyManager.setBeautyParam(AliLiveBeautyManager.BeautyParam.SkinWhiting_SkinWhiting, 0.4f);
            if (mBeautyManager != null) {
                mBeautyManager.resumeParams();
            }
        }
        //-------------------------------预览画面end
    }

    @UniJSMethod
    public void stopPreview() {
        // Safe to call before any preview or after destory because of the null checks.
        if (mAliLiveEngine != null) {
            mAliLiveEngine.stopPreview();
        }
        if (mAliLiveRenderView != null) {
            // Hiding and then showing the view in the same call leaves it VISIBLE and still
            // attached, ready for the next startPreview.
            mAliLiveRenderView.setVisibility(View.GONE);
            mAliLiveRenderView.setVisibility(View.VISIBLE);
        }
    }

    private void addSubView(View subView) {
        // MATCH_PARENT in both directions makes every sub view cover the whole host.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getHostView().addView(subView, layoutParams);
    }

    private void initFocus() {
        if (mAliLiveRenderView == null) {
            return;
        }
        // The overlay is created once per engine, but the gesture detector and touch listener
        // below are rebuilt on every call and replace the previous listener.
        if (mFocusView == null) {
            mFocusView = new FocusView(getContext());
            mFocusView.setPadding(10, 10, 10, 10);
            addSubView(mFocusView);
        }

        // 手势识别
        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The engine is null after destory.
                if (mAliLiveEngine == null) {
                    return true;
                }
                // The focus point uses view-local coordinates from getX and getY, while the
                // overlay is placed with getRawX and getRawY, which are screen coordinates.
                AliLiveEngine.AliLivePoint point = new AliLiveEngine.AliLivePoint();
                point.x = (int) e.getX();
                point.y = (int) e.getY();
                // Both support flags are only logged; the focus point is set even when the camera
                // reports no support.
                boolean isSupportFocus = mAliLiveEngine.isCameraFocusPointSupported();
                boolean isSupportExposure = mAliLiveEngine.isCameraExposurePointSupported();
                Log.d("mAliLiveEngine----", isSupportFocus + "----" + isSupportExposure);
                Log.d("mAliLiveEngine----", e.getX() + "----" + e.getY());
                mAliLiveEngine.setCameraFocusPoint(point);
                mFocusView.showView();
                mFocusView.setLocation(e.getRawX(), e.getRawY());
                return true;
            }
        });
        mAliLiveRenderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Multi-finger events never reach the detector, so pinches cannot trigger a tap.
                if (motionEvent.getPointerCount() == 1) {
                    // 单指还执行手势识别
                    gestureDetector.onTouchEvent(motionEvent);
                }
                // Returning true consumes every touch on the render view, including the
                // multi-finger ones ignored above.
                return true;
            }
        });

    }

    /**
     * Releases the engine with the render view and focus overlay that belong to it. Nulling the
     * fields lets startPreview build a fresh engine with its own render view.
     */
    @UniJSMethod(uiThread = true)
    public void destory() {
        // Only runs when an engine exists. The config, the beauty flag and mCurrentPushUrl
        // survive, so a later startPreview rebuilds everything from them.
        if (mAliLiveEngine != null) {
            mAliLiveEngine.stopPreview();
            mAliLiveEngine.stopPush();
            mAliLiveEngine.destroy();
            mAliLiveEngine = null;
            // Removes both the render view and the focus overlay, the only children addSubView
            // puts in the host.
            getHostView().removeAllViews();
            mAliLiveRenderView = null;
            mFocusView = null;
        }
    }

    //------------------------------------回调接口start
    @UniJSMethod(uiThread = true)
    public void setStatsCallback(UniJSCallback callback) {
        // Code 1 means no engine exists yet. Listeners belong to the engine, so after destory and
        // a new startPreview they have to be registered again.
        if (mAliLiveEngine == null) {
            ResultBean<Object> resultBean = new ResultBean<>();
            resultBean.setCode(1);
            resultBean.setMessage("mAliLiveEngine尚未初始化，请先初始化");
            callback.invoke(resultBean);
            return;
        }
        // Every event goes to the same JS callback with code 0, the event name as message and the
        // SDK object as data.
        mAliLiveEngine.setStatsCallback(new AliLiveCallback.StatsCallback() {
            @Override
            public void onLiveTotalStats(AliLiveStats aliLiveStats) {
                ResultBean<Object> resultBean = new ResultBean<>();
                resultBean.setCode(0);
                resultBean.setMessage("onLiveTotalStats");
                resultBean.setData(aliLiveStats);
                Log.e("AliView", "onLiveTotalStats");
                callback.invoke(resultBean);
            }

            @Override
            public void onLiveLocalVideoStats(AliLiveLocalVideoStats aliLiveLocalVideoStats) {
                ResultBean<Object> resultBean = new ResultBean<>();
                resultBean.setCode(0);
                resultBean.setMessage("onLiveLocalVideoStats");
                resultBean.setData(aliLiveLocalVideoStats);
                callback.invoke(resultBean);
                Log.e("AliView", "onLiveLocalVideoStats" + aliLiveLocalVideoStats.toString());
            }

            @Override
            public void onLiveRemoteVideoStats(AliLiveRemoteVideoStats aliLiveRemoteVideoStats) {
                ResultBean<Object> resultBean = new ResultBean<>();
                resultBean.setCode(0);
                resultBean.setMessage("onLiveRemoteVideoStats");
                resultBean.setData(aliLiveRemoteVideoStats);
                callback.invoke(resultBean);
                Log.e("AliView", "aliLiveRemoteVideoStats" + aliLiveRemoteVideoStats.toString());
            }

            @Override
            public void onLiveRemoteAudioStats(AliLiveRemoteAudioStats aliLiveRemoteAudioStats) {
                ResultBean<Object> resultBean = new ResultBean<>();
                resultBean.setCode(0);
                resultBean.setMessage("onLiveRemoteAudioStats");
                resultBean.setData(aliLiveRemoteAudioStats);
                callback.invoke(resultBean);
                Log.e("AliView", "onLiveRemoteAudioStats");
            }
        });
    }

    @UniJSMethod(uiThread = true)
    public void setStatusCallback(UniJSCallback callback) {
        // Same no-engine guard as setStatsCallback; listeners set here are lost when the engine is
        // destroyed.
        if (mAliLiveEngine == null) {
            ResultBean<Object> resultBean = new ResultBean<>();
            resultBean.setCode(1);
            resultBean.setMessage("mAliLiveEngine尚未初始化，请先初始化");
            callback.invoke(resultBean);
            return;
        }
        mAliLiveEngine.setStatusCallback(new AliLiveCallback.StatusCallback() {
            @Override
            public void onLiveSdkError(AliLiveEngine aliLiveEngine, AliLiveError aliLiveError) {
                Log.e("AliView", "onLiveSdkError");
                ResultBean<Object> resultBean = new ResultBean<>();
                resultBean.setCode(0);
                resultBean.setMessage("onLiveSdkError");
                resultBean.setData(aliLiveError);
                callback.invoke(resultBean);
            }

            @Override
            public void onLiveSdkWarning(AliLiveEngine aliLiveEngine, int warning) {
                Log.e("AliView", "onLiveSdkWarning");
                ResultBean<Object> resultBean = new ResultBean<>();
                resultBean.setCode(0);
                resultBean.setMessage("onLiveSdkWarning");
                // The warning is passed on as a bare int.
                resultBean.setData(warning);
                callback.invoke(resultBean);
            }

            @Override
            public void onPreviewStarted(AliLiveEngine aliLiveEngine) {
                Log.e("AliView", "onPreviewStarted");
                ResultBean<Object> resultBean = new ResultBean<>();
                resultBean.setCode(0);
                resultBean.setMessage("onPreviewStarted");
                callback.invoke(resultBean);
            }

            @Override
            public void onPreviewStopped(AliLiveEngine aliLiveEngine) {
                Log.e("AliView", "onPreviewStopped");
                ResultBean<Object> resultBean = new ResultBean<>();
                resultBean.setCode(0);
                resultBean.setMessage("onPreviewStopped");
                callback.invoke(resultBean);
            }

            @Override
            public void onFirstVideoFramePreviewed(AliLiveEngine aliLiveEngine) {
                Log.e("AliView", "onFirstVideoFramePreviewed");
                ResultBean<Object> resultBean = new ResultBean<>();
                resultBean.setCode(0);
                resultBean.setMessage("onFirstVideoFramePreviewed");
                callback.invoke(resultBean);
            }

            @Override
            public void onLivePushStarted(AliLiveEngine aliLiveEngine) {
                Log.e("AliView", "onLivePushStarted");
                ResultBean<Object> resultBean = new ResultBean<>();
                resultBean.setCode(0);
                resultBean.setMessage("onLivePushStarted");
                callback.invoke(resultBean);
            }

            @Override
            public void onLivePushStopped(AliLiveEngine aliLiveEngine) {
                Log.e("AliView", "onLivePushStopped");
                ResultBean<Object> resultBean = new ResultBean<>();
                resultBean.setCode(0);
                resultBean.setMessage("onLivePushStopped");
                callback.invoke(resultBean);
            }

            @Override
            public void onAudioFocusChanged(int focusChange) {
                // The focusChange value is not forwarded; JS receives only the event name.
                Log.e("AliView", "onAudioFocusChanged");
                ResultBean<Object> resultBean = new ResultBean<>();
                resultBean.setCode(0);
                resultBean.setMessage("onAudioFocusChanged");
                callback.invoke(resultBean);
            }

            @Override
            public void onBGMStateChanged(AliLiveEngine liveEngine, AliLiveConstants.AliLiveAudioPlayingStateCode stateCode, AliLiveConstants.AliLiveAudioPlayingErrorCode errorCode) {
                Log.e("AliView", "onBGMStateChanged");
                ResultBean<Object> resultBean = new ResultBean<>();
                resultBean.setCode(0);
                resultBean.setMessage("onBGMStateChanged");
                // Only the playing state is forwarded; errorCode is dropped.
                resultBean.setData(stateCode);
                callback.invoke(resultBean);
            }
        });
    }

    @UniJSMethod
    public void setNetworkCallback(UniJSCallback callback) {
        // Unlike the other two registrations this one is not marked to run on the UI thread, but
        // it uses the same guard and message.
        if (mAliLiveEngine == null) {
            ResultBean<Object> resultBean = new ResultBean<>();
            resultBean.setCode(1);
            resultBean.setMessage("mAliLiveEngine尚未初始化，请先初始化");
            callback.invoke(resultBean);
            return;
        }
        mAliLiveEngine.setNetworkCallback(new AliLiveCallback.NetworkCallback() {
            @Override
            public void onNetworkStatusChange(AliLiveConstants.AliLiveNetworkStatus aliLiveNetworkStatus) {
                ResultBean<Object> resultBean = new ResultBean<>();
                resultBean.setCode(0);
                resultBean.setMessage("onNetworkStatusChange");
                resultBean.setData(aliLiveNetworkStatus);
                callback.invoke(resultBean);
            }

            @Override
            public void onNetworkPoor() {
                ResultBean<Object> resultBean = new ResultBean<>();
                resultBean.setCode(0);
                resultBean.setMessage("onNetworkPoor");
                callback.invoke(resultBean);
            }

            @Override
            public void onConnectRecovery() {
                ResultBean<Object> resultBean = new ResultBean<>();
                resultBean.setCode(0);
                resultBean.setMessage("onConnectRecovery");
                callback.invoke(resultBean);
            }

            @Override
            public void onReconnectStart() {
                ResultBean<Object> resultBean = new ResultBean<>();
                resultBean.setCode(0);
                resultBean.setMessage("onReconnectStart");
                callback.invoke(resultBean);
            }

            @Override
            public void onConnectionLost() {
                ResultBean<Object> resultBean = new ResultBean<>();
                resultBean.setCode(0);
                resultBean.setMessage("onConnectionLost");
                callback.invoke(resultBean);
            }

            @Override
            public void onReconnectStatus(boolean isSuccess) {
                ResultBean<Object> resultBean = new ResultBean<>();
                resultBean.setCode(0);
                resultBean.setMessage("onReconnectStatus");
                // The reconnect outcome is passed on as a bare boolean.
                resultBean.setData(isSuccess);
                callback.invoke(resultBean);
            }
        });
    }
    //------------------------------------回调接口end


    //------------------------------------美颜相关start
    @UniJSMethod(uiThread = true)
    public void onBeautyOpen(boolean isOpen) {
        // The flag is stored first, so a call made before the engine exists still takes effect on
        // the next startPreview.
        isBeautyOpen = isOpen;
        // Before the engine exists, only the flag is kept; startPreview applies it.
        if (mAliLiveBeautyManager != null) {
            mAliLiveBeautyManager.enable(isOpen ? AliLiveBeautyManager.EnableType.Basic : AliLiveBeautyManager.EnableType.Off);
        }
    }

    //------------------------------------美颜相关end


    //------------------------------------推流相关start
    @UniJSMethod(uiThread = true)
    public void startPublish(String url) {
        // startPreview runs first, so this call also creates the engine and starts the preview
        // when needed; an empty URL stops after that, leaving the preview running with no push.
        startPreview();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A repeat of the current URL while already publishing does nothing, for example calling
        // twice with the same address.
        if (mAliLiveEngine.isPublishing() && url.equals(mCurrentPushUrl)) {
            return;
        }
        mCurrentPushUrl = url;
        // 推流地址可能带鉴权参数，不写入日志
        Log.e("AliView", "startPublish");
        // A different URL while publishing restarts the push: with A live, startPublish(B) stops A
        // and then starts B.
        if (mAliLiveEngine.isPublishing()) {
            mAliLiveEngine.stopPush();
            mAliLiveEngine.startPush(mCurrentPushUrl);
        } else {
            mAliLiveEngine.startPush(mCurrentPushUrl);
        }
    }

    @UniJSMethod(uiThread = true)
    public void pausePush() {
        Log.e("AliView", "暂停推流");
        // Needs an engine; before startPreview or after destory this throws NullPointerException.
        mAliLiveEngine.pausePush();
    }

    @UniJSMethod(uiThread = true)
    public void resumePush() {
        mAliLiveEngine.resumePush();
    }

    @UniJSMethod(uiThread = true)
    public void stopPublish() {
        mAliLiveEngine.stopPush();
    }

    @UniJSMethod(uiThread = true)
    public void switchCamera() {
        // Of the push and camera methods, this is the only one that checks for an engine and
        // quietly does nothing without one.
        if (mAliLiveEngine != null) {
            mAliLiveEngine.switchCamera();
        }
    }

    @UniJSMethod(uiThread = true)
    public void setCameraZoom(float zoom, boolean smooth) {
        // The zoom value and smoothing flag go to the engine unchanged.
        mAliLiveEngine.setCameraZoom(zoom, smooth);
    }

    @UniJSMethod(uiThread = true)
    public void isPublishing(UniJSCallback callback) {
        // Passes a bare boolean instead of a ResultBean, unlike the other callbacks.
        callback.invoke(mAliLiveEngine.isPublishing());
    }
    //------------------------------------推流相关end


    //------------------------------------声音相关start

    @UniJSMethod(uiThread = true)
    public void setRecordingVolume(int volume) {
        mAliLiveEngine.setRecordingVolume(volume);
    }

    @UniJSMethod(uiThread = true)
    public void playBGM(String path, boolean loopBack, boolean replace) {
        // Arguments are passed straight through to the engine; BGM state changes are reported
        // through setStatusCallback.
        mAliLiveEngine.playBGM(path, loopBack, replace);
    }

    @UniJSMethod(uiThread = true)
    public void stopBGM() {
        mAliLiveEngine.stopBGM();
    }

    @UniJSMethod(uiThread = true)
    public void pauseBGM() {
        mAliLiveEngine.pauseBGM();
    }

    @UniJSMethod(uiThread = true)
    public void resumeBGM() {
        mAliLiveEngine.resumeBGM();
    }

    @UniJSMethod(uiThread = true)
    public void setBGMVolume(int volume) {
        mAliLiveEngine.setBGMVolume(volume);
    }

    @UniJSMethod(uiThread = true)
    public void setMute(boolean mute) {
        // Goes straight to the engine and does not change the isMute field.
        mAliLiveEngine.setMute(mute);
    }
    //------------------------------------声音相关end

    @UniJSMethod
    public void getFrame(UniJSCallback callback, String path, String fileName) {
        // The bitmap matches the view's current size; Bitmap.createBitmap throws
        // IllegalArgumentException for a width or height of 0, for example before layout.
        Bitmap bitmap = Bitmap.createBitmap(mAliLiveRenderView.getWidth(),
                mAliLiveRenderView.getHeight(), Bitmap.Config.ARGB_8888);
        // The result is delivered on the render view's handler, so savePicture and its file
        // writing run on that thread.
        PixelCopy.request(mAliLiveRenderView, bitmap,copyResult -> {
            ResultBean<Object> resultBean = new ResultBean<>();
            if (copyResult == PixelCopy.SUCCESS){
                // savePicture returns "" when the path is refused or the file can't be written.
                String savedPath = savePicture(bitmap,path,fileName);
                resultBean.setCode(TextUtils.isEmpty(savedPath) ? 1 : 0);
                resultBean.setData(savedPath);
            }else {
                // A failed copy reports code 1 with no data.
                resultBean.setCode(1);
            }
            callback.invoke(resultBean);
        }, mAliLiveRenderView.getHandler());
    }
    /**
     * 保存图片的操作
     *
     * @param bitmap 要保存的图片
     */
    public String savePicture(Bitmap bitmap, String path,String fileName) {
        // The folder sits directly under the external storage root and is named after path with
        // every slash removed, for example "a/b" becomes "ab".
        File appDir = new File(getExternalCachePath(path));
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File file = new File(appDir, fileName);
        try {
            // Canonical paths are compared, so a fileName such as "../x.jpg" resolves outside
            // appDir and the method returns "" before anything is written.
            if (!isInside(Environment.getExternalStorageDirectory(), appDir) || !isInside(appDir, file)) {
                return "";
            }
            //不存在就重新创建
            if (!file.exists()) {
                // An existing file is not an error; opening the FileOutputStream below truncates
                // it and overwrites it.
                file.createNewFile();
            }
            //创建缓存流
            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
            // The finally block closes the stream even when compress or flush throws, and the
            // IOException then reaches the catch below.
            try {
                //压缩图片  参数1:图片格式，参数2:压缩质量，参数3:输出流
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                //刷新流
                stream.flush();
            } finally {
                //关闭流
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        // File drops trailing separators, so this gives, for example, storage root +
        // "/ab/shot.jpg".
        return appDir + "/" + fileName;
    }

    /**
     * A plain prefix test would accept a sibling folder: with base "/x/ab", the target
     * "/x/ab2/a.jpg" does not start with "/x/ab/" and is rejected, while base itself counts as
     * inside.
     */
    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }
    public static String getExternalCachePath(String path) {
        // Stripping every "/" keeps the folder one level below the storage root; a null path
        // throws NullPointerException here.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/"+ path.replace("/", "")+"/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The same string is built again and returned with a trailing "/", which savePicture hands
        // to new File, so the slash does no harm.
        return Environment.getExternalStorageDirectory().getPath() + "/"+ path.replace("/", "")+"/";
    }

}
