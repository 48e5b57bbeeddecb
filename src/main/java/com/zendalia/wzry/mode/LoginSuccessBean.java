/*
 * A reply whose error_code is checked before successMsg and data are used.
 */
package com.zendalia.wzry.mode;

import com.zendalia.wzry.account.UserManager;

/**
 * The account service's reply (UserApi, UserManager.refresh).
 */
public class LoginSuccessBean {
    /**
     * "0" when the call went through.
     */
    public String error_code;
    /**
     * The error text, read when error_code is not "0".
     */
    public String error_msg;
    /**
     * The text to show when the call went through.
     */
    public String successMsg;
    /**
     * The user the call was about, with the token when it signed the user in.
     */
    public UserManager.User data;
}
