/*
 * Wraps a list of ConfigItem entries; the list is null until assigned.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class ConfigList extends BaseEntity {
    public List<ConfigItem> configs;
}
