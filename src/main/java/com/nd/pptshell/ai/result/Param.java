/*
 * Parameters attached to an AIResult: intent and slots for answers, and source, platform, version
 * and input for event results.
 */
package com.nd.pptshell.ai.result;

import java.util.List;

public class Param {
    private String intent;
    private List<Slots> slots;
    private String source;
    /**
     * Defaults hold unless a factory overrides them; getEventSourceBean sets version 2.
     */
    private String platform = "Android";
    private int version = 1;
    private String input;

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setSlots(List<Slots> slots) {
        this.slots = slots;
    }

    /**
     * Prints only intent and slots; source, platform, version and input are left out.
     */
    @Override
    public String toString() {
        return "Param{" +
                "intent='" + intent + '\'' +
                ", slots=" + slots +
                '}';
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setInput(String input) {
        this.input = input;
    }
}
