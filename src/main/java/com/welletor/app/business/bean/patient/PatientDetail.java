/*
 * Serializable patient profile: id, name, gender, age as a string, description, examination sheet
 * url, creation and last consult times, and its list of records.
 */
package com.welletor.app.business.bean.patient;

import java.io.Serializable;
import java.util.List;

public class PatientDetail implements Serializable {

    public String last_consult_time;
    public String examination_url;//体检单url
    public int gender;//性别
    public String name;
    public int id; //病人id
    public String created;
    public String age;
    public String desc;//描述
    public List<PatientRecord> records;
}
