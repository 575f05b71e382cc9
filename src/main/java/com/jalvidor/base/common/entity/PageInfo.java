/*
 * Paging numbers: current index and size, total pages and total items. Only total_size has a
 * getter.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class PageInfo extends BaseEntity {
    public int current_index;
    public int current_size;
    public int total_page;
    public int total_size;

    public int getTotal_size() {
        return total_size;
    }
}
