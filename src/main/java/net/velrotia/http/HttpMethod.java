/*
 * Defines integer codes: 1 for GET and 2 for POST.
 */
package net.velrotia.http;

public class HttpMethod {
    public static final int GET = 0x01;
    public static final int POST = 0x02;
}
