/*
 * Retrofit 1 interface that declares the server API; each path comes from URLs and is resolved
 * against the endpoint set in ApiClient. Methods that take a Callback run asynchronously and
 * report through it. Methods that return Result directly are synchronous and block the calling
 * thread until the response is parsed. The stored cookie is added to every call by the interceptor
 * in ApiClient.
 */
package com.calvidor.teacher.api;

import com.calvidor.teacher.model.Ads;
import com.calvidor.teacher.model.Comment;
import com.calvidor.teacher.model.Order;
import com.calvidor.teacher.model.Question;
import com.calvidor.teacher.model.ReceiveOrder;
import com.calvidor.teacher.model.Result;
import com.calvidor.teacher.model.TrainField;
import com.calvidor.teacher.model.User;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public interface ApiClientImpl {

    /**
     * Form-encoded POST of mobile, password and device. The parsed User comes back inside Result.
     */
    @FormUrlEncoded
    @POST(URLs.LOGIN)
    void login(@Field("mobile") String mobile,
               @Field("password") String password,
               @Field("device") String device,
               Callback<Result<User>> callback);

    /**
     * Multipart POST that sends the avatar as a file part and name, mobile and password as text
     * parts.
     */
    @Multipart
    @POST(URLs.SIGN_UP)
    void signup(@Part("avatar") TypedFile avatar,
                @Part("name") String name,
                @Part("mobile") String mobile,
                @Part("password") String password,
                Callback<Result<User>> callback);

    /**
     * Multipart profile update with the same avatar file part as signup plus name and motto.
     */
    @Multipart
    @POST(URLs.MODIFY_PROFILE)
    void modify_profile(@Part("avatar") TypedFile avatar,
                        @Part("name") String name,
                        @Part("motto") String motto,
                        Callback<Result<User>> callback);

    /**
     * Sends only the mobile number. The untyped Result carries no typed payload.
     */
    @FormUrlEncoded
    @POST(URLs.VALIDATE_SMS)
    void validate_sms(@Field("mobile") String mobile,
                      Callback<Result> callback);

    @FormUrlEncoded
    @POST(URLs.MODIFY_PASSWORD)
    void modifypassword(@Field("password") String password,
                        @Field("new_password") String new_password,
                        Callback<Result> callback);

    /**
     * Blocking GET on USER_INFO; user_info below issues the same request.
     */
    @GET(URLs.USER_INFO)
    Result<User> userinfo();

    /**
     * Each order-list GET takes the page number as the "page" query parameter and returns one page
     * of orders.
     */
    @GET(URLs.ORDERS_NEW)
    Result<ArrayList<Order>> neworder(@Query("page") int page);

    @GET(URLs.ORDERS_TODAY)
    Result<ArrayList<Order>> todayorder(@Query("page") int page);

    @GET(URLs.ORDER_RECENT)
    Result<ArrayList<Order>> recentorder(@Query("page") int page);

    @GET(URLs.ORDERS_HAS_ACCEPT)
    Result<ArrayList<Order>> hasacceptorder(@Query("page") int page);

    @GET(URLs.ORDER_WAITING)
    Result<ArrayList<Order>> waitingorder(@Query("page") int page);

    @GET(URLs.ORDERS_DONE)
    Result<ArrayList<Order>> doneorder(@Query("page") int page);

    @GET(URLs.ORDERS_CAN_COMMENT)
    Result<ArrayList<Order>> cancommentorder(@Query("page") int page);

    @GET(URLs.ORDERS_CANCEL)
    Result<ArrayList<Order>> canceledorder(@Query("page") int page);

    @GET(URLs.ORDERS_UNCOMPLETE)
    Result<ArrayList<Order>> uncompletedorder(@Query("page") int page);

    /**
     * Comments for a single order, selected by the "order_id" query parameter.
     */
    @GET(URLs.ORDER_COMMENTS)
    Result<ArrayList<Comment>> order_comments(@Query("order_id") int order_id);

    /**
     * The EVALUATE_STUDENT path serves three calls: this GET with no parameter, the GET with
     * user_id below, and the POST evaluatstudent.
     */
    @GET(URLs.EVALUATE_STUDENT)
    Result<ArrayList<Comment>> getcomment();

    @GET(URLs.EVALUATE_STUDENT)
    Result<ArrayList<Comment>> getcomment(@Query("user_id") int user_id);

    @GET(URLs.ORDERS_DETAIL)
    Result<Order> order_detail(@Query("order_id") int order_id);

    /**
     * The rating is sent as a float form field alongside the order id and text.
     */
    @FormUrlEncoded
    @POST(URLs.EVALUATE_STUDENT)
    void evaluatstudent(@Field("order_id") int order_id,
                        @Field("content") String content,
                        @Field("rate") float rate,
                        Callback<Result> callback);

    @FormUrlEncoded
    @POST(URLs.FINISHING_ORDER)
    void finishorder(@Field("order_id") int order_id,
                     Callback<Result> callback);

    @GET(URLs.ADS)
    Result<ArrayList<Ads>> getads();


    /**
     * GET on DATE_SETTING returns the receive-order settings, and the POST below writes them back
     * to the same path.
     */
    @GET(URLs.DATE_SETTING)
    Result<ReceiveOrder> receiveorder();


    /**
     * Sends a raw JSON body as a TypedString with an explicit JSON content type instead of form
     * fields, so the caller must build the JSON text.
     */
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    @POST(URLs.DATE_SETTING)
    void setreceivetime(@Body TypedString param, Callback<Result> callback);


    /**
     * The accept decision is sent as a String in "is_accept", not as a boolean.
     */
    @FormUrlEncoded
    @POST(URLs.ORDERS_ISACCEPT)
    void settoisaccept(@Field("order_id") int order_id,
                       @Field("is_accept") String is_accept,
                       Callback<Result> callback);

    /**
     * Updates bank details and tech_type in one form POST.
     */
    @FormUrlEncoded
    @POST(URLs.SETTINGS_INFO)
    void update_info(@Field("bank_name") String bank_name,
                     @Field("bank_card") String bank_card,
                     @Field("bank_account_name") String bank_account_name,
                     @Field("tech_type") int tech_type,
                     Callback<Result> callback
                     );

    @GET(URLs.USER_INFO)
    Result<User> user_info();


    /**
     * field_list reads every training field, and train_fields below reads only the user's own
     * list.
     */
    @GET(URLs.TRAIN_FIELDS)
    Result<ArrayList<TrainField>> field_list();

    @GET(URLs.MY_TRAIN_FIELDS)
    Result<ArrayList<TrainField>> train_fields();


    /**
     * Adds and removes training fields by id; both calls return the affected TrainField in Result.
     */
    @FormUrlEncoded
    @POST(URLs.ADD_TRAIN_FIELD)
    void add_train_field(@Field("train_field_id") int train_field_id,
                     Callback<Result<TrainField>> callback);


    @FormUrlEncoded
    @POST(URLs.DELETE_TRAIN_FIELD)
    void delete_train_field(@Field("train_field_id") int train_field_id,
                            Callback<Result<TrainField>> callback);


    @GET(URLs.QUESTION)
    Result<ArrayList<Question>> getquestion();

    /**
     * Logout is an asynchronous GET with no parameters.
     */
    @GET(URLs.LOGOUT)
    void logout(Callback<Result> callback);

    /**
     * Resets the password for a mobile number using a code together with the new password.
     */
    @FormUrlEncoded
    @POST(URLs.RESET_PASSWORD)
    void reset_password(@Field("mobile") String mobile,
                            @Field("code") String code,
                            @Field("new_password") String new_password,
                            Callback<Result> callback);
}
