/*
 * Routes clicks from several views to handlers on one ContinuationOfPRAN screen: each listener
 * instance is built with a fixed action id, and onClick uses that id to pick which screen method
 * receives the clicked view.
 */
package com.fendabex;

import android.view.View;

public final class ContinuationOfPRANClickListener implements View.OnClickListener {
	/**
	 * Chooses the handler in onClick: values 0 to 8 each map to one method, and any other value,
	 * negatives included, reaches onTenthViewClick.
	 */
	public final int actionId;
	public final ContinuationOfPRAN continuationOfPRAN;

	public ContinuationOfPRANClickListener(ContinuationOfPRAN continuationOfPRAN, int i) {
		this.actionId = i;
		this.continuationOfPRAN = continuationOfPRAN;
	}


	@Override
	public final void onClick(View view) {
		switch (actionId) {
			case 0:
				this.continuationOfPRAN.onFirstViewClick(view);
				return;
			case 1:
				this.continuationOfPRAN.onSecondViewClick(view);
				return;
			case 2:
				this.continuationOfPRAN.onThirdViewClick(view);
				return;
			case 3:
				this.continuationOfPRAN.onFourthViewClick(view);
				return;
			case 4:
				this.continuationOfPRAN.onFifthViewClick(view);
				return;
			case 5:
				// Id 5 goes to btnSourceOfWealthNext rather than to a numbered handler.
				this.continuationOfPRAN.btnSourceOfWealthNext(view);
				return;
			case 6:
				this.continuationOfPRAN.onSeventhViewClick(view);
				return;
			case 7:
				this.continuationOfPRAN.onEighthViewClick(view);
				return;
			case 8:
				this.continuationOfPRAN.onNinthViewClick(view);
				return;
			default:
				this.continuationOfPRAN.onTenthViewClick(view);
				return;
		}
	}
}
