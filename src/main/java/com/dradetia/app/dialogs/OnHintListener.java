/*
 * Declares a single callback, onHint, with no arguments and no return value.
 */
package com.dradetia.app.dialogs;

public interface OnHintListener {
    void onHint();
}
