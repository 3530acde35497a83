/*
 * Adds username and password error displays and a LoginVO success to IRestView.
 */
package net.velrotia.view;

import net.velrotia.model.VO.LoginVO;

public interface ILoginView extends IRestView {

    void showUsernameError();

    void showPasswordError();

    void onSuccess(LoginVO data);

}
