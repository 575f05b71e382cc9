package com.jalvidor.base.common.entity;

/**
 * A list wrapper whose element type is UserItemEn; it adds nothing to BaseListEn.
 */
public class UserEn extends BaseListEn<UserItemEn> {
}
