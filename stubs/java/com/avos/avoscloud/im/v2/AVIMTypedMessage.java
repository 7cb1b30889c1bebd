/*
 * Stand-in for LeanCloud IM's AVIMTypedMessage: a message whose body is built from typed fields.
 */
package com.avos.avoscloud.im.v2;

public abstract class AVIMTypedMessage extends AVIMMessage {
}
