package com.nd.cloudatlas.net;

import com.nd.cloudatlas.model.CollectedData;
import com.nd.cloudatlas.model.ServeConfig;
import com.nd.cloudatlas.vtrack.model.BindingEvent;

import java.util.List;

/**
 * 管理CloudAtlas需要的配置
 */
public interface AtlasRepository {

    /**
     * 获取所需的配置
     */
    ServeConfig getConfig();

    /**
     * 获取自动化埋点事件
     */
    List<BindingEvent> getEvents(String appKey, String version);

    /**
     * 收集事件数据
     */
    boolean saveEvent(CollectedData collectedData);

    /**
     * 批量删除collectedData
     */
    boolean deleteEvents(String ids);

    /**
     * 获取appKey
     */
    String getAppKey();

    /**
     * 获取一个配置值
     */
    String getConfigValue(String key);
}
