/*
 * Holds one notification: its id, text, creation time, unread flag and route.
 */
package com.welletor.app.business;

import com.welletor.app.business.bean.Route;

public class NotifyItem {
    public int id;
    public String content;
    public String created;
    public boolean is_unread;
    public Route route;

}
