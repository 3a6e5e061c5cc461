/*
 * Badge counts, holding only the notification count noted on the field.
 */
package com.welletor.app.business.bean.knowleage;

public class Badge {
    public int notifications; //通知

}
