package com.jalvidor.base.common.entity;

/**
 * Gold reward rules of the birthday wishes. The response has the shape of a GoldRewardLimitEn,
 * which is what the birthday screens are handed.
 */
public class BirthdayRewardRulesEn extends GoldRewardLimitEn {
}
