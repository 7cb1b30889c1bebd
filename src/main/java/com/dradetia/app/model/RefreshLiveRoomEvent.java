/*
 * Has no fields or methods, so instances differ only by their type.
 */
package com.dradetia.app.model;

public class RefreshLiveRoomEvent {
}
