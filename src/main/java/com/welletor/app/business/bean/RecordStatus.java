/*
 * Serializable status subset of Record: status code, its title, text and description, and the
 * sponsor-doctor flag.
 */
package com.welletor.app.business.bean;

import java.io.Serializable;

public class RecordStatus implements Serializable {

    public boolean is_sponsor_doctor;
    public String status_desc;
    public String status_title;
    public int status;
    public String status_text;
}
