/*
 * Paged search result whose entries are LearnItemEn, with no members of its own.
 */
package com.jalvidor.base.common.entity;

public class ArrangeListEn extends SearchPageResult<LearnItemEn> {
}
