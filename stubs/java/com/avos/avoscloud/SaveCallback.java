/*
 * Stand-in for LeanCloud's SaveCallback (com.avos.avoscloud): told on the main looper when a save is done.
 */
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
