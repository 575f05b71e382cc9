/*
 * Holds one schema string in a public field, which stays null until assigned.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class SchemaInfo extends BaseEntity {
    public String schema;
}
