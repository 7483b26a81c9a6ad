package com.veldarix.android.simple.tool;

/**
 * Listener of a tztEditText's action icon (setActionIcon): onConfirm when the icon is tapped.
 */
public interface InputChangeListener {
	void onConfirm();

	void onCancel();
}
