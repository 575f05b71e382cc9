/*
 * Carries one birthday calendar view: a map of date strings for today, a new-blessing flag, and
 * the list of birthday entries. getNewDay and getLunarDate are shortcuts that read fixed keys from
 * the today map.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;
import java.util.Map;

public class BirthdayCalendarEn extends BaseEntity{

    // 包含 "newDate" 与 "lunarDate"
    private Map<String,String> today;

    private boolean new_bless;

    private List<BirthdayBlessingEn> birth_list;

    /**
     * Looks up the new-date key in today; if today was never set this throws NullPointerException,
     * and if the key is missing it returns null.
     */
    public String getNewDay(){
        return today.get("newDate");
    }

    /**
     * Same lookup for the lunar-date key, with the same null cases as getNewDay.
     */
    public String getLunarDate(){
        return today.get("lunarDate");
    }

    public Map<String, String> getToday() {
        return today;
    }

    public void setToday(Map<String, String> today) {
        this.today = today;
    }

    public boolean isNew_bless() {
        return new_bless;
    }

    public void setNew_bless(boolean new_bless) {
        this.new_bless = new_bless;
    }

    public List<BirthdayBlessingEn> getBirth_list() {
        return birth_list;
    }

    public void setBirth_list(List<BirthdayBlessingEn> birth_list) {
        this.birth_list = birth_list;
    }
}
