/*
 * Callback contract that reports whether the ADAS feature switch is now on.
 */
package com.vallanix.hudapp.h6.presenter;

public interface OnADASListener {

    void onAdasSwitch(boolean isOpen);

}
