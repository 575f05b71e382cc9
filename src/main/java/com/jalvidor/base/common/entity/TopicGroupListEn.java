/*
 * Paged search result whose entries are TopicEn2, with no members of its own.
 */
package com.jalvidor.base.common.entity;

public class TopicGroupListEn extends SearchPageResult<TopicEn2> {
}
