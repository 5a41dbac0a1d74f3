/*
 * A callback interface with one method that takes no arguments and returns nothing, used to notify
 * a listener of a change.
 */
package com.syledex.bayan.extras;

public interface VariableChangeListener {

    void onVariableChanged();
}
