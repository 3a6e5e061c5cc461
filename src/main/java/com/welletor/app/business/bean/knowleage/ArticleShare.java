/*
 * Serializable share payload of icon, url, title and description, used by articles and topics.
 */
package com.welletor.app.business.bean.knowleage;

import java.io.Serializable;

public class ArticleShare implements Serializable {

    public String icon;
    public String url;
    public String title;
    public String desc;
}
