package com.jalvidor.base.ui.contacts;

import java.util.List;

/**
 * The shared contact selection of the contact pickers. It is the one selection that
 * SelectedContactsHolder.getInstance() also hands out, under the names the pickers and their
 * adapters use; observers registered on it are told of every change.
 */
public class ContactSelectManager extends SelectedContactsHolder {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ContactSelectManager instance;

    /**
     * Synchronized so that two threads calling first at the same moment can't create two
     * selections.
     */
    public static synchronized ContactSelectManager getInstance() {
        if (instance == null) {
            instance = new ContactSelectManager();
        }
        return instance;
    }

    public void select(ContactEn contact) {
        addContact(contact);
    }

    public void deselect(ContactEn contact) {
        removeContact(contact);
    }

    public boolean isSelected(ContactEn contact) {
        return containsContact(contact);
    }

    public int getSelectedCount() {
        return size();
    }

    public boolean isSelectionEmpty() {
        return isEmpty();
    }

    /**
     * Same answer as isSelectionEmpty; both names stay for their callers.
     */
    public boolean isSelectedEmpty() {
        return isEmpty();
    }

    /**
     * The live selection list.
     */
    public List<ContactEn> getSelectedContacts() {
        return getContacts();
    }

    public List<ContactEn> getSelectedList() {
        return getContacts();
    }

    /**
     * Replaces the selection with a copy of the given contacts and notifies the observers.
     */
    public void setSelectedContacts(List<ContactEn> contacts) {
        // Clearing first makes the given contacts replace the selection instead of joining it. A
        // null list leaves the selection empty.
        clear();
        if (contacts != null) {
            addContacts(contacts);
        }
    }

    public void setSelectedList(List<ContactEn> contacts) {
        setSelectedContacts(contacts);
    }

    public void clearSelected() {
        clear();
    }

    public void reset() {
        clear();
    }
}
