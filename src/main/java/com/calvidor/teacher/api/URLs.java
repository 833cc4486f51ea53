/*
 * Endpoint paths for the API. Most constants are relative paths prefixed with API_VERSION and
 * resolved against API_URL, the endpoint ApiClient gives Retrofit. LETTER is built as a full
 * address from API_URL. ABOUT and COACH_LEAGUE are absolute addresses that stand apart from
 * API_URL and API_VERSION, so they are used as they are rather than as Retrofit paths.
 */
package com.calvidor.teacher.api;

public class URLs {
    /**
     * Retrofit endpoint that ApiClient prefixes to each relative path; for example, LOGIN resolves
     * to API_URL followed by "/v1/login".
     */
    public final static String API_URL = "http://t.coachapp.example";

    public final static String API_VERSION = "/v1";

    /**
     * USER_INFO and INFO hold the same "/v1/info" value.
     */
    public final static String USER_INFO = API_VERSION + "/info";
    /**
     * Unlike the neighbouring constants, it includes API_URL, so it is a complete address rather
     * than a path.
     */
    public final static String LETTER = API_URL + API_VERSION + "/letter";
    public final static String TRAIN_FIELDS = API_VERSION + "/train_fields";
    public final static String MY_TRAIN_FIELDS = API_VERSION + "/my_train_fields";
    public final static String ADD_TRAIN_FIELD = API_VERSION + "/settings/add_train_field";
    public final static String DELETE_TRAIN_FIELD = API_VERSION + "/settings/remove_train_field";
    public final static String QUESTION = API_VERSION + "/questions";
    public final static String LOGIN = API_VERSION + "/login";
    public final static String LOGOUT = API_VERSION + "/logout";
    public final static String SIGN_UP = API_VERSION + "/signup";
    public final static String MODIFY_PROFILE = API_VERSION + "/settings/profile";
    public final static String VALIDATE_SMS = API_VERSION + "/settings/validate_sms";
    public final static String RESET_PASSWORD = API_VERSION + "/settings/reset_password";

    public final static String MODIFY_PASSWORD = API_VERSION + "/settings/password";

    public final static String INFO = API_VERSION + "/info";

    public final static String ORDERS_NEW = API_VERSION + "/orders/new";

    public final static String ORDERS_TODAY = API_VERSION + "/orders/today";

    public final static String ORDERS_HAS_ACCEPT = API_VERSION + "/orders/has_accept";

    public final static String ORDERS_DONE = API_VERSION + "/orders/done";

    public final static String ORDERS_CANCEL = API_VERSION + "/orders/cancel";

    public final static String ORDERS_CAN_COMMENT = API_VERSION + "/orders/can_comment";

    public final static String ORDERS_UNCOMPLETE = API_VERSION + "/orders/uncomplete";

    public final static String ORDERS_ISACCEPT = API_VERSION + "/orders/is_accept";

    public final static String ORDER_COMMENTS = API_VERSION + "/comments/order";

    /**
     * Used by both the GET and POST comment calls in ApiClientImpl; the HTTP method and parameters
     * distinguish them.
     */
    public final static String EVALUATE_STUDENT = API_VERSION + "/comments";

    public final static String FINISHING_ORDER = API_VERSION + "/orders/finish";

    public final static String ORDERS_DETAIL = API_VERSION + "/orders/details";

    public final static String ADS = API_VERSION + "/ads";

    /**
     * A single path for both reading and writing the date settings.
     */
    public final static String DATE_SETTING = API_VERSION + "/settings/date_setting";

    public final static String ORDER_WAITING = API_VERSION + "/orders/waiting";

    public final static String ORDER_RECENT = API_VERSION + "/orders/recent";

    public final static String SETTINGS_INFO = API_VERSION + "/settings/info";

    /**
     * An absolute address on another host with its own version segment, so changing API_URL or
     * API_VERSION does not affect it.
     */
    public final static String ABOUT = "http://www.coachapp.example/api/v2/about";

    public final static String COACH_LEAGUE = "https://jinshuju.net/f/k2xsbu";

    public final static String RANK = API_VERSION + "/rank";

    public final static String PAID_RECORD = API_VERSION + "/pay_record";

}
