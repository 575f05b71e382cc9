package com.jalvidor.base.common.entity;

import android.content.Context;
import android.text.TextUtils;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.util.GsonUtil;

import java.util.List;
import java.util.Map;

/**
 * The signed-in user: profile, level and gold, bound contacts and the tenant's module switches.
 * One copy is kept per process and mirrored as JSON in the default preferences under the key
 * "UserBean"; updateUserBean replaces both.
 */
public class UserInfo2 extends BaseEntity {

    /**
     * Preference key of the stored JSON; SpHelper reads it too.
     */
    private static final String KEY = "UserBean";

    /**
     * One shared copy; only getInstance and updateUserBean assign it, both holding the
     * UserInfo2.class lock as static synchronized methods.
     */
    private static UserInfo2 mInstance;

    public String user_id;
    public String staff_id;
    public String account_code;
    public String person_name;
    public String header_url;
    public String dept_name;
    public String phone;
    public String personal_signature;
    public String tenantName;
    private String sex;
    private String marital_status;

    public int level;
    public String level_name;
    public String next_level_name;
    public double credit;
    public double max_credit;
    public boolean credit_status;
    private long exp;
    private long max_exp;
    private long gold;

    /**
     * "1" once the user has joined the member club.
     */
    private String club;
    /**
     * Member level, compared with a product's member level as a string.
     */
    private String mlev;
    private String insecure_phone;
    private String binded_mobile_phone;
    private String binded_email;
    /**
     * Privacy policy state per product, e.g. "duoxue" -> 1 or 3 when it must be shown again.
     */
    private Map<String, Integer> read_privacy;
    private List<StudyConfigItem> study_config;

    /**
     * Module switches default to false, so the empty user built when nothing is stored has every
     * module off.
     */
    private boolean is_open_colleague_circle;
    private boolean is_open_topic_group;
    private boolean is_open_department_report;
    private boolean is_open_bu_ben_zhi_neng;
    private boolean is_open_study_map;
    private boolean is_open_knowledge;
    private boolean is_open_lecturer;
    private boolean is_open_teaching;
    private boolean is_open_my_report;
    private boolean is_open_global_search;
    private boolean is_open_study_evaluate;
    private boolean is_open_club;
    private boolean is_open_face_recognition;
    private boolean is_new_home_page_switch;
    private boolean is_exchange_switch;
    private boolean is_bind_mobile_phone_switch;
    private boolean is_human_society_switch;
    private boolean is_tutor;
    private boolean ai_robot_switch;
    private boolean has_route_assess_switch;

