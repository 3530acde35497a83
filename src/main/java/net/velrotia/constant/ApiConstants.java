/*
 * Holds the base address of the service API as one constant.
 */
package net.velrotia.constant;

public class ApiConstants {

    public static final String URL = "https://api.service-host.example/owner";
}
