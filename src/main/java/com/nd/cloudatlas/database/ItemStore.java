package com.nd.cloudatlas.database;

import com.nd.cloudatlas.vtrack.model.BindingEvent;

import java.util.List;

/**
 * 路径记录
 */
public interface ItemStore {
    /**
     * 数据库查询所有保存的路径
     */
    List<BindingEvent> getItems();

    /**
     * 数据库删除路径
     */
    int deleteItems(List<BindingEvent> bindingEventList);

    /**
     * 计算数据库中有几条数据
     */
    int countItems();
}
