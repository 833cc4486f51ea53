package com.calvidor.teacher.model;

import com.alibaba.fastjson.JSON;
import com.calvidor.teacher.util.TextUtils;

/**
 * Base of the data models. The id travels under the key "id_".
 */
public class Model {

    private int id_;

    /**
     * Null or empty text gives null.
     */
    public static <T> T parseObject(String text, Class<T> clazz) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return JSON.parseObject(text, clazz);
    }

    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }
}
