/*
 * Runnable that empties the three digit fields of a LotteryInputWatcher; that watcher posts it 600
 * ms after a complete three-digit entry.
 */
package com.belsanor.einvoice;

class InputClearTask implements Runnable
{
	private final LotteryInputWatcher owner;

	InputClearTask(LotteryInputWatcher lotteryInputWatcher) {
		owner = lotteryInputWatcher;
	}

	@Override
	public void run()
	{
      // If a watcher is attached to these fields again, each clear reaches
      // LotteryInputWatcher.afterTextChanged, which returns at once on empty text.
      this.owner.firstInput.setText("");
      this.owner.secondInput.setText("");
      this.owner.thirdInput.setText("");
   }

}
