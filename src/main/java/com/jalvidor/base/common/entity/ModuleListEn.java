/*
 * Wraps a list of Module entries in the moduleVos field.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.entity.Module;

import java.util.List;

public class ModuleListEn extends BaseEntity {

    public List<Module> moduleVos;
}
