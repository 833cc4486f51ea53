/*
 * Turns an exception from a request into a short toast on the given screen. For a Retrofit error
 * the message depends on the error's kind; any other exception shows its own message. Every branch
 * casts the context to Activity, so callers must pass an Activity.
 */
package com.calvidor.teacher.logic;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.ixrira.widget.Toaster;

import com.calvidor.teacher.R;

import retrofit.RetrofitError;

/**
 * 检查错误
 */
public class HandleErrorsLogic {

    public static void def(Context context, Exception e){
        if(e instanceof RetrofitError) {
            RetrofitError error = (RetrofitError) e;
            switch (error.getKind()) {
                case NETWORK:
                    // A network-kind error gets the fixed not-connected message only when neither
                    // mobile nor Wi-Fi is connected, and a missing NetworkInfo counts as not
                    // connected; if either link is up, the error's own message is shown instead.
                    ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                        Toaster.showShort((Activity)context, R.string.network_not_connected);
                    } else {
                        Toaster.showShort((Activity) context, error.getMessage());
                    }
                    break;
                case CONVERSION:
                    Toaster.showShort((Activity) context, R.string.json_parser_failed);
                    break;
                case HTTP:
                    // The HTTP status code fills the format argument of the string resource, for
                    // example 500. This is the only case that uses a long toast.
                    Toaster.showLong((Activity) context, context.getString(R.string.http_status_code_error, error.getResponse().getStatus()));
                    break;
                case UNEXPECTED:
                    Toaster.showShort((Activity) context, error.getCause().getMessage());
                    break;
            }
        } else {
            String msg = e.getMessage();
            Toaster.showShort((Activity) context, msg);
        }
    }
}
