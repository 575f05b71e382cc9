/*
 * Describes a live invitation. The constructor stamps the creation time and the current user id,
 * so every new instance carries both.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.SpHelper;

public class LiveInviteEn extends BaseEntity {

    public int message_type;
    public String user_id;
    public String user_id_sdk;
    public String user_name;
    public String invitee_id;
    public String create_time;

    public String record_id;
    public String live_start_time;

    /**
     * create_time is the device clock plus the long stored under sync_timestamp; for example, 1000
     * plus 250 becomes "1250". Construction reads SpHelper and the application instance each time,
     * so both must be reachable.
     */
    public LiveInviteEn() {
        // 毫秒时间戳
        create_time = String.valueOf(System.currentTimeMillis() + SpHelper.getInstance().getDefaultLong("sync_timestamp"));
        user_id = UserInfo2.getInstance(ElnApplication.getInstance()).user_id;
    }
}
