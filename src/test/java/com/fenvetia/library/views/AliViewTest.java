/*
 * Drives AliView through its page methods on Robolectric and checks two outputs. The first is the
 * calls it makes on the live engine and the beauty manager, read back as log messages under the
 * tags AliLiveEngine and AliLiveBeautyManager. The second is what reaches the page callbacks,
 * gathered in received as ResultBean or Boolean values. @Before gives each test a fresh AliView
 * shown on an Activity. Most tests then run the startPreview helper, which configures, previews,
 * subscribes to status events and clears received, so assertions see only what the test itself
 * triggers. Engine state that AliView does not expose is read by reflection.
 */
package com.fenvetia.library.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import com.alivc.live.AliLiveCallback;
import com.alivc.live.AliLiveEngine;
import com.fenvetia.library.bean.ResultBean;
import com.sun.net.httpserver.HttpServer;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Robolectric simulates Bitmap, views, Log and the main looper on the JVM, and ShadowLog keeps
 * each Log call so the log helper can read it back.
 */
@RunWith(RobolectricTestRunner.class)
public class AliViewTest {

    /**
     * Compared verbatim with the message that AliView gives, with code 1, when a callback is set
     * before any engine exists, so any change to that text must be made here too.
     */
    private static final String NOT_INITIALISED = "mAliLiveEngine尚未初始化，请先初始化";

    private AliView aliView;
    /**
     * Shared sink for every callback handed to AliView, in arrival order. It holds ResultBean
     * values, except for isPublishing, which delivers a bare Boolean.
     */
    private final List<Object> received = new ArrayList<>();

    @Before
    public void showAliView() {
        // Reuses the example runner's setup, so the host view is laid out and the main looper is
        // idle before each test.
        aliView = AliViewExample.showAliView();
    }

    /**
     * Holds each key that initConfig needs, with values chosen to show up in the engine's create
     * line: bitrates 1000/1500/600, fps 25, and 720, which maps to AliLiveVideoProfile_720P. The
     * empty pauseImage yields 'pauseImage none', and org.json accepts the unquoted keys and single
     * quotes.
     */
    private static JSONObject config() throws Exception {
        return new JSONObject("{videoInitBitrate:1000, videoTargetBitrate:1500, videoMinBitrate:600, videoFPS:25,"
                + " videoPushProfile:720, enableHighDefPreview:true, accountId:'demo', extra:'x', pauseImage:''}");
    }

    private ResultBean<?> initConfig(JSONObject config) {
        // Cleared first so that get(0) is this call's answer. This relies on initConfig answering
        // before it returns; otherwise get(0) throws IndexOutOfBoundsException.
        received.clear();
        aliView.initConfig(config.toString(), received::add);
        return (ResultBean<?>) received.get(0);
    }

    /** Configures, starts the preview and subscribes to the status events. */
    private void startPreview() throws Exception {
        initConfig(config());
        aliView.startPreview();
        // Subscribed after the preview starts. The looper is then idled so that any work AliView
        // posted runs before received is cleared.
        aliView.setStatusCallback(received::add);
        ShadowLooper.idleMainLooper();
        // Drops the initConfig answer and anything reported so far, leaving received empty for the
        // test.
        received.clear();
    }

    private static List<String> log(String tag) {
        // All messages logged under the tag during this test, oldest first.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private List<String> messages() {
        // Casts every item, so it is used only where no Boolean from isPublishing is in received.
        return received.stream().map(r -> ((ResultBean<?>) r).getMessage()).collect(Collectors.toList());
    }

    private String createLog(JSONObject config) {
        // Fails here, rather than later, when the config is rejected with code 1.
        assertEquals(0, initConfig(config).getCode());
        aliView.createRenderView();
        List<String> log = log("AliLiveEngine");
        // Takes the last 'create ' line, so repeated calls in one test each read the engine built
        // by their own createRenderView. If that call built no engine, an older line or a
        // NoSuchElementException would result.
        return log.stream().filter(line -> line.startsWith("create ")).reduce((a, b) -> b).get();
    }

    @Test
    public void initConfigHandsEveryValueToTheEngine() throws Exception {
        // config() has no cameraPosition, which gives the front camera, and its empty pauseImage
        // gives 'none'.
        assertEquals("create bitrates 1000/1500/600 camera AliLiveCameraPositionFront fps 25 profile AliLiveVideoProfile_720P"
                + " highDefPreview true account demo extra x pauseImage none", createLog(config()));
    }

