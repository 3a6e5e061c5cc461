/*
 * Receives one string reply, as handed to BridgeHandler handlers.
 */
package com.welletor.app.business.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
