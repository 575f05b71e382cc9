/*
 * Sorts ExamItemEn entries into titled, checkable groups and adds a total count. A group is built
 * from its id and title, and its items and checked state are set afterwards.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class ItemListEn2 extends BaseEntity {
    public List<ItemGroup> list;
    public int total;

    public static class ItemGroup extends BaseEntity {
        public ItemGroup(int id, String title) {
            this.id = id;
            this.title = title;
        }

        public List<ExamItemEn> content;
        public int id;          // 分组id
        public String title;    // 分组标题
        public boolean isChecked;
    }
}
