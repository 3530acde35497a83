/*
 * Declares a class with an empty body and no members.
 */
package net.velrotia.http;

public class ApiConstants {
}
