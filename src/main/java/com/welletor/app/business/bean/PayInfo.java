/*
 * Holds the charge string used for in-app payment, per the field note.
 */
package com.welletor.app.business.bean;

public class PayInfo {
    public String charge; //App支付用对象
}
