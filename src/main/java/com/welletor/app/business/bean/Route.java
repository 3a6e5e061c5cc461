/*
 * Navigation target: a route type plus url, topic, article or discussion identifiers.
 */
package com.welletor.app.business.bean;

public class Route {

    public String route_type;
    public String url;
    public String topic_id;

    public String article_id;

    public int discussion_id;
}
