/*
 * Receives a loaded list of users, on top of IRestView's request callbacks.
 */
package net.velrotia.view;

import java.util.List;

import net.velrotia.bean.User;

public interface IAddressBook extends IRestView {
    void onSuccess(List<User> users);
}
