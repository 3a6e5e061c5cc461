/*
 * Serializable topic comment: author doctor, id, creation time, text, attached images and nested
 * CommentChild replies.
 */
package com.welletor.app.business.bean.topic;

import com.welletor.app.business.bean.Doctor;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {

    public Doctor doctor;
    public int id;
    public String created;
    public List<Image> images;
    public String content;
    public List<CommentChild> child_comments;
}
