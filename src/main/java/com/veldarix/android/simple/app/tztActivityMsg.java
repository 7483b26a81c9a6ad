package com.veldarix.android.simple.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows a message handed to it in the intent extra "msg"; the text is set on the activity's thread.
 */
public class tztActivityMsg extends Activity {
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textView = new TextView(this);
		setContentView(textView);
		new MsgHandler(this).sendEmptyMessage(0);
	}

	public void handleUpdate() {
		String msg = getIntent().getStringExtra("msg");
		textView.setText(msg == null ? "" : msg);
	}
}
