/*
 * Empty data class with no fields, so its instances carry no data.
 */
package com.welletor.app.business.bean;

public class Collect {
}
