/*
 * Reports an analytics event only when stored configuration allows it. The tenant configuration
 * JSON saved under maidianhelper_configinfo in the default preferences is parsed. Sending requires
 * need_send to equal 1 and the current tenantId, also read from the default preferences, to appear
 * in the comma-separated tenants list. Every failure, including a parse error or a failed cast,
 * ends silently after printing the stack trace.
 */
package com.jalvidor.base.common.util;

import android.text.TextUtils;

import com.jalvidor.base.api.BuriedDataManager;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.ui.entity.TenantConfigEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.GsonUtil;
import com.nd.cloudatlas.runtime.ApplicationHolder;

import java.util.Arrays;
import java.util.List;

public class MaidianHelper {

    /**
     * 埋点上报
     * @param categoryId
     * @param action
     * @param label
     * @param maidianName
     */
    public static  void  reportMaidian(int categoryId, String action, int label, String maidianName,String belong){
        try {
            String value = SpHelper.getInstance().getDefaultString("maidianhelper_configinfo");
            if (TextUtils.isEmpty(value) ) {
                return;
            }

            TenantConfigEn tenantConfig = GsonUtil.fromJson(value, TenantConfigEn.class);
            if (tenantConfig == null ) {
                //即当前租户未配置 或者 默认租户未配置 或者 默认租户的本身配置错误
                return ;
            }

            int needSend = tenantConfig.getNeed_send();
            // Any value other than 1 turns reporting off.
            if (needSend != 1) {
                //不需要埋点
                return ;
            }

            String tenants = tenantConfig.getTenants();
            if (TextUtils.isEmpty(tenants)) {
                return ;
            }

            // Example: with tenants "10,20" and tenantId "20" the event is sent. Matching is
            // exact, so "10, 20" splits into " 20" and nothing is sent.
            List<String> tenantsList = Arrays.asList(tenants.split(","));
            if (tenantsList != null && tenantsList.size() > 0) {
                String tenantId = SpHelper.getInstance().getDefaultString("tenantId");
                if (tenantsList.contains(tenantId)) {
                    BuriedDataManager dataManager = (BuriedDataManager) ((BusinessRuntime) ((BaseApplication) ApplicationHolder.getApplication()).getAppRuntime()).getManager(7);
                    // The event fields are passed through unchanged.
                    dataManager.trackEvent(categoryId, action, label, maidianName,belong);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