    @Test
    public void initConfigMapsEachProfileAndFallsBackTo540P() throws Exception {
        // Heights pair with profiles by index: 0 gives AliLiveVideoPushProfile_Max, each listed
        // height gives its own profile, and 999, which matches none, gives 540P.
        int[] heights = {0, 180, 360, 480, 540, 720, 1080, 999};
        String[] profiles = {"AliLiveVideoPushProfile_Max", "AliLiveVideoProfile_180P", "AliLiveVideoProfile_360P",
                "AliLiveVideoProfile_480P", "AliLiveVideoProfile_540P", "AliLiveVideoProfile_720P",
                "AliLiveVideoProfile_1080P", "AliLiveVideoProfile_540P"};
        for (int i = 0; i < heights.length; i++) {
            // The spaces around the name pin the match to the profile field of the create line.
            assertTrue(createLog(config().put("videoPushProfile", heights[i])).contains(" profile " + profiles[i] + " "));
        }
    }

    @Test
    public void initConfigTakesTheBackCameraOnlyForANonZeroPosition() throws Exception {
        // A position of 0 keeps the front camera, the same one that a missing key gives, and 1
        // selects the back camera.
        assertTrue(createLog(config().put("cameraPosition", 0)).contains("AliLiveCameraPositionFront"));
        assertTrue(createLog(config().put("cameraPosition", 1)).contains("AliLiveCameraPositionBack"));
    }

    @Test
    public void initConfigFailsOnAMissingRequiredKey() throws Exception {
        JSONObject config = config();
        // Removing one required key must fail with code 1 and a message that names that key.
        config.remove("videoFPS");
        ResultBean<?> result = initConfig(config);
        assertEquals(1, result.getCode());
        assertTrue(result.getMessage().contains("videoFPS"));
    }

    @Test
    public void initConfigReadsThePauseImageFromAFileOrOverHttp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x3 PNG is encoded once, so the file route and the HTTP route send the same bytes and
        // both must log 'pauseImage 4x3'.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = File.createTempFile("pause", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }
        assertTrue(createLog(config().put("pauseImage", file.getPath())).endsWith("pauseImage 4x3"));

