// Stand-in for the dhroid library class HttpManager (net.duohuo.dhroid.net), not the vendor's code.
package net.duohuo.dhroid.net;

/**
 * Holds the connect and read timeouts, in milliseconds, for HTTP connections opened through it.
 */
public class HttpManager {

    private static final int LONG_TIMEOUT = 30 * 1000;
    private static final int SHORT_TIMEOUT = 5 * 1000;

    private static int timeOut = LONG_TIMEOUT;

    /**
     * Switches to the short timeout.
     */
    public static void shortTimeOut() {
        timeOut = SHORT_TIMEOUT;
    }
}
