/*
 * Combines a global watermark on/off switch with the list of individual watermark settings.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class WaterMarkConfig extends BaseEntity {
    public boolean waterMarkSwitch;
    public List<WaterMarkVo> waterMarkVoList;
}
