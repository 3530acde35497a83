/*
 * Callback through which a scan's result is handed back as a String.
 */
package net.velrotia.listener;

public interface HandleScanCodeListner {

    void HandleScanCodeListener(String result);
}
