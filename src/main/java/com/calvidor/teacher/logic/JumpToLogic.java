/*
 * Opens the in-app browser screen for a URL. It hands the URL and the page title to ActivityUtils
 * in a map keyed extra_url and extra_browser.
 */
package com.calvidor.teacher.logic;

import android.app.Activity;

import com.calvidor.teacher.ui.BrowserActivity;
import com.calvidor.teacher.util.ActivityUtils;

import java.util.HashMap;

public class JumpToLogic {
    /*
    * 跳转到浏览器页
    * */
    public static void jumpToUrl(final Activity act, final String url, final String title ){
        ActivityUtils.startActivity(act, BrowserActivity.class,
                new HashMap<String, Object>() {
                    {
                        put("extra_url", url);
                        put("extra_browser", title);
                    }
                });
    }
}
