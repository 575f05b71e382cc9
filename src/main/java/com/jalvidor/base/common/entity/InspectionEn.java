/*
 * Holds an evaluation id, an inspection name and the list of receivers.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class InspectionEn extends BaseEntity{
    public long evaluation_id;
    public String inspection_name;
    public List<ReceiverEn> receiver;
}
