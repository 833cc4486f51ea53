/*
 * Builds one shared Retrofit REST adapter over OkHttp when the class loads, pointed at
 * URLs.API_URL, and exposes it as an ApiClientImpl. A request interceptor attaches the cookie
 * saved in AppConfig preferences to each outgoing request. Once setCookie stores a value, that
 * session cookie therefore persists across app restarts.
 */
package com.calvidor.teacher.api;

import android.text.TextUtils;

import com.calvidor.teacher.AppConfig;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class ApiClient {
    private static final String TAG = ApiClient.class.getSimpleName();

    /**
     * Adds a Cookie header only when a non-empty cookie is stored; otherwise the request is sent
     * without one.
     */
    private static final RequestInterceptor COOKIES_REQUEST_INTERCEPTOR = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            if (!TextUtils.isEmpty(getCookie())) {
                request.addHeader("Cookie", getCookie());
            }
        }
    };

    private static ApiClientImpl api;

    static {
        RestAdapter.Builder restAdapter = new RestAdapter.Builder()
                .setEndpoint(URLs.API_URL)
                .setClient(new OkClient(new OkHttpClient()))
                .setRequestInterceptor(COOKIES_REQUEST_INTERCEPTOR);

        api = restAdapter.build().create(ApiClientImpl.class);
    }

    public static ApiClientImpl getApi() {
        return api;
    }

    public static String getCookie() {
        return AppConfig.getString("api_cookie", "");
    }

    public static void setCookie(String value) {
        // Null is stored as an empty string, which makes the interceptor send no Cookie header.
        AppConfig.putString("api_cookie", value == null ? "" : value);
    }
}
