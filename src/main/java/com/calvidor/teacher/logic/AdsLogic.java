/*
 * Fetches the ad and announcement list through the shared API client and returns its result
 * directly, with no callback.
 */
package com.calvidor.teacher.logic;

import com.calvidor.teacher.api.ApiClient;
import com.calvidor.teacher.model.Ads;
import com.calvidor.teacher.model.Result;

import java.util.ArrayList;

public class AdsLogic {
    /*
    * 获取广告公告信息
    * */
    public static Result<ArrayList<Ads>> getAds() {
        return ApiClient.getApi().getads();
    }
}
