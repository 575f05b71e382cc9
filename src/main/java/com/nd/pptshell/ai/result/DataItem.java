/*
 * One entry of ResultData's items; AIResult.format reads only the first entry and picks a field by
 * service. Fields marked serialize = false are left out when fastjson writes the object, so only
 * translation, joke and holiday appear in output.
 */
package com.nd.pptshell.ai.result;

import java.util.List;

public class DataItem {
    private String translation;
    private String joke;
    private String holiday;
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    private String baike;
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    private List<String> antonyms;
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    private List<String> synonyms;
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    private String zodiac;

    public String getTranslation() {
        return translation;
    }

    public String getJoke() {
        return joke;
    }

    public String getHoliday() {
        return holiday;
    }

    public String getBaike() {
        return baike;
    }

    public List<String> getAntonyms() {
        return antonyms;
    }

    public List<String> getSynonyms() {
        return synonyms;
    }

    public String getZodiac() {
        return zodiac;
    }

}
