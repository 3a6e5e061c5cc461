/*
 * Category with name, id, image and a count kept as a string.
 */
package com.welletor.app.business.bean.knowleage;

import com.welletor.app.business.bean.topic.Image;

public class Category {

    public String name;
    public int category_id;
    public Image image;
    public String count;
}
