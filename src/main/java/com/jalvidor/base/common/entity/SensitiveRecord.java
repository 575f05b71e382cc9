/*
 * Records a sensitive-content entry as three strings: from, sensitive and type.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class SensitiveRecord extends BaseEntity {
    public String from;
    public String sensitive;
    public String type;
}
