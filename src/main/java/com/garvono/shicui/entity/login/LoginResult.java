/*
 * Declares a login result type that inherits every member of UserData and adds none.
 */
package com.garvono.shicui.entity.login;

import com.garvono.shicui.entity.base.UserData;

public class LoginResult extends UserData {
}
