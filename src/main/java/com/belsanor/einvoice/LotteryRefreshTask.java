/*
 * Runnable posted 400 ms after a complete entry that calls the lottery view's bindManualInputs.
 */
package com.belsanor.einvoice;

class LotteryRefreshTask implements Runnable {
	LotteryRefreshTask(LotteryInputWatcher lotteryInputWatcher) {
		owner = lotteryInputWatcher;
	}

	private final LotteryInputWatcher owner;

	@Override
	public void run() {
		this.owner.owner.bindManualInputs();
	}
}
