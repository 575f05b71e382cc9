package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * Answer to a homework submission or to marking one as boutique (showcased) or not. Observers are
 * only told that it arrived; no field of it is read yet.
 */
public class HomeWorkOperationResult extends BaseEntity {
}
