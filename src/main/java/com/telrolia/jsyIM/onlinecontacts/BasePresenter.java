/*
 * An empty marker interface for presenters.
 */
package com.telrolia.jsyIM.onlinecontacts;

public interface BasePresenter {
}
