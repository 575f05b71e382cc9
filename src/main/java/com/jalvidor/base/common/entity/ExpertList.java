package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.contacts.ContactEn;

import java.util.List;

/**
 * One page of experts that a question can be put to, in the contact pickers' shape.
 */
public class ExpertList extends BaseEntity {

    /**
     * ContactEn from the contacts UI package, not the entity ContactEn of this package.
     */
    private List<ContactEn> expertsVos;

    public List<ContactEn> getExpertsVos() {
        return expertsVos;
    }
}
