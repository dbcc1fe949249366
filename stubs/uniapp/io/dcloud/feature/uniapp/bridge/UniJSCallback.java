// Stand-in for the uni-app SDK's UniJSCallback: a JS function handed to a module method; the host
// implements it. invoke answers once (the host may then drop the function), invokeAndKeepAlive
// answers and keeps it for more answers.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
