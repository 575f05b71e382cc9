/*
 * Member-level discount for one merchandise item: level number, merchandise id, discount as text,
 * level name and discount fee as a long.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * 会员折扣
 */
public class MemberDiscountEn extends BaseEntity {
    /**
     * Fields are public and also have plain getters and setters, so direct access and accessors
     * change the same value with the same effect.
     */
    public int memberLevel;
    public int merchandiseId;
    public String discount;
    public String levelName;
    public long discountFee;

    public int getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public int getMerchandiseId() {
        return merchandiseId;
    }

    public void setMerchandiseId(int merchandiseId) {
        this.merchandiseId = merchandiseId;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public long getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(long discountFee) {
        this.discountFee = discountFee;
    }
}
