/*
 * Serializable name-value pair that makes up one entry of PatientRecordData.
 */
package com.welletor.app.business.bean.patient;

import java.io.Serializable;

public class PatientRecordItem implements Serializable {

    public String name;
    public String value;

}