        // Port 0 lets the system pick a free port, which is read back when the URL is built; a
        // backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pause.png", exchange -> {
            // The exact byte length is sent as the Content-Length, so the reader gets the complete
            // PNG.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pause.png";
            assertTrue(createLog(config().put("pauseImage", url)).endsWith("pauseImage 4x3"));
            // The host runs a uiThread method on the main thread, where network access throws.
            assertFalse(AliView.class.getMethod("initConfig", String.class, UniJSCallback.class)
                    .getAnnotation(UniJSMethod.class).uiThread());
        } finally {
            // stop(0) shuts the server down without waiting, and runs even when an assertion
            // fails.
            server.stop(0);
        }
    }

    @Test
    public void createRenderViewWiresBeautyAndThePreProcessDelegate() throws Exception {
        initConfig(config());
        aliView.createRenderView();
        aliView.onBeautyOpen(true);
        aliView.onBeautyOpen(false);
        assertTrue(log("AliLiveEngine").contains("setVidePreProcessDelegate"));
        // The list must equal these two entries exactly, so neither initConfig nor
        // createRenderView may log an enable or setBeautyParam before onBeautyOpen is called.
        assertEquals(List.of("enable Basic", "enable Off"), log("AliLiveBeautyManager"));
    }

    @Test
    public void startPreviewShowsTheRenderViewAndFocusOverlayOnce() throws Exception {
        startPreview();
        // A second startPreview on a running preview must not add a child or set the preview mode
        // again. It still reports both preview events, which are the only ones here because the
        // helper emptied received.
        aliView.startPreview();
        // Child 0 is the render view and child 1 is the focus overlay on top of it.
        assertEquals(2, aliView.getHostView().getChildCount());
        assertTrue(aliView.getHostView().getChildAt(1) instanceof FocusView);
        assertEquals(List.of("onPreviewStarted", "onFirstVideoFramePreviewed"), messages());
        assertEquals(1, log("AliLiveEngine").stream().filter(line -> line.startsWith("setPreviewMode")).count());
    }

    @Test
    public void stopPreviewReportsThePreviewStopped() throws Exception {
        startPreview();
        aliView.stopPreview();
        // Only the stop event is expected; the engine reports it only while a preview runs.
        assertEquals(List.of("onPreviewStopped"), messages());
    }

    @Test
    public void tapSetsTheFocusPointThroughTheShownOverlay() throws Exception {
        startPreview();
        // Taps go through the host view's touch dispatch, and the expected focus points equal the
        // tap coordinates.
        AliViewExample.tap(aliView.getHostView(), 100, 150);
        AliViewExample.tap(aliView.getHostView(), 40, 60);
        assertTrue(log("AliLiveEngine").containsAll(List.of("setCameraFocusPoint 100,150", "setCameraFocusPoint 40,60")));
        // The overlay starts hidden and must be visible after a tap.
        assertEquals(View.VISIBLE, aliView.getHostView().getChildAt(1).getVisibility());
    }

    @Test
    public void destoryReleasesTheEngineAndStartPreviewBuildsANewOne() throws Exception {
        startPreview();
        View renderView = aliView.getHostView().getChildAt(0);
        aliView.destory();
        // Stopping is reported once. The engine's destroy clears its callbacks without reporting
        // anything, so this event must come from the preview being stopped before destroy.
        assertEquals(List.of("onPreviewStopped"), messages());
        aliView.startPreview();
        // Nothing new arrives: the new engine starts without the status subscription, so its
        // preview events reach no one until setStatusCallback is called again.
        assertEquals(List.of("onPreviewStopped"), messages());
        // Two create lines and two setPreviewMode lines show that startPreview built and set up a
        // second engine by itself, with no further initConfig or createRenderView call.
        assertEquals(2, log("AliLiveEngine").stream().filter(line -> line.startsWith("create ")).count());
        assertEquals(2, log("AliLiveEngine").stream().filter(line -> line.startsWith("setPreviewMode")).count());
        // The render view at index 0 is a new one, and the count of two shows that the old views
        // were replaced rather than added to.
        assertNotEquals(renderView, aliView.getHostView().getChildAt(0));
        assertEquals(2, aliView.getHostView().getChildCount());
        assertTrue(aliView.getHostView().getChildAt(1) instanceof FocusView);
    }

    @Test
    public void eachCallbackNeedsAnEngine() {
        aliView.setStatusCallback(received::add);
        aliView.setStatsCallback(received::add);
        aliView.setNetworkCallback(received::add);
        // No initConfig ran, so there is no engine. Each setter answers at once with code 1 and
        // this message instead of subscribing.
        assertEquals(List.of(NOT_INITIALISED, NOT_INITIALISED, NOT_INITIALISED), messages());
        assertTrue(received.stream().allMatch(r -> ((ResultBean<?>) r).getCode() == 1));
    }

    @Test
    public void statsAndNetworkCallbacksForwardThePushEvents() throws Exception {
        startPreview();
        aliView.setStatsCallback(received::add);
        aliView.setNetworkCallback(received::add);
        aliView.startPublish("rtmp://localhost/live/a");
        // The engine's startPush reports status, stats and network in that order, inside the call,
        // which fixes their order after the two preview events.
        assertEquals(List.of("onPreviewStarted", "onFirstVideoFramePreviewed", "onLivePushStarted", "onLiveTotalStats",
                "onNetworkStatusChange"), messages());
        // The network event's data is the status enum, compared here by its name.
        assertEquals("AliLiveNetworkStatusConnected", String.valueOf(((ResultBean<?>) received.get(4)).getData()));

        received.clear();
        // Reports a reconnect through the callback that AliView gave the engine, to check that it
        // is forwarded with the Boolean as data.
        networkCallback().onReconnectStatus(true);
        assertEquals(List.of("onReconnectStatus"), messages());
        assertEquals(true, ((ResultBean<?>) received.get(0)).getData());
    }

    /** The stand-in engine never reconnects, so the test reports a reconnect itself. */
    private AliLiveCallback.NetworkCallback networkCallback() throws Exception {
        // Both fields are read by name, so renaming mAliLiveEngine in AliView or mNetworkCallback
        // in the engine breaks this with a NoSuchFieldException.
        Field engineField = AliView.class.getDeclaredField("mAliLiveEngine");
        engineField.setAccessible(true);
        Field callbackField = AliLiveEngine.class.getDeclaredField("mNetworkCallback");
        callbackField.setAccessible(true);
        return (AliLiveCallback.NetworkCallback) callbackField.get(engineField.get(aliView));
    }

    @Test
    public void beautyIsAppliedAgainAfterARestartedPreviewAndANewEngine() throws Exception {
        startPreview();
        aliView.onBeautyOpen(true);
        aliView.stopPreview();
        aliView.startPreview();
        aliView.destory();
        aliView.startPreview();
        // Each later startPreview must log these six lines, both on the same engine after
        // stopPreview and on a new engine after destory. They are enable Basic twice, then
        // BeautyManager's two default values twice. Buffing comes before whiting because EnumMap
        // iterates in enum order.
        List<String> applied = List.of("enable Basic", "enable Basic", "setBeautyParam SkinBuffing_SkinBuffing 0.5",
                "setBeautyParam SkinWhiting_SkinWhiting 0.4", "setBeautyParam SkinBuffing_SkinBuffing 0.5",
                "setBeautyParam SkinWhiting_SkinWhiting 0.4");
        // The first entry comes from onBeautyOpen(true); stopPreview and destory log no beauty
        // call.
        List<String> expected = new ArrayList<>(List.of("enable Basic"));
        expected.addAll(applied);
        expected.addAll(applied);
        assertEquals(expected, log("AliLiveBeautyManager"));
    }

    @Test
    public void startPublishPushesOnlyANewUrl() throws Exception {
        startPreview();
        // An empty URL pushes nothing, and a repeat of the current URL pushes nothing. A different
        // URL stops the current push before starting the new one.
        aliView.startPublish("");
        aliView.startPublish("rtmp://localhost/live/a");
        aliView.startPublish("rtmp://localhost/live/a");
        aliView.startPublish("rtmp://localhost/live/b");
        // The filter on 'Push' would also keep pausePush and resumePush lines, but none occur in
        // this test.
        assertEquals(List.of("startPush rtmp://localhost/live/a", "stopPush", "startPush rtmp://localhost/live/b"),
                log("AliLiveEngine").stream().filter(line -> line.contains("Push")).collect(Collectors.toList()));
    }

    @Test
    public void pushCanBePausedResumedAndStopped() throws Exception {
        startPreview();
        aliView.startPublish("rtmp://localhost/live/a");
        aliView.pausePush();
        aliView.resumePush();
        // isPublishing answers with a bare Boolean, not a ResultBean. It gives true while pushing,
        // even after pause and resume, and false after stopPublish.
        aliView.isPublishing(received::add);
        aliView.stopPublish();
        aliView.isPublishing(received::add);
        assertEquals(List.of(true, false), received.stream().filter(r -> r instanceof Boolean).collect(Collectors.toList()));
        assertTrue(log("AliLiveEngine").containsAll(List.of("pausePush", "resumePush", "stopPush")));
    }

    @Test
    public void cameraAndSoundSettingsReachTheEngine() throws Exception {
        startPreview();
        // The config has no cameraPosition, so the camera starts at the front and one switch logs
        // the back camera.
        aliView.switchCamera();
        aliView.setCameraZoom(2f, true);
        aliView.setRecordingVolume(80);
        aliView.setMute(true);
        // The other values must reach the engine unchanged.
        assertTrue(log("AliLiveEngine").containsAll(List.of("switchCamera AliLiveCameraPositionBack",
                "setCameraZoom 2.0 true", "setRecordingVolume 80", "setMute true")));
    }

    @Test
    public void backgroundMusicReportsEachState() throws Exception {
        startPreview();
        aliView.playBGM("/sdcard/bgm.mp3", true, false);
        aliView.pauseBGM();
        aliView.resumeBGM();
        aliView.setBGMVolume(50);
        aliView.stopBGM();
        // Four states arrive for five calls, because setBGMVolume reports nothing; each state
        // arrives as the data of a ResultBean.
        assertEquals("[AliLiveAudioPlayingStatePlaying, AliLiveAudioPlayingStatePaused, AliLiveAudioPlayingStatePlaying,"
                + " AliLiveAudioPlayingStateStopped]", received.stream().map(r -> ((ResultBean<?>) r).getData())
                .collect(Collectors.toList()).toString());
        assertTrue(log("AliLiveEngine").containsAll(List.of("playBGM /sdcard/bgm.mp3 true false", "setBGMVolume 50")));
    }

    @Test
    public void getFrameSavesAJpegInsideExternalStorageOnly() throws Exception {
        startPreview();
        // Slashes around the folder name are accepted and give pic/frame.jpg under external
        // storage. A file name or folder containing .. must be refused, which is answered with an
        // empty path.
        for (String[] target : new String[][]{{"/pic/", "frame.jpg"}, {"pic", "../x.jpg"}, {"..", "x.jpg"}}) {
            aliView.getFrame(received::add, target[0], target[1]);
            // Idled after each call so that any work getFrame posts to the main thread finishes
            // before the next target.
            ShadowLooper.idleMainLooper();
        }
        List<Object> paths = received.stream().map(r -> ((ResultBean<?>) r).getData()).collect(Collectors.toList());
        File frame = new File(Environment.getExternalStorageDirectory(), "pic/frame.jpg");
        assertEquals(List.of(frame.getPath(), "", ""), paths);
        // The saved JPEG must be as wide as the host view.
        assertEquals(aliView.getHostView().getWidth(), BitmapFactory.decodeFile(frame.getPath()).getWidth());
    }
}
