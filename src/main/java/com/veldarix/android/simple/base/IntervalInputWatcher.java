package com.veldarix.android.simple.base;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

/**
 * Push interval in minutes (dialog 942): digits only, and an interval of 0 is refused with a hint.
 */
class IntervalInputWatcher extends NumberInputWatcher {
	private final Context context;
	private final View host;

	IntervalInputWatcher(DialogHelper dialogHelper, Context ctx, View view) {
		super(dialogHelper);
		context = ctx;
		host = view;
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		if (s.length() > 0 && Long.parseLong(s.toString()) == 0) {
			s.clear();
			Toast.makeText(context, "推送间隔须大于0分钟", Toast.LENGTH_SHORT).show();
		}
	}
}
