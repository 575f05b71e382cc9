/*
 * Wraps a list of ExternalApp entries in a single public field.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.entity.ExternalApp;

import java.util.List;

public class ExternalAppListEn extends BaseEntity{

    public List<ExternalApp> apps;
}
