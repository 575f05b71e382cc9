/*
 * Keeps the selected contacts in one list and notifies registered Observers when the list changes
 * through addContact, addContacts or removeContact; clear empties it without notifying.
 */
package com.jalvidor.base.ui.contacts;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Observable holder of the currently selected contacts.
 */

public class SelectedContactsHolder extends Observable {
    private static SelectedContactsHolder instance;
    private List<ContactEn> contacts = null;

    public SelectedContactsHolder(){
        contacts = new ArrayList<>();
    }

    /**
     * Lazily takes the shared instance from ContactSelectManager.getInstance(); because the method
     * is synchronized, racing first calls store it only once.
     */
    public static synchronized SelectedContactsHolder getInstance(){
        if (instance == null){
            instance = ContactSelectManager.getInstance();
        }
        return instance;
    }

    public void clear(){
        contacts.clear();
    }

    public void addContact(ContactEn contact){
        // A duplicate, judged by equals, is dropped without notifying observers.
        if (contacts.contains(contact)){
            return;
        }
        contacts.add(contact);
        notifyChanged();
    }


    /**
     * Unlike addContact, this does not filter duplicates, and it notifies observers even for an
     * empty list.
     */
    public void addContacts(List<ContactEn> newContacts){
        for (int i=0; i < newContacts.size(); i++){
            contacts.add(newContacts.get(i));
        }
        notifyChanged();
    }

    public void removeContact(ContactEn contact){
        contacts.remove(contact);
        notifyChanged();
    }

    public boolean containsContact(ContactEn contact){
        return contacts.contains(contact);
    }

    /**
     * Returns the live list, so edits made by callers bypass notification.
     */
    public List<ContactEn> getContacts(){
        return contacts;
    }

    public boolean isEmpty(){
        return contacts.isEmpty();
    }

    public int size(){
        return contacts.size();
    }

    private void notifyChanged(){
        // setChanged is required, because without it Observable.notifyObservers does nothing.
        setChanged();
        notifyObservers();
    }

    public void registerObserver(Observer observer){
        addObserver(observer);
    }

    public void unregisterObserver(Observer observer){
        deleteObserver(observer);
    }
}
