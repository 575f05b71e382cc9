package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * Answer of the boutique (showcased) homework count request. Its contents are passed on to the
 * observers as they come; no screen reads a field of it yet.
 */
public class BoutiqueCount extends BaseEntity {
}
