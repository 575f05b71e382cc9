package com.nd.cloudatlas.database;

import com.nd.cloudatlas.model.CollectedData;
import com.nd.cloudatlas.model.DeviceInfo;
import com.nd.cloudatlas.model.ErrorInfo;
import com.nd.cloudatlas.model.EventInfo;
import com.nd.cloudatlas.model.LoginHistory;
import com.nd.cloudatlas.model.SessionStatus;

/**
 * 采集数据的存储
 */
public interface DataStore {
    /**
     * 新增 Session 数据
     */
    long insertSession(SessionStatus sessionStatus);

    /**
     * 新增 Login 数据
     */
    long insertLogin(LoginHistory loginHistory);


    /**
     * 新增 Event 数据
     */
    long insertEvent(EventInfo eventInfo);


    /**
     * 新增 Error 数据
     */
    long insertError(ErrorInfo errorInfo);


    /**
     * 新增 Device 数据
     */
    long insertDevice(DeviceInfo deviceInfo);


    /**
     * 删除数据
     */
    int deleteCollectedData(CollectedData collectedData);

    /**
     * 查询数据
     */
    CollectedData queryCollectedData();

    /**
     * 计算总共有多少行
     */
    int countAll();

}
