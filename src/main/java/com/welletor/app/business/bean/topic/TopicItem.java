/*
 * Topic list entry: author doctor, thumbnail, content, title, id, creation time, images and
 * collected flag, with no comments.
 */
package com.welletor.app.business.bean.topic;

import com.welletor.app.business.bean.Doctor;

import java.util.List;

public class TopicItem {

    public Doctor doctor;
    public String image_thumb_url;
    public String content;
    public String title;
    public int id;
    public String created;
    public List<Image> images;
    public boolean is_collected;
}
