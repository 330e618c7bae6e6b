/*
 * Receives each tapped step: the new value and whether it went up.
 */
package com.torremex.www.maroufcoffee.stepertouch;

public interface OnStepCallback {
    void onStep(int value, boolean positive);
}
