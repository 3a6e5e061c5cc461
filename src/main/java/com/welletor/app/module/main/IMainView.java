/*
 * Tags naming the main screen's four tabs, plus the callback for badge data.
 */
package com.welletor.app.module.main;

import com.welletor.app.business.bean.knowleage.Badge;

public interface IMainView{
    String HOME = "home";
    String KNOWLEDGE = "knowledge";
    String IM = "im";
    String USER = "user";

    void refreshBadge(Badge data);
}
