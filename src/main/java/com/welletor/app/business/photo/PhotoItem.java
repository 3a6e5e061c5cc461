/*
 * One image with its name, MIME type, path, size, dimensions and add time.
 */
package com.welletor.app.business.photo;

import java.io.Serializable;

public class PhotoItem implements Serializable {

    public String name;
    public String mimeType;
    public String path;
    public long size;
    public int width;
    public int height;
    public long addTime;

    /**
     * Two items match when their paths match ignoring case and their addTime values are equal. A
     * non-PhotoItem argument is logged, and identity then decides, giving false.
     */
    @Override
    public boolean equals(Object o) {
        try {
            PhotoItem other = (PhotoItem) o;
            return this.path.equalsIgnoreCase(other.path) && this.addTime == other.addTime;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
