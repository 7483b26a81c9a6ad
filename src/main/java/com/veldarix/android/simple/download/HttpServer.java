/*
 * Serves HTTP requests on a port picked when the class loads. Local-data, key/value, file and
 * update requests are answered directly, while data and binary requests go out over a socket link
 * chosen by selectDataSource. serve strips the local URL prefix, runs parseParams to replace
 * ($name) placeholders, then dispatches on the path prefix. Requests sent through Request return
 * null and leave the reply to ResponseCallback. Other paths are served from the /download cache
 * with Last-Modified and 304 handling, or fetched over channel 2 when not cached. Shared state
 * includes linkType (reset by each parseParams call, read by addCommonParams), dataSource,
 * savedMap, the dialog fields used by showDialog and onDialogButton, and the static savedList.
 */
package com.veldarix.android.simple.download;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.app.ViewGroupBase;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.tool.LogUtil;
import com.veldarix.android.simple.trade.WebTabPage;

import net.prinono.KeyValueStore;
import net.prinono.Request;
import net.prinono.SocketLink;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpServer extends HttpdBase
{
	/**
	 * Computed once when the class loads, so every instance and getLocalUrl use the same port; it
	 * is -1 if getAvailablePort found none.
	 */
	public static final int PORT = getAvailablePort();
	/**
	 * Static text of "name|value|\r\n" lines, loaded by the constructor from the cache file list
	 * and edited by updateSavedList; each new instance replaces it.
	 */
	private static String savedList = "";

	final String tag = "HttpServer";

	AppContext config = AppContext.getInstance();

	public ViewGroupBase view;

	public WebTabPage page;

	SocketLink dataSource;

	/**
	 * Per-instance store for /reqsavemap and /reqreadmap; it lives only as long as this server
	 * object.
	 */
	Map savedMap = new HashMap();

	final String xmlPath = "/reqxml";

	final String localPath = "/reqlocal";

	final String saveLocalPath = "/reqsavelocal";

	final String softTodoPath = "/reqsofttodo";

	final String binaryPath = "/reqbinary";

	final String saveMapPath = "/reqsavemap";

	final String readMapPath = "/reqreadmap";

	final String saveFilePath = "/reqsavefile";

	final String readFilePath = "/reqreadfile";

	/**
	 * Cache-Control max-age in seconds for cached files; the constructor sets it to "0" unless
	 * AppContext.isProguardBuild() returns true.
	 */
	private String maxAge = "1800";
	
	/**
	 * Channel selector for /reqxml requests: parseParams resets it to 1, a reqlinktype parameter
	 * overrides it, and addCommonParams reads it.
	 */
	private int linkType = 1;
	
	public static String getSavedList()
	{
		return savedList == null ? "" : savedList;
	}

	/**
	 * Removes the entry for str, then appends "str|str2|\r\n" only when z is true, so z false just
	 * deletes. Example: with "a|1|\r\nb|2|\r\n", calling ("b", "3", true) cuts "b|2|\r\n" and
	 * leaves "a|1|\r\nb|3|\r\n". The cut runs from the first match of str to the next CRLF; if no
	 * CRLF follows, nothing is removed.
	 */
	public static void updateSavedList(String str, String str2, boolean z)
	{
		int m;

		if (savedList == null)
		{
			savedList = "";
		}

		m = savedList.indexOf(str);
		if (m >= 0)
		{
			int n = savedList.indexOf("\r\n", m);
			if (n >= 0)
			{
				savedList = savedList.substring(0, m) + savedList.substring(n + 2, savedList.length());
			}
		}

		if (z)
		{
			String tempStr = str + "|" + str2 + "|\r\n";
			savedList = savedList + tempStr;			
		}
	}

	public static String getLocalUrl()
	{
		return "http://127.0.0.1:" + PORT;
	}

	// 获取空闲端口
	public static int getAvailablePort()
	{
		Random ran = new Random();
		// The start port lies between 10240 and 20239; ports are then tried upward one at a time.
		int port = 10240 + Math.abs(ran.nextInt(10000));

		while (port < 65000)
		{
			try
			{
				// Binding a UDP socket on the local host address is the probe; if the bind throws,
				// the next port is tried. The socket is closed at once, so the port is only known
				// to be free at this moment.
				DatagramSocket ds = new DatagramSocket(port, InetAddress.getLocalHost());
				ds.close();
				LogUtil.log("getAvailablePort", "getAvailablePort=" + port);

				return port;
			}
			catch (IOException ex)
			{
			}

			port += 1;
		}

		// Reached only when every port from the start up to 64999 failed.
		return -1;
	}

	protected Handler handler = new MessageHandler(this);

	String dialogTitle = "";

	String dialogMessage = "";

	AlertDialog.Builder alertBuilder;

	String pendingUrl = "";

	/**
	 * Rows of dialog buttons; onDialogButton reads column 1 of the row matched to the pressed
	 * button, then clears this field.
	 */
	String[][] buttons = null;

	JSONObject buttonResult = new JSONObject();

	DialogInterface.OnClickListener clickListener = new ButtonClickListener(this);

	public HttpServer(ViewGroupBase vb, WebTabPage wv) throws IOException
	{
		// Uses the static PORT chosen at class load, with the current directory as root.
		super(PORT, new File("."));

		view = vb;
		page = wv;

		// Overwrites the static list shared by all instances.
		savedList = new CacheFile(this, "").readFileList();

		if (!AppContext.isProguardBuild())
		{
			maxAge = "0";
		}
		
		LogUtil.log("bPackageWithProguard", "HttpServer.nMaxage=" + maxAge);
	}

	@Override
	public HttpResponse serve(HttpSession httpSession, String act, String str2, Properties properties, Properties parms, Properties files)
	{
		HttpResponse retval = null;

		String uri = act;
		// Absolute URLs pointing at this server are cut down to their path, so the prefix matching
		// below works on both forms.
		if (uri.startsWith(getLocalUrl()))
		{
			uri = uri.substring(getLocalUrl().length(), uri.length());
		}
		String action = uri;

		LogUtil.log(tag, str2 + " '" + action + "' ");
		
		// Must run before any handler, since it resolves placeholders and sets the linkType used
		// by selectDataSource and addCommonParams.
		parms = parseParams(parms);

		// Prefixes are tested in this order and the first match wins; a path that matches no
		// request prefix falls through to the static file branch.
		if (uri.startsWith(localPath))
		{
			String responseData = getLocalInfo(parms);

			retval = new HttpResponse(this, "200 OK", "application/json;charset=utf-8", responseData);
			retval.addHeader("Cache-Control", "no-cache");
		}
		else if (uri.startsWith(softTodoPath))
		{
			handleSoftTodo(parms);

			retval = new HttpResponse(this, "200 OK", "application/json;charset=utf-8", "");
			retval.addHeader("Cache-Control", "no-cache");
		}
		else if (uri.startsWith(saveMapPath))
		{
			saveMap(parms);

			retval = new HttpResponse(this, "200 OK", "application/json;charset=utf-8", "");
			retval.addHeader("Cache-Control", "no-cache");
		}
		else if (uri.startsWith(readMapPath))
		{
			String responseData = readMap(parms);

			retval = new HttpResponse(this, "200 OK", "application/json;charset=utf-8", responseData);
			retval.addHeader("Cache-Control", "no-cache");
		}
		else if (uri.startsWith(saveFilePath))
		{
			String responseData = "";
			responseData = saveFile(parms);

			retval = new HttpResponse(this, "200 OK", "application/json;charset=utf-8", responseData);
			retval.addHeader("Cache-Control", "no-cache");
		}
		else if (uri.startsWith(readFilePath))
		{
			String responseData = "";
			responseData = readFile(parms);

			retval = new HttpResponse(this, "200 OK", "application/octet-stream", responseData);
			retval.addHeader("Cache-Control", "no-cache");
		}
		else if (action.startsWith(xmlPath))
		{
			// The reply arrives asynchronously: ResponseCallback holds the session, and this
			// method returns null.
			selectDataSource(linkType);

			page.setLoading(true, true, 0);

			Request req = new Request(LinkRequest.selectChannel(linkType), 0, new ResponseCallback(this, httpSession));

			fillRequest(req, parms);

			req.send();

			retval = null;
		}
		else if (action.startsWith(binaryPath))
		{
			page.setLoading(true, true, 0);
			// Binary downloads use source type 2, which is the tertiary channel when a binary link
			// exists.
			int sourceType = 2;
			selectDataSource(sourceType);
			LogUtil.log(tag, "reqbinary:" + dataSource.getHost());
			String fileName = (String) parms.get("filename");
			String fileType = (String) parms.get("filetype");

			// An empty filename gives a null response.
			if (AppUtils.isEmpty(fileName))
			{
				retval = null;
			}
			else
			{
				int pos = fileName.lastIndexOf(".");
				if (pos >= 0)
				{
					fileName = 0 + fileName.substring(pos, fileName.length());
				}

				String fileLocalName = "/download/templefiles/" + fileName;

				Connector requestData = null;

				try
				{
					// Exceptions from building the connector or starting the download are
					// swallowed; the 200 reply below is sent either way.
					requestData = new Connector(dataSource.getHost(), dataSource.getPort(), action, str2, properties, parms, files, false);

					AppContext.config.downloadFile(this, requestData, fileLocalName, fileName, fileType);
				}
				catch (Exception e)
				{

				}

				page.setLoading(true, true, 100);

				retval = new HttpResponse(this, "200 OK", "application/json;charset=utf-8", "");
				retval.addHeader("Cache-Control", "no-cache");
			}
		}
		else if (hasParentSegment(action))
		{
			// Paths containing a ".." segment are refused before the cache lookup builds a file
			// name from them.
			retval = new HttpResponse(this, "404 Not Found", "text/plain", "");
			retval.addHeader("Cache-Control", "no-cache");
		}
		else
		{
			// Every other path maps into the local /download cache, e.g. "/x/a.html" becomes
			// "/download/x/a.html".
			String fileName = "/download" + action;

			CacheFile file = new CacheFile(this, fileName);
			if (file.isCached())
			{
				String strMod = file.getLastModified();

				String inm = properties.getProperty("if-modified-since");
				LogUtil.log(tag, "========if-modified-since : " + inm);
				// The header must equal the stored Last-Modified text exactly; any difference, or
				// a missing header, sends the full file.
				if (strMod.equals(inm))
				{
					LogUtil.log(tag, "cache succ");

					retval = new HttpResponse(this, "304 Not Modified", getMimeType(file.getExtension()), "");
					retval.addHeader("Last-Modified", strMod);
					retval.addHeader("Cache-Control", "max-age=" + maxAge);
				}
				else
				{
					LogUtil.log(tag, "file exists");

					// The upper-case extension is matched against CacheFile.textTypes in
					// createResponse, while the lower-case form picks the MIME type.
					retval = createResponse(file, "200 OK", file.extension.toUpperCase(), file.openStream(), file.getExtension(), strMod);
				}
			}
			else
			{
				LogUtil.log(tag, "req file from internet:" + fileName);
				// Uncached files are requested over channel 2 with action 0xFF and a ".d" suffix
				// on the name; ResponseCallback receives the CacheFile so it can store the result.
				Request req = new Request(LinkRequest.selectChannel(2), 0xFF, new ResponseCallback(this, httpSession, file));

				parms.setProperty("action", 0xFF + "");
				parms.setProperty("filename", fileName + ".d");
				fillRequest(req, parms);
				req.send();

				retval = null;
			}
		}

		return retval;
	}
	
	public HttpResponse createResponse(CacheFile file, String msg, String name, InputStream stream, String contentType, String strMod)
	{
		HttpResponse retval = null;

		// A null stream for an HTML file drops the cached copy, so the next request fetches it
		// again, and returns an error page with the caller's status text.
		if (stream == null && (name.equals("HTM") || name.equals("HTML")))
		{
			if (file.isCached())
			{
				file.removeSourceFile();
			}

			StringBuilder strError = new StringBuilder();
			strError.append("<HTML><HEAD><TITLE>访问出错</TITLE></HEAD>\r\n");
			strError.append("<BODY><font color=#ededed><H1>404 Not Found</H1>The requested URL was not found on this server.</font></BODY>\r\n");
			strError.append("</HTML>");

			retval = new HttpResponse(this, msg, getMimeType(contentType), strError.toString());
		}
		else
		{
			boolean blDefs = false;

			retval = new HttpResponse(this, msg, getMimeType(contentType), stream);
			
			// Types listed in CacheFile.textTypes get a gzip Content-Encoding header, and their
			// stream is passed through as stored.
			for (String temp: CacheFile.textTypes)
			{
				if (temp.equals(name))
				{
					blDefs = true;
					break;
				}
			}
			
			if (blDefs)
			{
				retval.addHeader("Content-Encoding", "gzip");
			}

			retval.addHeader("Last-Modified", strMod);
			retval.addHeader("Cache-Control", "max-age=" + maxAge);
		}

		LogUtil.log(tag, "Response");

		return retval;
	}

	/**
	 * Maps an extension in any case to a MIME type, e.g. "PNG" gives "image/png"; null gives ""
	 * and any unknown extension gives "application/binary".
	 */
	public String getMimeType(String contentType)
	{
		String ret = "";
		if (contentType == null)
		{
			ret = "";
		}
		else
		{
			ret = contentType.toLowerCase();

			if (ret.equals("htm") || ret.equals("html"))
			{
				ret = "text/html";
			}
			else if (ret.equals("gif"))
			{
				ret = "image/gif";
			}
			else if (ret.equals("bmp"))
			{
				ret = "image/bmp";
			}
			else if (ret.equals("jpg") || ret.equals("jpeg"))
			{
				ret = "image/jpeg";
			}
			else if (ret.equals("txt"))
			{
				ret = "text/plain";
			}
			else if (ret.equals("css"))
			{
				ret = "text/css";
			}
			else if (ret.equals("wav"))
			{
				ret = "audio/x-wav";
			}
			else if (ret.equals("ico"))
			{
				ret = "image/x-icon";
			}
			else if (ret.equals("pdf"))
			{
				ret = "application/pdf";
			}
			else if (ret.equals("png"))
			{
				ret = "image/png";
			}
			else if (ret.equals("xml"))
			{
				ret = "text/xml";
			}
			else if (ret.equals("xhtml"))
			{
				ret = "application/xhtml+xml";
			}
			else if (ret.equals("js"))
			{
				ret = "text/javascript";
			}
			else if (ret.equals("doc"))
			{
				ret = "application/msword";
			}
			else
			{
				ret = "application/binary";
			}
		}

		return ret;
	}

	// Replaces ($name) placeholders in the parameter values with runtime values
	public Properties parseParams(Properties p1)
	{
		// Edits and returns the same Properties object the caller passed in.
		Properties retval = p1;

		Enumeration<?> samKeys = p1.propertyNames();

		// Reset on each call so that a reqlinktype from an earlier request does not carry over.
		linkType = 1;
		
		// Read before the loop because the enumeration order is not fixed; account placeholders
		// seen before the tokentype key still use the requested type.
		int tokentype = AppUtils.toInt(p1.getProperty("tokentype", "0"));
		if (!p1.containsKey("tokentype"))
		{
			// Guarantees that fillRequest and saveMap see a tokentype, defaulting to
			// normal-account mode.
			p1.setProperty("tokentype", "0");
		}

		while (samKeys.hasMoreElements())
		{
			String key = (String) samKeys.nextElement();
			String value = p1.getProperty(key);

			String newValue = "";
			// Values without a placeholder are kept unchanged; only these control keys are acted
			// on.
			if (value == null || value.indexOf("($") < 0)
			{					
				String lkey = key.toLowerCase();
				if(lkey.equals("reqlinktype"))
				{
					linkType = AppUtils.toInt(value);
				}
				else if(lkey.equals("scrolltotop"))
				{
					if ("1".equals(value))
					{
						// A value of "1" refreshes the page.
						page.refresh();
					}
				}
				else if(lkey.equals("tokentype"))
				{
					tokentype = AppUtils.toInt(value);
				}
				
				continue;
			}

			// Each pass copies the text before the next "($", substitutes the name up to the
			// following ")", and drops the consumed part. Example: "a($reqno)b($xyz)" becomes "a"
			// + current millis + "b($xyz)", since unknown names are copied verbatim.
			while (true)
			{
				int pos1 = value.indexOf("($");
				if (pos1 < 0)
				{
					break;
				}

				newValue = newValue + value.substring(0, pos1);

				int pos2 = value.indexOf(")", pos1);
				if (pos2 <= pos1)
				{
					newValue = newValue.substring(0, newValue.length() - pos1);
					break;
				}

				String sysvar = value.substring(pos1 + 2, pos2).toLowerCase();


				if (sysvar.equals("mobilecode"))
				{
					newValue = newValue + AppContext.mobileCode;
				}
				else if(sysvar.equals("checkkey"))
				{
					newValue = newValue + AppContext.checkKey;
				}
				else if (sysvar.equals("cfrom") || sysvar.equals("from"))
				{
					newValue = newValue + AppContext.getInstance().cfrom;
				}
				else if (sysvar.equals("tfrom"))
				{
					newValue = newValue + AppContext.config.tfrom;
				}
				else if (sysvar.equals("upversion"))
				{
					newValue = newValue + AppContext.version;
				}
				else if (sysvar.equals("localversion"))
				{
					newValue = newValue + "[20130924]001";
				}
				else if (sysvar.equals("devicemodel"))
				{
					newValue = newValue + Build.MODEL + " Android " + Build.VERSION.RELEASE;
				}
				else if (sysvar.equals("account"))
				{
					// tokentype 0 reads the normal account and 1 the trade account; any other
					// type, or a null account, adds nothing.
					switch (tokentype)
					{
					case 0:
						if (AppContext.normalAccount != null)
						{
							newValue = newValue + AppContext.normalAccount.account;
						}
						break;
					case 1:
						if (AppContext.tradeAccount != null)
						{
							newValue = newValue + AppContext.tradeAccount.account;
						}
						break;
					}

				}
				else if (sysvar.equals("accounttype"))
				{
					switch (tokentype)
					{
					case 0:
						if (AppContext.normalAccount != null)
						{
							newValue = newValue + AppContext.normalAccount.accountType;
						}
						break;
					case 1:
						if (AppContext.tradeAccount != null)
						{
							newValue = newValue + AppContext.tradeAccount.accountType;
						}
						break;
					}

				}
				else if (sysvar.equals("password"))
				{
					switch (tokentype)
					{
					case 0:
						if (AppContext.normalAccount != null)
						{
							newValue = newValue + AppContext.normalAccount.password;
						}
						break;
					case 1:
						if (AppContext.tradeAccount != null)
						{
							newValue = newValue + AppContext.tradeAccount.password;
						}
						break;
					}

				}
				else if (sysvar.equals("fund_account"))
				{
					// Uses the normal account whatever the tokentype.
					if (AppContext.normalAccount != null)
					{
						newValue = newValue + AppContext.normalAccount.fundAccount;
					}
				}
				else if (sysvar.equals("yybcode"))
				{
					switch (tokentype)
					{
					case 0:
						if (AppContext.normalAccount != null)
						{
							newValue = newValue + AppContext.normalAccount.branchCode;
						}
						break;
					case 1:
						if (AppContext.tradeAccount != null)
						{
							newValue = newValue + AppContext.tradeAccount.branchCode;
						}
						break;
					}

				}
				else if (sysvar.equals("token"))
				{
					// Token has a third mode, 2, which the account fields lack.
					switch (tokentype)
					{
					case 0:
						newValue = newValue + LinkRequest.token;
						break;
					case 1:
						newValue = newValue + LinkRequest.tokenMode1;
						break;
					case 2:
						newValue = newValue + LinkRequest.tokenMode2;
						break;
					}

				}
				else if (sysvar.equals("usercode"))
				{
					switch (tokentype)
					{
					case 0:
						if (AppContext.normalAccount != null)
						{
							newValue = newValue + AppContext.normalAccount.userCode;
						}
						break;
					case 1:
						if (AppContext.tradeAccount != null)
						{
							newValue = newValue + AppContext.tradeAccount.userCode;
						}
						break;
					}

				}
				else if (sysvar.equals("khbranch"))
				{
					switch (tokentype)
					{
					case 0:
						if (AppContext.normalAccount != null)
						{
							newValue = newValue + AppContext.normalAccount.customerBranch;
						}
						break;
					case 1:
						if (AppContext.tradeAccount != null)
						{
							newValue = newValue + AppContext.tradeAccount.customerBranch;
						}
						break;
					}

				}
				else if (sysvar.equals("oskey"))
				{
					switch (tokentype)
					{
					case 0:
						if (AppContext.normalAccount != null)
						{
							newValue = newValue + AppContext.normalAccount.osKey;
						}
						break;
					case 1:
						if (AppContext.tradeAccount != null)
						{
							newValue = newValue + AppContext.tradeAccount.osKey;
						}
						break;
					}

				}
				else if (sysvar.equals("maxcount"))
				{
					// The number of rows that fit the chart, e.g. height 600 with row height 40
					// gives 15; it is 10 when there is no view.
					int count = 10;

					if (view != null)
					{
						count = view.chartRect.getHeight() / AppContext.getInstance().getRowHeight();
					}

					newValue = newValue + count;
				}
				else if (sysvar.equals("stockcode"))
				{
					newValue = newValue + FormBase.stockCode;
				}
				else if (sysvar.equals("stockname"))
				{
					newValue = newValue + FormBase.stockName;
				}
				else if (sysvar.equals("selfstocklist"))
				{
					// Loads the stock list first if it is empty.
					if (AppUtils.isEmptyList(AppContext.userStockList))
					{
						AppContext.getInstance().loadSelfStockList();
					}
					newValue = newValue + AppContext.getInstance().getSelfStockString(AppContext.userStockList);
				}
				else if (sysvar.equals("reqno"))
				{
					newValue = newValue + System.currentTimeMillis();
				}
				else
				{
					newValue = newValue + value.substring(pos1, pos2 + 1);
				}

				value = value.substring(pos2 + 1, value.length());
			}

			// Text after the last placeholder is appended.
			if (value.length() > 0)
			{
				newValue = newValue + value;
			}

			p1.setProperty(key, newValue);
		}

		retval = p1;

		return retval;

	}

	/**
	 * Copies every entry of a KeyValueStore into a JSON object with upper-case keys; the GRID
	 * entry is split on CRLF into an array stored as "GRID0". A JSONException stops the copy and
	 * returns what was built so far.
	 */
	public JSONObject toJson(KeyValueStore root)
	{
		JSONObject retval = new JSONObject();

		Iterator<?> samKeys = root.entries.keySet().iterator();

		try
		{
			LogUtil.log("AjaxRequest", "Ans start################################");
			while (samKeys.hasNext())
			{
				String key = samKeys.next().toString();
				String value = root.getString(key);

				if (key.toUpperCase().equals("GRID"))
				{
					String[] gridrows = value.split("\r\n");

					JSONArray mJSONArray = new JSONArray();
					for (int i = 0; i < gridrows.length; i++)
					{
						mJSONArray.put(gridrows[i]);
					}

					retval.put(key.toUpperCase() + "0", mJSONArray);
				}
				else
				{
					retval.put(key.toUpperCase(), value);
				}

				LogUtil.log("AjaxRequest", key + "=" + value);
			}
			LogUtil.log("AjaxRequest", "Ans end################################");
		}
		catch (JSONException e1)
		{
		}

		return retval;
	}

	/**
	 * Maps a source type to a channel: 0 gives primary, 2 gives tertiary if a binary link exists,
	 * 3 gives secondary if set, and anything else, including the default 1, gives the fallback
	 * channel when an extended link exists. Each case falls back to the primary channel otherwise.
	 */
	public void selectDataSource(int iSourceType)
	{
		switch(iSourceType)
		{
		case 0:			
			dataSource = AppUtils.primaryChannel;
			break;
		case 2:
			if (AppContext.config.hasBinaryLink())
			{
				dataSource = AppUtils.tertiaryChannel;
			}
			else
			{
				dataSource = AppUtils.primaryChannel;
			}
			break;
		case 3:
			dataSource = AppUtils.secondaryChannel;
			if (dataSource == null)
			{
				dataSource = AppUtils.primaryChannel;
			}
			break;
		default:
			if (AppContext.config.hasExtendedLink())
			{
				dataSource = AppUtils.fallbackChannel;
			}
			else
			{
				dataSource = AppUtils.primaryChannel;
			}					
			break;
		}
	}

	/**
	 * Adds the fields every outgoing request carries; fillRequest skips the same keys from page
	 * input, so these values win. Token types 1 and 2 pick the other tokens, and any other value
	 * picks the default.
	 */
	public void addCommonParams(Request req, String strAction, int iTokenType, boolean blMoblieCode)
	{
		req.action = AppUtils.toInt(strAction);
		LogUtil.log("AjaxRequest", "action=" + strAction);

		// False when the page supplied a usable MobileCode, which fillRequest has already set.
		if (blMoblieCode)
		{
			String strValue = AppContext.mobileCode;
			req.setParam("MobileCode", strValue);
			LogUtil.log("AjaxRequest", "MobileCode=" + strValue);
		}

		req.setParam("MobileType", "3");

		String strValue = AppContext.getInstance().cfrom;
		req.setParam("cfrom", strValue);
		LogUtil.log("AjaxRequest", "cfrom=" + strValue);

		strValue = AppContext.config.tfrom;
		req.setParam("tfrom", strValue);
		LogUtil.log("AjaxRequest", "tfrom=" + strValue);

		String strToken;
		switch (iTokenType)
		{
		case 1:
			strToken = LinkRequest.tokenMode1;
			break;
		case 2:
			strToken = LinkRequest.tokenMode2;
			break;
		default:
			strToken = LinkRequest.token;
			break;
		}

		req.setParam("Token", strToken);
		LogUtil.log("AjaxRequest", "Token=******");

		// The normal account number is added only for product code 1600 on link type 1, and not
		// for actions 100 and 104.
		if (AppContext.config.productCode == 1600 && linkType == 1)
		{
			if (AppContext.normalAccount != null && req.action != 100 && req.action != 104)
			{
				strValue = AppContext.normalAccount.account;
				req.setParam("Account", strValue);
			}
		}
	}

	/**
	 * Expects parameters already passed through parseParams; copies them into the request and
	 * finishes with addCommonParams. action and tokentype are taken aside rather than sent as
	 * fields.
	 */
	public void fillRequest(Request retV, Properties p1)
	{
		LogUtil.log("AjaxRequest", "req start=============================");
		Enumeration<?> samKeys = p1.propertyNames();

		String action = "";
		int tokentype = 0;
		boolean blMoblieCode = true;
		while (samKeys.hasMoreElements())
		{
			String key = (String) samKeys.nextElement();
			String value = p1.getProperty(key);
			String lkey = key.toLowerCase();

			if (lkey.equals("action"))
			{
				action = value;
			}
			else if (lkey.equals("tokentype"))
			{
				tokentype = AppUtils.toInt(value);
			}
			else if (lkey.equals("address") || lkey.equals("defaultport") || lkey.equals("mobiletype") || lkey.equals("cfrom") || lkey.equals("tfrom") || lkey.equals("token") || lkey.equals("zlib"))
			{
				// these are set by addCommonParams
			}
			else
			{
				if (lkey.equals("mobilecode"))
				{
					// A MobileCode is used only if it is non-empty and not an unresolved "($...)"
					// placeholder; otherwise addCommonParams supplies the device value.
					if (!AppUtils.isEmpty(value) && (value.indexOf("($") < 0 ||  value.indexOf(")") <= 0))
					{
						retV.setParam(key, value);
						LogUtil.log("AjaxRequest", key + "=" + value);
						blMoblieCode = false;
					}
				}
				else
				{
					retV.setParam(key, value);
					// The value of any key containing "password" is masked in the log.
					LogUtil.log("AjaxRequest", key + "=" + (lkey.indexOf("password") >= 0 ? "******" : value));
				}
			}
		}

		addCommonParams(retV, action, tokentype, blMoblieCode);
		
		LogUtil.log("AjaxRequest", "req end=============================");
	}

	public void setPage(WebTabPage target)
	{
		page = target;
	}

	public String getRemoteUrl(String strUrl)
	{
		if (dataSource == null)
		{
			selectDataSource(0);
		}

		String url = "http://" + dataSource.getHost() + ":" + dataSource.getPort() + strUrl;

		if (!url.endsWith(".d"))
		{
			url += ".d";
		}

		return url;
	}

	/**
	 * Answers only the recognised keys the page asks for, with upper-case names; request values
	 * are ignored and unknown keys are skipped. Normal-account fields are left out when there is
	 * no normal account.
	 */
	public String getLocalInfo(Properties p1)
	{
		JSONObject retV = new JSONObject();
		Enumeration<?> samKeys = p1.propertyNames();
		try
		{
			while (samKeys.hasMoreElements())
			{
				String key = (String) samKeys.nextElement();
				String value = p1.getProperty(key);
				String lkey = key.toLowerCase();

				if (lkey.equals("username"))
				{
					if (AppContext.normalAccount != null)
					{
						retV.put(lkey.toUpperCase(), AppContext.normalAccount.userName);
					}
				}
				else if (lkey.equals("lastnetaddr"))
				{
					if (AppContext.normalAccount != null)
					{
						retV.put(lkey.toUpperCase(), AppContext.normalAccount.lastNetAddress);
					}
				}
				else if (lkey.equals("tztfundaccount"))
				{
					if (AppContext.normalAccount != null)
					{
						retV.put(lkey.toUpperCase(), AppContext.normalAccount.fundAccount);
					}
				}
				else if (lkey.equals("mobilecode"))
				{
					retV.put(lkey.toUpperCase(), AppContext.mobileCode);
				}
				else if (lkey.equals("appname"))
				{
					retV.put(lkey.toUpperCase(), AppContext.appConfig.titleText);
				}
				else if (lkey.equals("upversion"))
				{
					retV.put(lkey.toUpperCase(), AppContext.version);
				}
				else if (lkey.equals("localversion"))
				{
					retV.put(lkey.toUpperCase(), "[20130924]001");
				}
				else if (lkey.equals("tfrom"))
				{
					retV.put(lkey.toUpperCase(), AppContext.config.tfrom);
				}
			}
		}
		catch (Exception e1)
		{

		}

		return retV.toString();

	}

	/**
	 * Sends the value of the chosen button to the page through the javascript function
	 * onAlertReturn. Positive maps to the first row, neutral to the second-to-last and negative to
	 * the last; with three rows that is 0, 1 and 2.
	 */
	public void onDialogButton(int which)
	{
		try
		{
			LogUtil.log(tag, "which=" + which);
			String button = "";

			if (buttons != null && buttons.length > 0)
			{
				switch (which)
				{
				case DialogInterface.BUTTON_POSITIVE:
					button = buttons[0][1];
					break;
				case DialogInterface.BUTTON_NEUTRAL:
					button = buttons[buttons.length - 2][1];
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					button = buttons[buttons.length - 1][1];
					break;
				}

				buttonResult.put("BUTTON", button);
				page.webView.loadUrl("javascript:onAlertReturn('" + buttonResult.toString() + "')");
			}

		}
		catch (Exception e)
		{
			LogUtil.log(tag, LogUtil.stackTrace(e));
		}
		finally
		{
			// Cleared whatever happens, so a later click without new buttons sends nothing.
			buttons = null;
			buttonResult = new JSONObject();
		}
	}
	//webview是data变量到p1里面，通过p1得到对应参数的值
	public void handleSoftTodo(Properties p1)
	{
		// Keys are matched ignoring case. A tztForceUpdateSoft above 0 starts an update from
		// tztUrl after all keys are read, with type 2 passed as the forced flag; an error on any
		// key is ignored.
		Enumeration<?> samKeys = p1.propertyNames();
		String strConfig = "";
		int type = 0;

		try
		{
			while (samKeys.hasMoreElements())
			{
				try
				{
					String key = (String) samKeys.nextElement();
					String value = p1.getProperty(key);

					if (key.toLowerCase().equals("SaveShareSetting".toLowerCase()))
					{
						AppContext.getInstance().shareEnabled = value.equals("1");
					}
					else if (key.toLowerCase().equals("tztForceUpdateSoft".toLowerCase()))
					{
						type = AppUtils.toInt(value);
					}
					else if (key.toLowerCase().equals("tztUrl".toLowerCase()))
					{
						strConfig = value;
					}

				}
				catch (Exception e1)
				{

				}
			}

			if (type > 0)
			{
				AppContext.getInstance().updateSoftware(AppContext.mainActivity, strConfig, type == 2, view);
			}
		}
		catch (Exception e1)
		{

		}
	}

	/**
	 * Returns the saved value for each parameter name the page sends; the values sent with those
	 * names are ignored.
	 */
	public String readMap(Properties p1)
	{
		JSONObject retV = new JSONObject();
		Enumeration<?> samKeys = p1.propertyNames();
		try
		{
			while (samKeys.hasMoreElements())
			{
				try
				{
					String key = (String) samKeys.nextElement();
					String value = (String) savedMap.get(key);

					retV.put(key, value);
				}
				catch (Exception e)
				{

				}
			}
		}
		catch (Exception e1)
		{

		}

		return retV.toString();
	}

	/**
	 * alertBuilder must be set before this is called; an empty dialogTitle falls back to a fixed
	 * default title.
	 */
	public void showDialog()
	{

		AlertDialog dialog = alertBuilder.create();
		String title = "提示信息";
		if (!AppUtils.isEmpty(dialogTitle))
			title = dialogTitle;

		dialog.setTitle(title);
		dialog.setMessage(dialogMessage);
		dialog.show();
	}

	/**
	 * Stores every parameter and replaces earlier values; this includes the tokentype that
	 * parseParams adds.
	 */
	public void saveMap(Properties p1)
	{
		Enumeration<?> samKeys = p1.propertyNames();
		try
		{
			while (samKeys.hasMoreElements())
			{
				try
				{
					String key = (String) samKeys.nextElement();
					String value = p1.getProperty(key);

					if (savedMap.containsKey(key))
					{
						savedMap.remove(key);
					}

					savedMap.put(key, value);

				}
				catch (Exception e1)
				{

				}
			}
		}
		catch (Exception e1)
		{

		}
	}

	/**
	 * Returns {"ERRORNO":0} on success and -1 for an empty name, a ".." segment or a write error.
	 * The name InfoCenterMyNews goes to the favorites store instead of a file.
	 */
	public String saveFile(Properties p1)
	{
		JSONObject retV = new JSONObject();
		Enumeration<?> samKeys = p1.propertyNames();
		String content = "", fileName = "";

		try
		{
			while (samKeys.hasMoreElements())
			{
				String key = (String)samKeys.nextElement();
				String value = p1.getProperty(key);
				String lkey = key.toLowerCase();

				if (lkey.equals("filename"))
				{
					fileName = value;
				}

				else if (lkey.equals("content"))
				{
					content = value;
				}
			}

			if (!AppUtils.isEmpty(fileName) && fileName.equals("InfoCenterMyNews"))
			{
				AppContext.saveFavorites(content);

				retV.put("ERRORNO", 0);

				return retV.toString();
			}
			
			int iErrorNo;
			
			try
			{
				if (!AppUtils.isEmpty(fileName) && !hasParentSegment(fileName))
				{
					// Fully qualified because the unqualified CacheFile in this package is the
					// download cache class used by serve.
					com.veldarix.android.simple.base.CacheFile file = new com.veldarix.android.simple.base.CacheFile(fileName, true);

					try
					{
						// getBytes uses the platform default charset; readFile decodes with the
						// same default.
						file.write(content.getBytes());
					}
					finally
					{
						// Closed even if the write throws.
						file.close();
					}

					iErrorNo = 0;
				}
				else
				{
					iErrorNo = -1;
				}
			}
			catch (Exception e)
			{
				iErrorNo = -1;
			}
			
			retV.put("ERRORNO", iErrorNo);
		}
		catch (Exception e1)
		{

		}

		return retV.toString();
	}

	/**
	 * Returns JSON with ERRORNO and the text under GRID; an empty file leaves GRID empty.
	 * InfoCenterMyNews returns the favorites text directly, not wrapped in JSON.
	 */
	public String readFile(Properties p1)
	{
		String content = "";
		JSONObject retV = new JSONObject();
		Enumeration<?> samKeys = p1.propertyNames();
		String fileName = "";

		try
		{
			while (samKeys.hasMoreElements())
			{
				String key = (String)samKeys.nextElement();
				String value = p1.getProperty(key);

				if (key.toLowerCase().equals("filename"))
				{
					fileName = value;
				}
			}

			if (!AppUtils.isEmpty(fileName) && fileName.equals("InfoCenterMyNews"))
			{
				return AppContext.loadFavorites();
			}

			int iErrorNo;

			try
			{
				if (!AppUtils.isEmpty(fileName) && !hasParentSegment(fileName))
				{
					com.veldarix.android.simple.base.CacheFile file = new com.veldarix.android.simple.base.CacheFile(fileName, false);
					byte[] tempData;
					try
					{
						tempData = file.read();
					}
					finally
					{
						file.close();
					}

					if (tempData != null && tempData.length > 0)
					{
						content = new String(tempData);
					}

					iErrorNo = 0;
				}
				else
				{
					iErrorNo = -1;
				}
			}
			catch (Exception e)
			{
				iErrorNo = -1;
			}
			retV.put("ERRORNO", iErrorNo);
			retV.put("GRID", content);
		}
		catch (Exception e1)
		{

		}

		return retV.toString();
	}

	/**
	 * True when any segment split on / or \ is exactly "..", e.g. "a/../b" is true but "a..b" is
	 * false; null gives false.
	 */
	private static boolean hasParentSegment(String path)
	{
		if (path == null)
		{
			return false;
		}

		for (String part : path.split("[/\\\\]"))
		{
			if (part.equals(".."))
			{
				return true;
			}
		}

		return false;
	}
}
