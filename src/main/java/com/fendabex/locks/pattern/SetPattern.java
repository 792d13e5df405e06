/*
 * Lets the user draw a new pattern through the library's set-pattern flow and saves its SHA-1
 * string under patternlock_temp, together with the user name. The screen is secured and recoloured
 * as ConfirmPattern is. A global change flag is raised when a pattern is already saved, and with
 * flagAdv 1 the flow goes on to PatternSet.
 */
package com.fendabex.locks.pattern;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;

import com.fendabex.locks.PatternSet;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;

import java.util.List;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;
import me.zhanghai.android.patternlock.SetPatternActivity;

public class SetPattern extends SetPatternActivity {
	public SetPattern ctx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ctx = this;

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		mMessageText.setTextColor(Color.parseColor("#000000"));
		mLeftButton.setTextColor(Color.parseColor("#000000"));
		mRightButton.setTextColor(Color.parseColor("#000000"));
	}

	@Override
	public void onPatternDetected(List<PatternView.Cell> list) {
		super.onPatternDetected(list);
	}

	@Override
	public final void onSetPattern(List<PatternView.Cell> list) {
		// A pattern already exists, so this is a change rather than a first setup
		if (Database.loadPreferences(ctx, "patternlock").length() != 0) {
			Constants.PATTERN_CHANGE_FLAG = true;
		}
		// The new hash goes to a temporary key and patternlock is not touched here, so
		// ConfirmPattern still checks the old pattern.
		Database.savePreferences(ctx, "patternlock_temp", PatternUtils.patternToSha1String(list));
		// The in-memory user name wins when it is non-empty; otherwise the saved value is written
		// back unchanged.
		Database.savePreferences(ctx, "userName",
				Constants.Login_Constants_userName.length() > 0 ? Constants.Login_Constants_userName
						: Database.loadPreferences(ctx, "userName"));
		// flagAdv defaults to 0, so PatternSet opens only when the caller asks for it.
		if (getIntent().getIntExtra("flagAdv", 0) == 1) {
			startActivity(new Intent(ctx, PatternSet.class));
		}
	}
}
