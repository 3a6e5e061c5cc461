/*
 * Collects string key constants so that code passing and reading values agrees on one spelling for
 * titles, ids, comments, articles, topics, images and people. Every value is distinct; a new key
 * must not reuse one, or two values would collide under the same key.
 */
package com.welletor.app.app;

public class Extras {

    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String ID = "id";
    public static final String SELECTED = "selected"; //是否选中的标识

    public static final String RECORD_ID = "record_id"; //病例报告id
    public static final String DOCTOR_ID = "doctor_id"; //医生id

    public static final String COMMENT = "comment"; //评论内容
    public static final String COMMENT_ID = "comment_id"; //评论id
    public static final String COMMENT_NAME = "comment_name"; //评论人名字
    public static final String IMAGES = "images"; //病例图片

    public static final String ARTICLE_ID = "article_id"; //资讯id
    public static final String CATEGORY_ID = "category_id"; //资讯类别id
    public static final String POSITION = "position"; //点击在列表位置
    public static final String IS_COLLECT = "is_collect"; //是否收藏资讯
    /**
     * The value "webview" differs from the constant's name, so search usages by constant, not by
     * string.
     */
    public static final String WEBVIEW_DETAIL = "webview"; //webview获取详情
    public static final String ARTICLE_DETAIL = "article_detail"; //文章详情
    public static final String TOPIC_DETAIL = "topic_detail"; //话题详情
    /**
     * Value is "discussion_detail", not "dis_detail".
     */
    public static final String DIS_DETAIL = "discussion_detail"; //话题圈帖子详情
    public static final String ARTICLE_SHARE = "article_share"; //文章分享
    /**
     * Camel-case value "imgPath", unlike the snake-case keys around it.
     */
    public static final String IMG_PATH = "imgPath"; //图片路径
    public static final String AT_COMMENT_ID = "at_comment_id"; //@评论id

    public static final String RECORD = "record";
    public static final String DOCTOR = "doctor";
    public static final String PATIENT = "patient";

    /**
     * Camel-case value "isOrigin".
     */
    public static final String ISORIGIN = "isOrigin"; //是否原创
    public static final String USETYPE = "usetype";


}
