/*
 * Holds an id, a list of strings and a message as public fields, with no behaviour of its own.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;

public class ApiResultEn extends BaseEntity {

        public long id;
        public ArrayList<String> data;
        public String message;
}
