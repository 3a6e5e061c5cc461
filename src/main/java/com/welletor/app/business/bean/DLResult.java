/*
 * Generic response envelope pairing a numeric code and message with a typed payload.
 */
package com.welletor.app.business.bean;

public class DLResult<T> {

    public int code;
    public String message;
    public T data;
}
