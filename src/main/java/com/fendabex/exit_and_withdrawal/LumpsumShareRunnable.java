/*
 * Deferred task from the lumpsum-share watcher; when run, it asks the owning Superannuation screen
 * to recompute valuation results.
 */
package com.fendabex.exit_and_withdrawal;

class LumpsumShareRunnable implements Runnable {
    public final LumpsumShareWatcher watcher;

    public LumpsumShareRunnable(LumpsumShareWatcher lumpsumShareWatcher) {
        this.watcher = lumpsumShareWatcher;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.watcher.owner.getValuationResults();
    }
}
