/*
 * Stand-in for LeanCloud IM's AVIMException: the error the in-process IM hub reports.
 */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;

public class AVIMException extends AVException {

    public AVIMException(String message) {
        super(message);
    }
}
