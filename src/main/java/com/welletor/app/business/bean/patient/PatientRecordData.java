/*
 * Serializable wrapper holding the name-value items of one patient record.
 */
package com.welletor.app.business.bean.patient;

import java.io.Serializable;
import java.util.List;

public class PatientRecordData implements Serializable {
    public List<PatientRecordItem> items;
}
