package com.priviren.haha.lib.net.verifier;

import com.priviren.haha.lib.net.model.HttpParams;

import java.io.IOException;

/**
 * 接口请求参数签名
 *
 */

public interface IParamSign {

	/**
	 * 签名接口
	 * @param params
	 * @return 签名后的参数
	 */
	public HttpParams sign(HttpParams params) throws IOException;
}
