/*
 * Describes one photo album: its name, its path, a cover image and the images it holds.
 */
package com.welletor.app.business.photo;

import java.io.Serializable;
import java.util.List;

public class PhotoFolder implements Serializable {

    public String name;             //相册的名字
    public String path;             //相册的路径
    public PhotoItem cover;         //相册封面显示的图片
    public List<PhotoItem> images;  //当前相册内所有的图片集合


    /**
     * Two folders match when both path and name match, ignoring case. A non-PhotoFolder argument
     * throws ClassCastException, which is logged; Object identity then decides, giving false.
     */
    @Override
    public boolean equals(Object o) {
        try {
            PhotoFolder other = (PhotoFolder) o;
            return this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
