/*
 * One intent with its slots; AIResult.format reads the first entry's intent for word lookups and
 * builds a single "3D_Say" entry for answers.
 */
package com.nd.pptshell.ai.result;

import java.util.List;

public class Semantic {
    private String intent;
    private List<Slots> slots;
    public void setIntent(String intent) {
        this.intent = intent;
    }
    public String getIntent() {
        return intent;
    }
    public void setSlots(List<Slots> slots) {
        this.slots = slots;
    }

    @Override
    public String toString() {
        return "Semantic{" +
                "intent='" + intent + '\'' +
                ", slots=" + slots +
                '}';
    }


}
