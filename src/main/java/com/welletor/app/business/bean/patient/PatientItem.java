/*
 * Serializable short patient entry: id, name, gender, age string and visit reason.
 */
package com.welletor.app.business.bean.patient;

import java.io.Serializable;

public class PatientItem implements Serializable {

    public int gender;//性别
    public String name;
    public int id;
    public String age;
    public String desc; //就诊原因
}
