package com.jalvidor.base.ui.home.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * The study progress block of a home task (speed_progress_info). It is parsed with the task, but
 * no code reads a field of it yet.
 */
public class SpeedProgressEn extends BaseEntity {
}
