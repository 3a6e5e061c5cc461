/*
 * Serializable discussion record that links the sponsoring and invited doctors with a patient. It
 * also holds the id, creation time, status code, status texts and color, the sender and receiver
 * user ids, and a flag for the sponsor doctor.
 */
package com.welletor.app.business.bean;

import com.welletor.app.business.bean.patient.PatientDetail;

import java.io.Serializable;

public class Record implements Serializable {

    public Doctor invited_doctor;
    public String status_desc;
    public int id;
    public String status_title;
    public String created;
    public int status;
    public String status_text;
    public Doctor sponsor_doctor;
    public PatientDetail patient;
    public int from_user_id;
    public int to_user_id;
    public boolean is_sponsor_doctor;
    public String status_color;
}