    /**
     * Loads the stored user once per process; later calls return the same object. With nothing
     * stored yet it is an empty user (user_id null). The context is not used.
     */
    public static synchronized UserInfo2 getInstance(Context context) {
        if (mInstance == null) {
            // Read only on the first call in a process; text stored later by other means is not
            // seen, as mInstance is then already set.
            String json = SpHelper.getInstance().getDefaultString(KEY);
            UserInfo2 stored = null;
            // Empty or absent text skips parsing and leads to the empty user below.
            if (!TextUtils.isEmpty(json)) {
                try {
                    stored = GsonUtil.fromJson(json, UserInfo2.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            // Also covers fromJson returning null, so getInstance never returns null; callers get
            // an empty user with user_id null instead.
            mInstance = stored != null ? stored : new UserInfo2();
        }
        return mInstance;
    }

    /**
     * Saves the user (synchronously) and makes it the copy getInstance returns. A null user is
     * ignored.
     */
    public static synchronized void updateUserBean(UserInfo2 user) {
        if (user == null) {
            return;
        }
        // Serialized before mInstance is replaced, so an exception while serializing leaves the
        // old copy in place. commit writes before returning, unlike apply. The object is kept by
        // reference: later setter calls change the shared copy but not the saved JSON until the
        // next updateUserBean.
        SpHelper.getInstance().putDefaultString(KEY, GsonUtil.fromObject2Json(user)).commit();
        mInstance = user;
    }

    /**
     * The user_id of a stored user JSON without building the object; null when the text is empty
     * or not a JSON object.
     */
    public static String getUserIdDirectFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Any runtime exception from GsonUtil on bad text becomes null here.
            return GsonUtil.getJsonByKey(json, "user_id");
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Returns user_id, not staff_id.
     */
    public String getPersonId() {
        return user_id;
    }

    public String getPersonName() {
        return person_name;
    }

    public String getHeaderUrl() {
        return header_url;
    }

    /**
     * This and the other setters change only the in-memory object; call updateUserBean to save the
     * change.
     */
    public void setHeaderUrl(String header_url) {
        this.header_url = header_url;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public String getDeptName() {
        return dept_name;
    }

    public String getLevelName() {
        return level_name;
    }

    public void setLevelName(String level_name) {
        this.level_name = level_name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getExp() {
        return exp;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public long getMax_exp() {
        return max_exp;
    }

    public void setMax_exp(long max_exp) {
        this.max_exp = max_exp;
    }

    /**
     * The getter and setter names say GoldCoin, but the field and its JSON key stay gold.
     */
    public long getGoldCoin() {
        return gold;
    }

    public void setGoldCoin(long gold) {
        this.gold = gold;
    }

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }

    public String getMlev() {
        return mlev;
    }

    public String getInsecure_phone() {
        return insecure_phone;
    }

    public String getBinded_mobile_phone() {
        return binded_mobile_phone;
    }

    public void setBinded_mobile_phone(String binded_mobile_phone) {
        this.binded_mobile_phone = binded_mobile_phone;
    }

    public String getBinded_email() {
        return binded_email;
    }

    public void setBinded_email(String binded_email) {
        this.binded_email = binded_email;
    }

    public Map<String, Integer> getRead_privacy() {
        return read_privacy;
    }

    public List<StudyConfigItem> getStudy_config() {
        return study_config;
    }

    /**
     * Getter names vary between is_open_x and isIs_open_x; each simply returns its own field.
     */
    public boolean is_open_colleague_circle() {
        return is_open_colleague_circle;
    }

    public boolean is_open_topic_group() {
        return is_open_topic_group;
    }

    public boolean is_open_department_report() {
        return is_open_department_report;
    }

    public boolean is_open_bu_ben_zhi_neng() {
        return is_open_bu_ben_zhi_neng;
    }

    public boolean is_open_study_map() {
        return is_open_study_map;
    }

    public boolean is_open_knowledge() {
        return is_open_knowledge;
    }

    public boolean is_open_lecturer() {
        return is_open_lecturer;
    }

    public boolean is_open_teaching() {
        return is_open_teaching;
    }

    public boolean is_open_my_report() {
        return is_open_my_report;
    }

    public boolean is_open_global_search() {
        return is_open_global_search;
    }

    public boolean is_open_study_evaluate() {
        return is_open_study_evaluate;
    }

    public boolean isIs_open_club() {
        return is_open_club;
    }

    public boolean isIs_open_face_recognition() {
        return is_open_face_recognition;
    }

    public boolean isIs_new_home_page_switch() {
        return is_new_home_page_switch;
    }

    public boolean is_exchange_switch() {
        return is_exchange_switch;
    }

    public boolean is_bind_mobile_phone_switch() {
        return is_bind_mobile_phone_switch;
    }

    public boolean is_human_society_switch() {
        return is_human_society_switch;
    }

    public boolean is_tutor() {
        return is_tutor;
    }

    public boolean isAi_robot_switch() {
        return ai_robot_switch;
    }

    public boolean isHas_route_assess_switch() {
        return has_route_assess_switch;
    }

    /**
     * One study setting of the tenant, e.g. "android_is_screenshot", "backstage_play" or
     * "multiple_play", with its on/off value.
     */
    public static class StudyConfigItem extends BaseEntity {
        private String sysKey;
        /**
         * A primitive boolean, so a setting with no value reads as off.
         */
        private boolean sysValue;

        public String getSysKey() {
            return sysKey;
        }

        public boolean isSysValue() {
            return sysValue;
        }
    }
}
