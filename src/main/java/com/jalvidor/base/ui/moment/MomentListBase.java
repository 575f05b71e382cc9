package com.jalvidor.base.ui.moment;

/**
 * Common type of the presenters that show one kind of list (comments, likes) under a moment;
 * T is the kind of entry listed.
 */
public abstract class MomentListBase<T> {
}
