/*
 * Pairs an int id with a block of raw text in public fields.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class RawTextEn extends BaseEntity{
    public int id;
    public String rawText;
}
