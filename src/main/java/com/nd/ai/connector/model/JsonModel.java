/*
 * Base class whose toString renders the instance's fields as JSON through Gson.
 */
package com.nd.ai.connector.model;

import com.google.gson.Gson;

/**
 * 所有数据模型的基类，用于创建新的实例类<br>
 * desc of JsonModel<br>
 */
public class JsonModel {
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
