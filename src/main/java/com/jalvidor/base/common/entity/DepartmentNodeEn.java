/*
 * Adds an int parent_id to Department and inherits all its other members.
 */
package com.jalvidor.base.common.entity;

public class DepartmentNodeEn extends Department{
    public int parent_id;
}
