/*
 * Login contract whose Presenter and View interfaces declare no methods.
 */
package com.jalroria.android.host.contract;

public class LoginActivityContract {

    public interface Presenter{

    }

    public interface View{
    }

}
