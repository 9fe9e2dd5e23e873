// Stand-in for the uni-app host's UniJSCallback: the page's callback for one method call.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
