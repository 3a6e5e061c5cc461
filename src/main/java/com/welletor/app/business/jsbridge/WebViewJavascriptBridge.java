/*
 * Sends a data string, optionally with a callback for the reply.
 */
package com.welletor.app.business.jsbridge;

public interface WebViewJavascriptBridge {

	void send(String data);

	void send(String data, CallBackFunction responseCallback);
}
