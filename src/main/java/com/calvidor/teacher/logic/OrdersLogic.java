/*
 * Wraps the order-related API calls. The paged list methods pass the page number straight through
 * and return the API result directly. The write actions (evaluate, accept, finish) run with a
 * Retrofit callback and turn each response into one of three methods on a small per-action
 * interface. Success is called when the result reports success, failure gets the server's code and
 * message otherwise, and error is called when the request itself fails.
 */
package com.calvidor.teacher.logic;

import com.calvidor.teacher.api.ApiClient;
import com.calvidor.teacher.model.Comment;
import com.calvidor.teacher.model.Order;
import com.calvidor.teacher.model.Result;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrdersLogic {
    /*
    * 获取新交易的订单
    * */
    public static Result<ArrayList<Order>> newOrder(int page) {
        // Each list fetcher here differs only in its endpoint, and page is forwarded unchanged
        // with no range check.
        return ApiClient.getApi().neworder(page);
    }

    /*
    * 获取等待处理的订单
    * */
    public static Result<ArrayList<Order>> waitingOrder(int page) {
        return ApiClient.getApi().waitingorder(page);
    }

    /*
    * 获取可点评的订单
    * */
    public static Result<ArrayList<Order>> commentOrder(int page) {
        return ApiClient.getApi().cancommentorder(page);
    }

    /*
    * 获取预约中的订单
    * */
    public static Result<ArrayList<Order>> hasAcceptOrder(int page) {
        return ApiClient.getApi().hasacceptorder(page);
    }

    /*
    * 接口返回待结课订单
    * */
    public static Result<ArrayList<Order>> doneOrder(int page) {
        return ApiClient.getApi().doneorder(page);
    }

    /*
    * 最近生成订单
    * */
    public static Result<ArrayList<Order>> recentOrder(int page) {
        return ApiClient.getApi().recentorder(page);
    }

    /*
    * 接口返回所有已取消订单
    * */
    public static Result<ArrayList<Order>> canceledOrder(int page) {
        return ApiClient.getApi().canceledorder(page);
    }

    /*
    * 接口返回所有未完成订单
    * */
    public static Result<ArrayList<Order>> uncompletedOrder(int page) {
        return ApiClient.getApi().uncompletedorder(page);
    }

    //评价学员回调接口
    public interface EvaluateStudentCallback {
        /**
         * Exactly one of these three methods is called for each evaluateStudent request.
         */
        public void onEvaluateStudentSuccess();

        /**
         * Here code and msg come from the server's Result when it answers but reports the request
         * as not successful.
         */
        public void onEvaluateStudentFailure(int code, String msg);

        /**
         * Receives the RetrofitError from a failed request, such as a network, HTTP or conversion
         * failure.
         */
        public void onEvaluateStudentError(Exception exception);
    }
    /*
    * 点评学员
    * */
    public static void evaluateStudent(int orderId, String content, float rate, final EvaluateStudentCallback callback) {
        // The content and rate are sent exactly as given, and rate gets no range check here.
        ApiClient.getApi().evaluatstudent(orderId, content, rate, new Callback<Result>() {
            @Override
            public void success(Result result, Response response) {
                if (result.isSuccess()) {
                    callback.onEvaluateStudentSuccess();
                } else {
                    callback.onEvaluateStudentFailure(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onEvaluateStudentError(error);
            }
        });
    }

    //获取今日订单
    public static Result<ArrayList<Order>> todayOrders(int page) {
        return ApiClient.getApi().todayorder(page);
    }

    //接受订单回调接口
    public interface AcceptOrderCallback {
        public void onAcceptOrderSuccess();

        public void onAcceptOrderFailure(int code, String msg);

        public void onAcceptOrderError(Exception exception);
    }
    //接受订单
    public static void setIsAcceptOrder(int order_id, String is_accept, final AcceptOrderCallback callback) {
        // The is_accept value is forwarded unchanged as a string, and this method does no check on
        // it.
        ApiClient.getApi().settoisaccept(order_id, is_accept, new Callback<Result>() {
            @Override
            public void success(Result result, Response response) {
                if (result.isSuccess()) {
                    callback.onAcceptOrderSuccess();
                } else {
                    callback.onAcceptOrderFailure(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onAcceptOrderError(error);
            }
        });
    }

    //完成订单回调接口
    public interface FinishOrderCallback {
        public void onFinishOrderSuccess();

        public void onFinishOrderFailure(int code, String msg);

        public void onFinishOrderError(Exception exception);
    }
    //完成订单
    public static void finishOrder(int order_id, final FinishOrderCallback callback) {
        // No event is posted here, so the callback is the only signal of the outcome.
        ApiClient.getApi().finishorder(order_id, new Callback<Result>() {
            @Override
            public void success(Result result, Response response) {
                if (result.isSuccess()) {
                    callback.onFinishOrderSuccess();
                } else {
                    callback.onFinishOrderFailure(result.getCode(), result.getMsg());
                }
            }
            @Override
            public void failure(RetrofitError error) {
                callback.onFinishOrderError(error);
            }
        });
    }

    //获取订单详情
    public static Result<Order> getOrderDetail(int order_id) {
        // Returns one order's details directly. The next method returns that order's comments,
        // keyed by the same order id.
        return ApiClient.getApi().order_detail(order_id);
    }

    //获取订单评论
    public static Result<ArrayList<Comment>> getOrderComment(int order_id) {
        return ApiClient.getApi().order_comments(order_id);
    }
}
