/*
 * Home banner entry pairing an Image with a Route.
 */
package com.welletor.app.business.bean;

import com.welletor.app.business.bean.topic.Image;

public class HomeBanner {
    public Image image;
    public Route route;
}
