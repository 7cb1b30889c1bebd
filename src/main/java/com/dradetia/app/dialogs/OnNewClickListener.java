/*
 * Declares two no-argument callbacks, one for a left click and one for a right click.
 */
package com.dradetia.app.dialogs;

public interface OnNewClickListener {

    void onLeftClick();

    void onRightClick();

}
