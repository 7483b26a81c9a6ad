/*
 * Waits 500 ms on the running thread, then re-opens the owner's current page id with false; an
 * interruption skips the page change.
 */
package com.veldarix.android.simple.trade;

class DelayedLoadRunnable implements Runnable {
	final WebTabPage owner;

	DelayedLoadRunnable(WebTabPage owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(500);
			owner.changePage(owner.viewState.pageId, false);
		} catch (InterruptedException ignore) {
		}
	}
}
