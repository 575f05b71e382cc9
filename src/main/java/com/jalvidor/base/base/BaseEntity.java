package com.jalvidor.base.base;

/**
 * Base of the server's JSON entities.
 */
public class BaseEntity {
}
