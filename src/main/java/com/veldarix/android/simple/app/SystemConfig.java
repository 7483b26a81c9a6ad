package com.veldarix.android.simple.app;

/**
 * Product and device settings (AppContext.config): which product this build is, phone or pad,
 * and the screen options.
 */
public class SystemConfig {
	/** Product code; several products get their own request fields or pages (1600, 2200, 2700...). */
	public int productCode;
	public boolean isPhone;
	/** Tfrom sent with requests. */
	public String tfrom = "";
	public boolean fullScreen;
	public boolean showBottomBar = true;
	/** Exit without the confirmation dialog. */
	public boolean quickExit;

	/** The binary-download link (channel 2) is up. */
	public boolean hasBinaryLink() {
		return AppUtils.tertiaryChannel != null;
	}

	/** The trade link (channel 1) is up. */
	public boolean hasExtendedLink() {
		return AppUtils.fallbackChannel != null;
	}
	/** Menus come from the server grid as set up by the user (custom) rather than the fixed lists. */
	public boolean customMenu;
	/** Trade mode; in mode 0 the menu opens credit page 4026 through page 4058 (HqMenuPage). */
	public int tradeMode;
	/** Info pages (1529...1944) list info rows rather than setting rows. */
	public boolean showInfoList;
	/** Order forms' quote block: level 0 shows the funds row (资金, 约买/约卖) in place of the change row. */
	public final QuoteSetting quoteSetting = new QuoteSetting();

	public static class QuoteSetting {
		public int level;

		public int getLevel() {
			return level;
		}
	}
	/** Tables keep their column widths between loads; fund mode 0 queries the credit bank list (4018) by 426. */
	public boolean keepLayout;
	/** Trade login: account handed in from outside (AppContext.loginParams, no saved accounts); mode 2 = the typed account. */
	public boolean externalLogin;
	public int loginMode = 2;
	public int fundMode;
	/**
	 * A setting of the app by key (page URLs, tab and bar tables...): asset tzt_config.ini, lines
	 * "key=value"; "" when absent. kind tells what the caller makes of the value (1 text, 8/9 tables).
	 */
	public String getValue(String key, int kind) {
		if (settings == null) {
			byte[] ini = AppContext.readFile(AppContext.context, "tzt_config.ini");
			settings = ini == null ? "" : new String(ini, java.nio.charset.Charset.forName("UTF-8"));
		}
		return AppContext.getIniValue(settings, key, true);
	}

	private String settings;
	/**
	 * Binary download for a web page (/reqbinary): sends the connector's packet (2003) and saves the reply
	 * as localName in the web-file cache, where the local server serves it.
	 */
	public void downloadFile(com.veldarix.android.simple.download.HttpServer server, com.veldarix.android.simple.download.Connector connector,
			String localName, String fileName, String fileType) throws java.io.IOException {
		byte[] data = connector.send();
		if (data != null)
			new com.veldarix.android.simple.download.CacheFile(server, localName).saveBytes(data, 0, data.length);
	}
	/** Menu pages: grid mode 1 = nine-grid; style 0/1 puts the home menus in a grid. */
	public int gridMode, style;
	/**
	 * Pages show a title (uiConfig.titleEnabled), as on the phone: the pad's big screen has none, its pages draw their own
	 * title row; product 1600 limits trade menus to account kind 2; the notice waits for activation.
	 */
	public boolean showTitle, restrictAccountKind, needsVerify;
	/** Product 1600's special build: the home page (1000) shows a back button. */
	public boolean isSpecial;
	/** The start-up exchange begins with the account handshake (action 2, link 3). */
	public boolean hasAccount = true;
	/** The pages load their data from the server (AppContext.isOnline() -> config.online). */
	public boolean online = true;
}
