/*
 * Declares a login-screen presenter with no members beyond BasePresenter's.
 */
package com.jalroria.android.host.presenter;

import com.jalroria.android.host.base.BasePresenter;
import com.jalroria.android.host.contract.LoginActivityContract;

public class LoginActivityPresenter extends BasePresenter implements LoginActivityContract.Presenter {
}
