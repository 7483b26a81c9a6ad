/*
 * Immutable holder of a single WebTabPage reference, with no behavior of its own.
 */
package com.veldarix.android.simple.trade;

final class OwnerHolder {
	final WebTabPage owner;

	OwnerHolder(WebTabPage owner) {
		this.owner = owner;
	}
}
