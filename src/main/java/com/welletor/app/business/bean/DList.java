/*
 * Generic page of results: a count, next and previous strings, and the typed list.
 */
package com.welletor.app.business.bean;

import java.util.List;

public class DList<T> {

    public int count;
    public String next;
    public String previous;
    public List<T> results;

}
