/*
 * Callback for a failure carrying an error code, message and extra string.
 */
package com.priviren.haha.lib.net.callback;

public interface HttpFailedListener {
    public void onFailed(int errorCode, String msg, String value1);
}
