/*
 * Serializable patient record entry: description, data items, creation time, record id, and the
 * reply content, reply time and can-reply flag.
 */
package com.welletor.app.business.bean.patient;

import java.io.Serializable;

public class PatientRecord implements Serializable {

    public boolean can_reply;
    public String reply_content;
    public String created;
    public String desc;
    public String reply_time;
    public PatientRecordData data;
    public int record_id;

}
