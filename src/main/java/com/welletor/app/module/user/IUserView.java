/*
 * Callbacks the user profile screen gets for badge counts, profile refresh and online status.
 */
package com.welletor.app.module.user;

import com.welletor.app.business.base.ILoadingView;
import com.welletor.app.business.bean.knowleage.Badge;

public interface IUserView extends ILoadingView {

    public void refreshBadge(Badge badge);

    public void updateUserInfo();

    public void updateOnlineStatus(boolean is_online);

}
