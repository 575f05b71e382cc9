/*
 * Fixes SearchPageResult's item type to KnowledgeItem and adds no members of its own.
 */
package com.jalvidor.base.common.entity;

public class EntityListResult extends SearchPageResult<KnowledgeItem> {
}
