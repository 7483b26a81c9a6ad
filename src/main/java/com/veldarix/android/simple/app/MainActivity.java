package com.veldarix.android.simple.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.veldarix.android.simple.tool.LogUtil;

import net.prinono.SocketLink;

/**
 * The launcher activity: starts the app state and the four server links, then lays out the root
 * view group with the splash page.
 */
public class MainActivity extends Activity {
	/** Page id of the splash page that starts every run. */
	public static final int SPLASH_PAGE = 2004;
	public static PadViewGroup rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.activity = this;
		AppContext.mainActivity = this;
		try {
			AppContext.init(this);
		} catch (Exception e) {
			// Without a loadable UI config only the pages of ActionState can be made.
			LogUtil.info("error", LogUtil.stackTrace(e));
		}
		if (AppUtils.primaryChannel == null)
			startLinks();
		rootView = (PadViewGroup) AppContext.openPage(SPLASH_PAGE, null, null, null);
	}

	/**
	 * The links' hosts come from asset tzt_server.ini (HoleAddress/QZAddress lists, Port, SSL), each
	 * list handed out through an AddressManager of the link's channel.
	 */
	private void startLinks() {
		byte[] ini = AppContext.readFile(this, "tzt_server.ini");
		String text = ini == null ? "" : new String(ini);
		int port = AppUtils.toInt(AppContext.getIniValue(text, "Port", true));
		int ssl = AppUtils.toInt(AppContext.getIniValue(text, "SSL", true));
		SocketLink[] links = new SocketLink[4];
		for (int channel = 0; channel < 4; channel++) {
			AddressManager addresses = new AddressManager(channel);
			addresses.configText = text;
			links[channel] = new SocketLink(getApplicationContext(), addresses.buildAddress("link" + channel), port, ssl);
		}
		AppUtils.primaryChannel = links[0];
		AppUtils.fallbackChannel = links[1];
		AppUtils.tertiaryChannel = links[2];
		AppUtils.secondaryChannel = links[3];
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is the root view's (page history, then the exit confirm 939), not the activity's finish.
		return rootView.onKeyUp(keyCode, event) || keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}
}
