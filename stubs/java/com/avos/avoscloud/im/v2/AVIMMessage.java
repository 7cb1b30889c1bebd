/*
 * Stand-in for LeanCloud IM's AVIMMessage: a message of the in-process IM hub; getContent() is its JSON body.
 */
package com.avos.avoscloud.im.v2;

public abstract class AVIMMessage {

    public abstract String getContent();
}
