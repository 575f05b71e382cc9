package com.jalvidor.base.common.entity;

/**
 * One password rule shown under the password field. The flag is set while the typed password
 * breaks the rule, and the row is then drawn in the failure colour.
 */
public class PasswordRuleEn {

    private String tip;
    private boolean broken;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Returns the broken flag: true while the typed password fails this rule.
     */
    public boolean isBoolean() {
        return broken;
    }

    public void setBoolean(boolean broken) {
        this.broken = broken;
    }
}
