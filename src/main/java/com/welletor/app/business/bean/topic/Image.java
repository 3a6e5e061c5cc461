package com.welletor.app.business.bean.topic;

import java.io.Serializable;

/**
 * A picture as the server sends it: the full-size url and its thumbnail.
 */
public class Image implements Serializable {

    /**
     * Being Serializable lets it travel in an Intent extra or a Bundle.
     */
    public String url;
    public String thumb_url;
}
