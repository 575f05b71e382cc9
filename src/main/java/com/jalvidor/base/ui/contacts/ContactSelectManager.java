package com.jalvidor.base.ui.contacts;

import java.util.List;

/**
 * The shared contact selection of the contact pickers. It is the one selection that
 * SelectedContactsHolder.getInstance() also hands out; observers registered on it are told of
 * every change.
 */
public class ContactSelectManager extends SelectedContactsHolder {
    private static ContactSelectManager instance;

    /**
     * Synchronized so that racing first calls still create only one instance.
     */
    public static synchronized ContactSelectManager getInstance() {
        if (instance == null) {
            instance = new ContactSelectManager();
        }
        return instance;
    }

    /**
     * Replaces the selection with a copy of the given contacts and notifies the observers.
     */
    public void setSelectedContacts(List<ContactEn> contacts) {
        // Clearing comes first, so a null list leaves the selection empty.
        clear();
        if (contacts != null) {
            addContacts(contacts);
        }
    }
}
