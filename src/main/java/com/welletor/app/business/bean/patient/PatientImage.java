/*
 * Patient image entry pairing an Image with its text description.
 */
package com.welletor.app.business.bean.patient;

import com.welletor.app.business.bean.topic.Image;

public class PatientImage {

    public Image image;
    public String desc;
}
