package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * Answer to registering an exam attempt with the anti-cheat check. The exam screen only needs to
 * know that it arrived; a rejection comes as a PreventCheatErrorEn instead.
 */
public class AddPreventCheatEn extends BaseEntity {
}
