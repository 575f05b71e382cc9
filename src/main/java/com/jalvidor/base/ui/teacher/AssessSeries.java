/*
 * Groups assessment questions under a named level with its own id.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * 考核题目层次
 */
public class AssessSeries extends BaseEntity{
    public int id;
    public String name;
    public List<AssessQuestion> questions;
}
