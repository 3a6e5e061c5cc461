package com.priviren.haha.lib.net.convert;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * Turns a response body into the type the callback declares, with fastjson.
 */
public class JsonConvert {

    /**
     * The type may be parameterized, so generic lists and beans parse too.
     */
    public <T> T convert(String json, Type type) {
        return JSON.parseObject(json, type);
    }
}
