/*
 * Serializable nested reply naming its author and the doctor it addresses, with an at_comment id.
 */
package com.welletor.app.business.bean.topic;

import java.io.Serializable;

public class CommentChild implements Serializable {

    public int at_comment;
    public String doctor_name;//评论人
    public String content;
    public int id;
    public String at_doctor_name;
}
