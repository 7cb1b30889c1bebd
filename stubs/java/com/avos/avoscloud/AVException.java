/*
 * Stand-in for LeanCloud's AVException (com.avos.avoscloud): the error the stand-in's callbacks report.
 */
package com.avos.avoscloud;

public class AVException extends Exception {

    public AVException(String message) {
        super(message);
    }
}
