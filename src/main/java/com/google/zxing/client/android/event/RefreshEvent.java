/*
 * Declares an empty class whose instances carry no data beyond their type.
 */
package com.google.zxing.client.android.event;

public class RefreshEvent {

}
