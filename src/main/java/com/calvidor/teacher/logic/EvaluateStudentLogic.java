/*
 * Fetches comment lists through the shared API client. One call passes a user id to choose whose
 * comments come back, the other takes no argument, and both return the result directly.
 */
package com.calvidor.teacher.logic;

import com.calvidor.teacher.api.ApiClient;
import com.calvidor.teacher.model.Comment;
import com.calvidor.teacher.model.Result;

import java.util.ArrayList;

public class EvaluateStudentLogic {
    /*
    * 获取指定用户的评论
    * */
    public static Result<ArrayList<Comment>> getComment(int user_id) {
        return ApiClient.getApi().getcomment(user_id);
    }
    /*
    * 获取教练个人学生评论（评论的是学员）
    * */
    public static Result<ArrayList<Comment>> getStudentComments() {
        return ApiClient.getApi().getcomment();
    }
}
