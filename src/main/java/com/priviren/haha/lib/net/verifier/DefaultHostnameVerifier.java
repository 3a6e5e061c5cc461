/*
 * Checks a server's hostname against its TLS session by handing both straight to the platform's
 * default HttpsURLConnection verifier, which is captured once when the class loads.
 */
package com.priviren.haha.lib.net.verifier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 默认的Hostname确认器
 *
 */

public class DefaultHostnameVerifier implements HostnameVerifier {

	private static final HostnameVerifier SYSTEM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	@Override
	public boolean verify(String hostname, SSLSession session) {

		// 交由系统默认的域名校验
		return SYSTEM_VERIFIER.verify(hostname, session);
	}

}
