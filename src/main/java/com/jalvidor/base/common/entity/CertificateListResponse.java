/*
 * Carries one page of CertificateInfo items together with paging counters and a custom section.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class CertificateListResponse extends BaseEntity {
    /**
     * Declares no fields, so it holds nothing beyond what BaseEntity provides.
     */
    public class CustomInfo extends BaseEntity{

    }

    /**
     * Gives the current index and size plus page and item totals for the page.
     */
    public class PageInfo extends BaseEntity{
        public int current_index;
        public int current_size;
        public int total_page;
        public int total_size;
    }

    public List<CertificateInfo> items;
    public PageInfo page;
    public CustomInfo custom;
}
