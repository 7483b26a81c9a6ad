/*
 * Declares an empty final class that has only a public no-argument constructor.
 */
package com.renronor;

public final class Placeholder {
	public Placeholder() {
	}
}
