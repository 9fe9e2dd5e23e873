package com.fenvetia.library.views;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: does the uni-app host's part. It shows AliView on an Activity and plays a page, a
 * JSON array of calls [method, arg, ...] (system property "page", default example/page.json),
 * printing "method -> data" for each callback. A callback's slot in a call takes any value.
 * ["tap", x, y] delivers a one-finger tap to the host view.
 */
@RunWith(RobolectricTestRunner.class)
public class AliViewExample {

    @Test
    public void play() throws Exception {
        AliView aliView = showAliView();
        String page = new String(Files.readAllBytes(Paths.get(System.getProperty("page", "example/page.json"))), StandardCharsets.UTF_8);
        for (Object item : JSON.parseArray(page)) {
            call(aliView, (JSONArray) item);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Creates AliView on a UniSDKInstance of an Activity and shows its host view, laid out. */
    static AliView showAliView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AliView aliView = new AliView(new UniSDKInstance(activity), null, null);
        activity.setContentView(aliView.getHostView());
        ShadowLooper.idleMainLooper();
        return aliView;
    }

    static void call(AliView aliView, JSONArray call) throws Exception {
        String name = call.getString(0);
        if (name.equals("tap")) {
            tap(aliView.getHostView(), call.getFloatValue(1), call.getFloatValue(2));
            return;
        }
        for (Method method : AliView.class.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)
                    && method.getParameterCount() == call.size() - 1) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i] == UniJSCallback.class
                            ? (UniJSCallback) data -> System.out.println(name + " -> " + JSON.toJSONString(data))
                            : call.getObject(i + 1, types[i]);
                }
                method.invoke(aliView, args);
                return;
            }
        }
        throw new IllegalArgumentException("no @UniJSMethod " + call);
    }

    static void tap(FrameLayout view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
