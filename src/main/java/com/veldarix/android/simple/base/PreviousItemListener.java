/*
 * Steps a paged dialog back to its previous item, wrapping from the first item to the last, and
 * keeps the alert open.
 */
package com.veldarix.android.simple.base;

import android.content.DialogInterface;

import com.veldarix.android.simple.tool.LogUtil;

import java.lang.reflect.Field;

class PreviousItemListener implements DialogInterface.OnClickListener {
	final DialogHelper owner;

	PreviousItemListener(DialogHelper dialogHelper) {
		owner = dialogHelper;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		owner.currentIndex--;
		// At item 1 of 3, the index drops to 0 and wraps to 3.
		if (owner.currentIndex < 1)
			owner.currentIndex = owner.contents.size();
		try {
			// Clearing mShowing makes the automatic dismissal after the click skip.
			Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialogInterface, false);
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		owner.showCurrentItem();
	}
}
