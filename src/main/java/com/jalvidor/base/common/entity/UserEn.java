package com.jalvidor.base.common.entity;

/**
 * One page of user search hits (ContactEn); it adds nothing to SearchPageResult.
 */
public class UserEn extends SearchPageResult<ContactEn> {
}
