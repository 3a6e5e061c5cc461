/*
 * Serializable doctor profile: ids, name, hospital and department, online flag, consult fee,
 * follow flag, avatar, gender, title, city, province, intro and QR image url. It is serializable
 * so it can be nested in serializable beans such as Record and Comment. hospital starts as an
 * empty string rather than null.
 */
package com.welletor.app.business.bean;

import com.welletor.app.business.bean.topic.Image;

import java.io.Serializable;

public class Doctor implements Serializable {

    public int user_id;
    public String name;
    public String hospital = "";//所属医院
    public boolean is_online; //是否在线
    public int fee; //图文问诊费用
    public int doctor_id;
    public boolean is_followed;//是否已关注

    public Image avatar;
    public int gender;//性别
    public String professional_title;//职称
    public String faculty;//医院科室
    public String city;
    public String intro;//简介
    public String qr_image_url;//二维码url
    public String province;


}
