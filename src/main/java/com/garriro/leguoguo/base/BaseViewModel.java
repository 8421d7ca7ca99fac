/*
 * An empty base ViewModel; subclasses get androidx ViewModel's retention across configuration
 * changes.
 */
package com.garriro.leguoguo.base;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {

}
