/*
 * Empty type that TaskService keeps as its listener.
 */
package com.jalvidor.base.service;

public interface TaskListener {
}
