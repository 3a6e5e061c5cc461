/*
 * Response wrapper carrying a single discussion Record.
 */
package com.welletor.app.business.bean.patient;

import com.welletor.app.business.bean.Record;

public class PatientResult {

    public Record discussion;
}
