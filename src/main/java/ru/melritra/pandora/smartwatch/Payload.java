/*
 * Anything that can be written to the watch as raw bytes.
 */
package ru.melritra.pandora.smartwatch;

public interface Payload {

	public abstract byte[] getBytes();

}
