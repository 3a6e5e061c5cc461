/*
 * Serializable knowledge article summary: id, header image, title, intro, author, page url,
 * collected flag and its ArticleShare data.
 */
package com.welletor.app.business.bean.knowleage;

import com.welletor.app.business.bean.topic.Image;

import java.io.Serializable;

public class Article implements Serializable {

    public String article_id;
    public Image head_image;
    public String title;
    public String intro;
    public String author;
    public String article_url;
    public boolean is_collected;
    public ArticleShare share_data;
}
