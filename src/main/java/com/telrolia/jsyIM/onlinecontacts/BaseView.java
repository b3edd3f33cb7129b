/*
 * Lets a view receive its presenter; ContactsInfoPresenter calls it from its constructor.
 */
package com.telrolia.jsyIM.onlinecontacts;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
