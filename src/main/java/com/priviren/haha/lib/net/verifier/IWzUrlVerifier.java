/*
 * Contract for a yes-or-no test applied to a host string.
 */
package com.priviren.haha.lib.net.verifier;

public interface IWzUrlVerifier {

	public boolean isWzUrl(String host);
}
