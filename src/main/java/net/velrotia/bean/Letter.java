/*
 * Contract for objects that expose a String name and a single char letter.
 */
package net.velrotia.bean;

public interface Letter {

	String getName();

    char getLetter();

}
