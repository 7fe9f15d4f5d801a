/*
 * Empty ViewModel that layout bindings accept as their vm variable.
 */
package com.branelin.base.architecture.ui.page;

import androidx.lifecycle.ViewModel;

public class StateHolder extends ViewModel {
}
