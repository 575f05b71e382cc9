/*
 * The parcel constructor must read fields in exactly the order writeToParcel writes them: two
 * strings, a double, then two ints. Reordering only one side shifts every later value. CREATOR is
 * the hook Parcel uses to rebuild single instances and arrays.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/**
 * One credit rule: what it rewards (credit, gold, experience) and how it is described.
 * Parcelable with a fixed field order, so the rule list survives a state save.
 */
public class CreditRuleEn extends BaseEntity implements Parcelable {

    private String rule_name;
    private String rule_description;
    private double credit;
    private int gold;
    private int exp;

    /**
     * Public so instances can be made without a parcel, beside the protected parcel constructor.
     */
    public CreditRuleEn() {
    }

    protected CreditRuleEn(Parcel in) {
        this.rule_name = in.readString();
        this.rule_description = in.readString();
        this.credit = in.readDouble();
        this.gold = in.readInt();
        this.exp = in.readInt();
    }

    public String getRule_name() {
        return rule_name;
    }

    public String getRule_description() {
        return rule_description;
    }

    public double getCredit() {
        return credit;
    }

    public int getGold() {
        return gold;
    }

    public int getExp() {
        return exp;
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rule_name);
        dest.writeString(this.rule_description);
        dest.writeDouble(this.credit);
        dest.writeInt(this.gold);
        dest.writeInt(this.exp);
    }

    /**
     * Must be a public static field named CREATOR, or Parcel cannot find it when reading this
     * type.
     */
    public static final Creator<CreditRuleEn> CREATOR = new Creator<CreditRuleEn>() {
        @Override
        public CreditRuleEn createFromParcel(Parcel source) {
            return new CreditRuleEn(source);
        }

        @Override
        public CreditRuleEn[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Parcel fills when reading a
            // typed array.
            return new CreditRuleEn[size];
        }
    };
}
