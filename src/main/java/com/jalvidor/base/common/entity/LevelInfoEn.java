/*
 * Holds the user's current, previous and next level with their point bounds, all stored as
 * strings, so any numeric comparison needs parsing first. The previous level has no up-point
 * field.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class LevelInfoEn extends BaseEntity {
    public String uid;

    public String curLevel;
    public String curLevelName;
    public String curDownPoint;
    public String curUpPoint;

    public String preLevel;
    public String preLevelName;
    public String preDownPoint;

    public String nextLevel;
    public String nextLevelName;
    public String nextDownPoint;
    public String nextUpPoint;

    /** 当前用户拥有成长值*/
    public String points;
}
