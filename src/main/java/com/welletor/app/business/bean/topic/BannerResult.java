/*
 * Response wrapper holding the list of home banners.
 */
package com.welletor.app.business.bean.topic;

import com.welletor.app.business.bean.HomeBanner;

import java.util.List;

public class BannerResult {
    public List<HomeBanner> banners;
}
