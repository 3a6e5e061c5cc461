/*
 * Banner holding only an image url string.
 */
package com.welletor.app.business.bean.topic;

public class Banner {
    public String image_url;
}
