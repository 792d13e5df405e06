/*
 * Deferred task from the annuity-share watcher; when run, it asks the owning Superannuation screen
 * to recompute valuation results.
 */
package com.fendabex.exit_and_withdrawal;

class AnnuityShareRunnable implements Runnable {
    public final AnnuityShareWatcher watcher;

    public AnnuityShareRunnable(AnnuityShareWatcher annuityShareWatcher) {
        this.watcher = annuityShareWatcher;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.watcher.owner.getValuationResults();
    }
}
