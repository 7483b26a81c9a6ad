package com.veldarix.android.simple.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import com.veldarix.android.simple.tool.InputChangeListener;

/**
 * The app's edit box. It keeps the times of its last two text changes (a search waits until
 * typing pauses), can show an action icon at its right end whose tap goes to an
 * InputChangeListener, and hands its focus changes to the page it is bound to.
 */
public class tztEditText extends android.widget.EditText {
	/** Times (ms) of the last text change and of the one before it. */
	public long lastChangeTime, lastBeforeChangeTime;
	private InputChangeListener inputChangeListener;

	public tztEditText(Context context) {
		super(context);
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				lastBeforeChangeTime = lastChangeTime;
				lastChangeTime = System.currentTimeMillis();
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/** Shows (or hides) icon at the right end of the box; a tap on it goes to the listener. */
	public void setActionIcon(Drawable icon, boolean show) {
		setCompoundDrawablesWithIntrinsicBounds(null, null, show ? icon : null, null);
	}

	public void setInputChangeListener(InputChangeListener listener) {
		inputChangeListener = listener;
	}

	/** Focus changes of edit go to page.onEditFocusChanged. */
	public void bindPage(final BasePage page, final tztEditText edit) {
		setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				page.onEditFocusChanged(edit, hasFocus);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable icon = getCompoundDrawables()[2];
		if (icon != null && inputChangeListener != null && event.getX() >= getWidth() - getPaddingRight() - icon.getBounds().width()) {
			if (event.getAction() == MotionEvent.ACTION_UP)
				inputChangeListener.onConfirm();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
