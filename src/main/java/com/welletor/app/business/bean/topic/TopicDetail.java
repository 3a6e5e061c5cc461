/*
 * Full topic view: author doctor, id, title, creation time, content, list thumbnail url, collected
 * flag, comments, images and share data. TopicItem is the lighter form, without comments or share
 * data.
 */
package com.welletor.app.business.bean.topic;

import com.welletor.app.business.bean.Doctor;
import com.welletor.app.business.bean.knowleage.ArticleShare;

import java.util.List;

public class TopicDetail {


    public Doctor doctor;
    public int id;
    public String title;
    public String created;
    public String content;
    public String image_thumb_url;//列表缩略图
    public boolean is_collected;
    public List<Comment> comments;
    public List<Image> images;
    public ArticleShare share_data;
}
