/*
 * Abstract type holding one no-argument run(), which subclasses implement as an action that can be
 * passed around.
 */
package com.pelterel.callguard.comm;

public abstract class AMethod {
	public abstract void run();
}
