/*
 * Opens a screen that shows no UI of its own: it blocks screenshots of its window, clears the
 * pattern-change flag, and at once starts posting the pending pattern to the set-pattern endpoint.
 */
package com.fendabex.locks;

import android.os.Bundle;
import android.view.WindowManager;

import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.utility.SuperClass;

public class PatternSet extends SuperClass {
	public PatternSet ctx;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ctx = this;
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		Constants.PATTERN_CHANGE_FLAG = false;
		RegisterPattern rp = new RegisterPattern(PatternSet.this);
		rp.execute(ApiURLs.SET_PIN_PATTERN);
	}

}
