/*
 * Holds the server endpoint paths as string constants. None has a host, which comes from the base
 * URL that DLNetworkHelper sets. The entries containing {0} are templates that a caller fills in
 * before use.
 */
package com.welletor.app.business.network;

public class DLUrl {

    /**
     * 上传文件地址
     */
    public static final String UPLOAD_URL = "/files/upload";

    public static final String HOME_BANNER = "/community/home";
    public static final String HOME_TOPICS = "/community/topics";
    /**
     * {0} stands for one path segment, the topic within the topics path; if it is not replaced,
     * the braces go into the URL as written.
     */
    public static final String TOPIC_COLLECT = "/community/topics/{0}/collect";
    public static final String HOME_TOPICS_CREATED = "/community/topics/my_created";
    public static final String ARTICLE_CATEGORY = "/knowledge/categories";
    public static final String ARTICLE_LIST = "/knowledge/articles";
    /**
     * Same {0} template as TOPIC_COLLECT, but under the articles path.
     */
    public static final String ARTICLE_COLLECT = "/knowledge/articles/{0}/collect";
    public static final String COLLECT_ARTICLE = "/knowledge/articles/my_collected";

    public static final String COLLECT_TOPIC = "/community/topics/my_collected";

    public static final String BEDGE = "/basic/red-badge";
    public static final String DISCUSSIONS = "/consultations/discussions";
    public static final String PATIENTS_REPLY = "/consultations/record-reply";
    public static final String NOTIFYCATIONS = "/basic/notifications";

    /**
     * 登录接口
     */
    public static final String LOGIN = "/accounts/login";
    public static final String LOGOUT = "/accounts/logout";
    public static final String VERIFICATION_CODE = "/accounts/verification-code";
    public static final String TOPICS_COMMENTS = "/community/comments";

    /**
     * 医生 接口
     */
    public static final String USER_INFO = "/basic/doctors/myself";
    public static final String DOCTOR_MINE_FOLLOW = "/basic/doctors/my_followed";
    public static final String DOCTOR_FOLLOW_ME = "/basic/doctors/followers";
    /**
     * Also a template: {0} selects the doctor inside the doctors path.
     */
    public static final String DOCTOR_FOLLOW = "/basic/doctors/{0}/follow"; // 关注医生
    public static final String DOCTORS = "/basic/doctors";
    public static final String PATIENTS = "/consultations/patients";
    public static final String ABOUT = "/basic/about";
}
