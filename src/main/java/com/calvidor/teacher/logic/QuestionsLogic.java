/*
 * Fetches the list of frequently asked questions through the shared API client and returns the
 * result directly.
 */
package com.calvidor.teacher.logic;

import com.calvidor.teacher.api.ApiClient;
import com.calvidor.teacher.model.Question;
import com.calvidor.teacher.model.Result;

import java.util.ArrayList;

public class QuestionsLogic {
    /*
    * 常见问题
    * */
    public static Result<ArrayList<Question>> getQuestions() {
        return ApiClient.getApi().getquestion();
    }
}
