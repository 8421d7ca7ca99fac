/*
 * Declares a login view model that adds no members of its own to BaseViewModel.
 */
package com.garriro.leguoguo.viewmodel;

import com.garriro.leguoguo.base.BaseViewModel;

public class LoginViewModel extends BaseViewModel {

}
