/*
 * Callback contract: handle a data string, then reply through CallBackFunction.
 */
package com.welletor.app.business.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
