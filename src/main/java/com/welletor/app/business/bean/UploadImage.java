/*
 * Result of an image upload: the stored file's url and filename.
 */
package com.welletor.app.business.bean;

public class UploadImage {
    public String file_url;
    public String filename;
}
