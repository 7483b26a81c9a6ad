/*
 * Asks for a phone number and checks it through the link request cycle. The constructor loads any
 * saved number, builds the form and looks up the telephony service. verifyPhone saves a valid
 * number and calls requestPage, whose 2001 branch either sends a request or falls back to
 * showSetupPage. Replies come back through showError, handleReply and showResult, which set the
 * shared AppContext login state and saved phone and open dialogs. onDialogResult then acts on the
 * user's choice, and onPrepare picks an SMS channel from the parsed records to hand to the system
 * SMS app.
 */
package com.veldarix.android.simple.config.htscui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renronor.R;
import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.app.MyScrollView;
import com.veldarix.android.simple.app.PadViewGroup;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.tztEditText;
import com.veldarix.android.simple.tool.LogUtil;
import com.veldarix.android.simple.trade.BaseTradePage;

import java.util.Iterator;

/**
 * Phone number verification page; the user verifies by sending an SMS.
 */
public class SmsVerifyView extends BaseTradePage
{
	/**
	 * The saved phone is loaded before buildView so the input can be filled with it. The
	 * listener fields are initialized before this body runs, so buildView can attach them.
	 */
	public SmsVerifyView(Activity parent, View parentView,int nID, PageContext pageKey)
	{
		super(parent, parentView, nID, pageKey);

		// Stores the id so that requestPage can switch on it later.
		viewState.pageId = nID;

		// Stored data is read only when the in-memory copy is empty, so a number already set this
		// session is kept.
		if(AppUtils.isEmpty(AppContext.savedPhone))
		{
			AppContext.loadPhone(AppContext.context);
		}

		buildView();

		// 49 is Gravity.TOP | Gravity.CENTER_HORIZONTAL (48 | 1), so content sits at the top and
		// is centered across.
		setGravity(49);

		// The lookup is tried only when no manager is set yet. A failure is printed and leaves it
		// null, and getSimType reads it later.
		if (telephonyManager == null)
		{
			try
			{
				telephonyManager = (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private boolean sendVerifySms()
	{
		SmsManager localSmsManager = SmsManager.getDefault();
		java.util.ArrayList<String> localArrayList = localSmsManager.divideMessage("DEMO");
		try
		{
			Iterator<String> localIterator = localArrayList.iterator();
			while (localIterator.hasNext())
			{
				localSmsManager.sendTextMessage("90000", null, (String) localIterator.next(), null, null);
			}

			showToast("发送成功", 0);
			return true;
		} catch (Exception localException)
		{
			showToast("发送失败", 0);
		}
		return true;
	}

	@Override
	public void buildView()
	{
		// Clears existing children first, so calling buildView again does not add the views
		// twice.
		this.removeAllViews();

		// When parentView is a MyScrollView, no inner ScrollView is built and all views go straight
		// into this page. Otherwise they go into a vertical layout wrapped in a new ScrollView.
		if (parentView instanceof MyScrollView)
		{
			contentLayout = null;
			scrollView = null;
			hasScroll = true;
		} else
		{
			hasScroll = false;
			this.contentLayout = new LinearLayout(getContext());
			this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			this.scrollView = new ScrollView(getContext());
			this.scrollView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, getPageHeight()));
			this.contentLayout.setOrientation(LinearLayout.VERTICAL);
			this.contentLayout.setVerticalScrollBarEnabled(false);
			this.contentLayout.setHorizontalScrollBarEnabled(false);
			this.scrollView.addView(this.contentLayout);
		}

		// setLines(2) fixes the title at two text rows whether or not the text needs both.
		titleText = createTitleView("系统检测到您是首次使用本软件进行委托交易,请输入手机号码验证:");
		titleText.setTextColor(getResources().getColor(R.color.tzt_default));
		titleText.setSingleLine(false);
		titleText.setLines(2);

		// The info bar exists only when not on a phone layout; otherwise it stays null and is
		// skipped when views are added below.
		if(!AppContext.config.isPhone)
			infoBar = createInfoBar();

		headerGroup = createRow(AppUtils.getResourceId(getContext(),"tzt_tablegroupcellheader"), 1);
		phoneInput = createEditText("输入手机号码",LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Fills the input with AppContext.savedPhone, which the constructor may have just loaded.
		phoneInput.setText(AppContext.savedPhone);
		footerGroup = createRow(AppUtils.getResourceId(getContext(),"tzt_tablegroupcellfooter"),2);
		verifyButton = createButton("验证",LinearLayout.LayoutParams.FILL_PARENT, 0);
		verifyButton.setBackgroundResource(AppUtils.getResourceId(getContext(),"tzt_tradebtnbg"));
		verifyButton.setOnClickListener(verifyClickListener);

		sendRow = createRow(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		this.sendRow.setPadding(0, 0, 0, 0);
		this.sendRow.setOrientation(LinearLayout.HORIZONTAL);
		// Gravity 3 is Gravity.LEFT, applied both to the row's contents and to the row within its
		// parent.
		this.sendRow.setGravity(3);
		LinearLayout.LayoutParams localLayoutParams;
		localLayoutParams = (LinearLayout.LayoutParams) this.sendRow.getLayoutParams();
		localLayoutParams.gravity = 3;
		this.sendRow.setLayoutParams(localLayoutParams);

		this.sendSmsButton = createButton("发送短信",LinearLayout.LayoutParams.WRAP_CONTENT,0);
		this.sendSmsButton.setOnClickListener(this.sendClickListener);

		this.hintLabel = new TextView(AppContext.context);
		this.hintLabel.setText("提示:");
		this.hintLabel.setTextSize(14.0F);
		this.hintLabel.setTextColor(getResources().getColor(R.color.tzt_orange));

		this.stepOneText = createTextView("1、验证前请先", 0, 0, LinearLayout.LayoutParams.MATCH_PARENT, 0);
		this.stepOneText.setGravity(3);
		this.stepOneText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.stepOneText.setSingleLine(false);
		this.stepOneText.setTextColor(getResources().getColor(R.color.tzt_default));

		Object localObject = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.sendNumberText = createTextView("DEMO到90000", 0, 0, LinearLayout.LayoutParams.MATCH_PARENT, 0);
		this.sendNumberText.setLayoutParams(((ViewGroup.LayoutParams) localObject));
		this.sendNumberText.setSingleLine(false);
		this.sendNumberText.setTextColor(getResources().getColor(R.color.tzt_orange));
		// Recolors only the separator character. In "DEMO到90000", indexOf gives 4 and k is 5, so
		// the span covers [4,5) in the default color while the rest stays orange. 33 is
		// Spannable.SPAN_EXCLUSIVE_EXCLUSIVE.
		String str = this.sendNumberText.getText().toString();
		int j = str.indexOf("到");
		int k = j + 1;
		SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder(str);
		ForegroundColorSpan localForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.tzt_default));
		localSpannableStringBuilder.setSpan(localForegroundColorSpan, j, k, 33);
		this.sendNumberText.setText(localSpannableStringBuilder);

		// The row reads left to right as the prefix text, the send button, then the number text.
		this.sendRow.addView(this.stepOneText);
		this.sendRow.addView(this.sendSmsButton);
		this.sendRow.addView(this.sendNumberText);

		this.tipSendLimit = createTextView("2、短信发送成功后请及时验证,超过15分钟未验证则需要重新发送短信。", 0, 0, LinearLayout.LayoutParams.MATCH_PARENT, 0);
		this.tipSendLimit.setSingleLine(false);
		this.tipSendLimit.setLines(2);
		this.tipSendLimit.setTextColor(getResources().getColor(R.color.tzt_default));

		this.tipNoSimHint = createTextView("3、无手机卡或无短信功能的设备,请先用手机发送短信,再输入该号码验证。", 0, 0, LinearLayout.LayoutParams.MATCH_PARENT, 0);
		this.tipNoSimHint.setSingleLine(false);
		this.tipNoSimHint.setLines(2);
		this.tipNoSimHint.setTextColor(getResources().getColor(R.color.tzt_default));

		this.tipFeeHint = createTextView("4、短信费用为0.1/条,由运营商收取。", 0, 0, LinearLayout.LayoutParams.MATCH_PARENT, 0);
		this.tipFeeHint.setSingleLine(false);
		this.tipFeeHint.setTextColor(getResources().getColor(R.color.tzt_default));

		headerGroup.addView(phoneInput);
		footerGroup.addView(verifyButton);

		// This branch runs only when buildView created a ScrollView. In the MyScrollView case both
		// are null, and the same views go straight into this page in the same order.
		if ((this.scrollView != null) && (!this.hasScroll))
		{
			this.contentLayout.addView(this.titleText);
			if (infoBar != null)
				contentLayout.addView(infoBar);
			this.contentLayout.addView(this.headerGroup);

			this.contentLayout.addView(this.footerGroup);
			this.contentLayout.addView(this.hintLabel);
			this.contentLayout.addView(this.sendRow);
			this.contentLayout.addView(this.tipSendLimit);
			this.contentLayout.addView(this.tipNoSimHint);
			this.contentLayout.addView(this.tipFeeHint);
			this.addView(this.scrollView);
		} else
		{
			this.addView(this.titleText);
			if (infoBar != null)
				addView(infoBar);
			this.addView(this.headerGroup);
			this.addView(this.footerGroup);
			this.addView(this.hintLabel);
			this.addView(this.sendRow);
			this.addView(this.tipSendLimit);
			this.addView(this.tipNoSimHint);
			this.addView(this.tipFeeHint);
		}
		// On a pad with a container, a progress row sized from the container is appended after all
		// other views, outside any inner ScrollView, and starts as GONE. Phone layouts get no
		// progress row.
		if (!AppContext.config.isPhone && controller.getContainer(parentView) != null) {
			progressRow = createRow(LinearLayout.LayoutParams.FILL_PARENT, 0);
			ProgressBar localProgressBar = new ProgressBar(AppContext.context);
			localProgressBar.setMinimumWidth(controller.getContainer(parentView).progressSize);
			localProgressBar.setMinimumHeight(controller.getContainer(parentView).progressSize);
			this.progressRow.addView(localProgressBar);
			this.addView(this.progressRow);
			this.progressRow.setVisibility(View.GONE);
		}
	}

	/**
	 * Only phone layouts set a title; on a pad this does nothing.
	 */
	@Override
	public void initTitle()
	{
		if (AppContext.config.isPhone)
		{
			viewState.title = "示例证券";
			updateTitle();
		}
	}

	@Override
	public void updateTitle()
	{
		setTitle(viewState.title, "", "");
	}

	/**
	 * True only for a non-null string of length one or more, so null and "" both give false.
	 */
	public boolean isNonEmpty(String paramString)
	{
		if ((paramString != null) && (paramString.length() > 0))
			return true;
		return false;
	}

	/**
	 * When logged in, a pad hides loading and reloads, and a phone does nothing. Otherwise the
	 * request's action2 picks the handler: 2 goes to the base class, and 20290 runs handleSmsReply
	 * and then the base handleReply, skipping this class's override. Every other code runs this
	 * class's handleReply and then initData.
	 */
	@Override
	public synchronized void showError(LinkRequest request)
	{
		if (AppContext.loggedIn)
		{
			if (!AppContext.config.isPhone)
			{
				hideLoading();
				reload();
			}
		} else
		{
			switch(request.action2)
			{
				case 2:
					super.showError(request);
					break;
				case 20290:
					handleSmsReply(request);
					super.handleReply(request);
					break;
				default:
					handleReply(request);

					// initData failures are logged rather than thrown, so endRequest below always
					// runs on this path.
					try
					{
						initData();
					}
					catch(Exception e)
					{
						LogUtil.info("", "initData Error");
						LogUtil.log("error", LogUtil.stackTrace(e));
					}

					endRequest();
					break;
			}
		}
	}

	/**
	 * Sets the controller's first-run flag, then records the login. A non-negative error number
	 * sets loggedIn and applies the result, ignoring any exception from it; a negative one clears
	 * the saved phone. With no error message the page moves on through onRefresh; otherwise the
	 * error number picks a dialog.
	 */
	@Override
	public void handleReply(LinkRequest request)
	{
		controller.isFirstRun = true;
		if (request.errorNo >= 0)
		{
			AppContext.loggedIn = true;
			try
			{
				applyLoginResult(request);
			} catch (Exception e)
			{
			}
		} else
		{

			AppContext.savedPhone = "";
		}

		if (AppUtils.isEmpty(request.errorMessage))
			onRefresh();
		else
		{
			// A missing updateurl leaves an empty string for openUpdateUrl.
			String str = "";
			try
			{
				str = request.response.getString("updateurl");
			} catch (Exception e)
			{

			}
			// -203009 also logs out and shows dialog 934, and the positive 203007 keeps the login
			// and shows 935. Any other message goes to 941. onDialogResult acts on each of these
			// types.
			if (request.errorNo == -203009)
			{
				AppContext.loggedIn = false;
				openUpdateUrl(str);
				showMessage(934, "升级信息", request.errorMessage, 0);
			} else if (request.errorNo == 203007)
			{
				openUpdateUrl(str);
				showMessage(935, "升级信息", request.errorMessage, 0);
			} else if (!AppUtils.isEmpty(request.errorMessage)){
				showMessage(941,"",request.errorMessage,1);
			}

		}
	}
	/**
	 * Captured from the controller when the page is constructed, before the constructor body runs.
	 * Later changes to controller.isFirstRun, such as the one in handleReply, do not reach it.
	 */
	boolean firstQuery = controller.isFirstRun;

	/**
	 * bRefresh skips the title setup and makes the request quiet. Only ids 2000 and 2001 send
	 * anything; any other id just sets loading.
	 */
	@Override
	public void requestPage(boolean bRefresh)
	{
		if (!bRefresh)
		{
			initTitle();
		}
		this.loading = true;
		LinkRequest localLinkRequest = null;
		switch (viewState.pageId)
		{
			case 2000:
				localLinkRequest = new LinkRequest(2, 3, this);
				break;
			case 2001:
				// A valid saved phone sends request 10000 only while firstQuery holds. If the page
				// was built while controller.isFirstRun was false, the first call shows the setup
				// page instead. firstQuery is then set, so later calls depend on the phone alone.
				if ((AppUtils.isValidPhone(AppContext.savedPhone)) && firstQuery)
				{
					localLinkRequest = new LinkRequest(10000,0, this);
				} else
				{
					showSetupPage();
				}
				firstQuery = true;
				break;
			default:
				break;
		}

		if (localLinkRequest != null)
		{
			localLinkRequest.quiet = bRefresh;
			localLinkRequest.finishLink();
		}
	}

	/**
	 * For 20290 with pending SMS text, that text becomes the page records and the base handleReply
	 * takes over. An exception there falls through to the generic handling below.
	 */
	@Override
	public void showResult(String strResult, int nDateStrmSize,LinkRequest request)
	{
		if (request.action2 == 20290)
		{
			try {
				if (!AppUtils.isEmpty(controller.pendingSmsText)) {
					if (this.loading) {
						setLoading(false, true, 100);
					}

					// The appended \r\n ends the last row like the others before the rows are
					// counted and parsed.
					String str = "" + controller.pendingSmsText + "\r\n";
					viewState.rowCount = LinkRequest.countOccurrences(str, 13);
					viewState.records = request.parseRecords(str, viewState.rowCount);

					super.handleReply(request);
					return;
				}
			} catch (Exception e){}
		}
		if (AppContext.config.isPhone)
		{
			if (this.loading)
				setLoading(false, true, 100);
			// A size of -1 or an empty result shows nothing. An error shows 941 when this page is
			// the current page type or the action is 2. Otherwise it shows 947, whose confirm
			// reopens page 2001 through onDialogResult.
			if ((nDateStrmSize != -1) && (!AppUtils.isEmpty(strResult)))
			{
				if (request.errorNo < 0)
				{
					if (controller.getPageType(parentView) == viewState.pageId || request.action2 == 2)
					{
						showMessage(941,"",strResult,3);
					} else
					{
						showMessage(947, "", strResult, 1);
					}
				} else
				{
					showResult(strResult, nDateStrmSize);
				}
			}
		} else {
			if (this.loading)
				setLoading(false, true, 100);
			// On a pad, any error shows 941 and, if pages are stacked, reopens this page id in the
			// same container.
			if (request.errorNo < 0)
			{
				showMessage(941, "", strResult, 3);
				if (!controller.pageStack.isEmpty())
					controller.openPage(viewState.pageId, null, null, controller.getContainer(parentView));
			}
		}
	}

	/**
	 * Confirming dialog 940 leads to sendVerifySms through onDialogResult.
	 */
	public void showPrompt()
	{
		showMessage(940, "提示信息", "是否允许程序自动发送短信,点击\"确定\"立即发送短信,点击\"取消\"关闭对话框!", 0);
	}

	/**
	 * Maps the SIM operator code to a channel type that onPrepare matches against column 0 of the
	 * records. An operator string not listed gives -1, which matches only a record whose column 0
	 * is "-1".
	 */
	private int getSimType()
	{
		String str = telephonyManager.getSimOperator();
		int i = -1;

		if ((str.equals("46000")) || (str.equals("46002")) || (str.equals("46007")))
		{
			i = 2;
		} else if (str.equals("46001"))
		{
			i = 3;
		} else if (str.equals("46003"))
		{
			i = 1;
		}

		return i;
	}

	/**
	 * paramInt is not read. A valid number is saved before requestPage so the 2001 branch sees it;
	 * an invalid one only shows a toast.
	 */
	public void verifyPhone(int paramInt)
	{
		String str = this.phoneInput.getText().toString();

		if (AppUtils.isValidPhone(str))
		{
			AppContext.savedPhone = str;
			requestPage(false);
		} else
		{
			showToast("请输入手机号码", 0);
		}
	}

	/**
	 * Closes this page and resets state first, then, if logged in, routes on the id from
	 * AppContext.getActionId(-1). On a phone, a positive id is opened and anything else goes back.
	 * A pad acts only for 2100, which calls tradeBuy, or for ids whose value divided by 10 is 2103
	 * or 2104: 21035 / 10 = 2103 calls tradeBuy, and 21041 / 10 = 2104 calls tradeSell.
	 */
	public void onCancel()
	{
		controller.closePage(controller.getContainer(parentView));
		resetState();
		if (AppContext.loggedIn) {
			int i = AppContext.getActionId(-1);
			if (AppContext.config.isPhone) {
				if (i > 0)
				{
					changePage(i, false);
				}else
				{
					goBack();
				}
			} else if(i == 2100)
			{
				PadViewGroup localPadViewGroup1 = (PadViewGroup) controller.getContainer(parentView);
				if (localPadViewGroup1 != null)
				{
					localPadViewGroup1.tradeBuy();
				}
			} else if((i / 10 == 2104) || (i / 10 == 2103))
			{
				PadViewGroup localPadViewGroup2 = (PadViewGroup) controller.getContainer(parentView);
				if (localPadViewGroup2 != null)
					if (i / 10 == 2103)
						localPadViewGroup2.tradeBuy();
					else if (i / 10 == 2104)
						localPadViewGroup2.tradeSell();
			}
		}
	}

	@Override
	public void goBack()
	{
		super.goBack();
	}

	public void onRefresh()
	{
		// When online, a last code of -80 goes back, as when no page waits for the check. Any
		// other code is cleared before that page is reopened.
		if (AppContext.config.online)
		{
			int i = AppContext.getActionId(-80);
			if (i == -80) {
				goBack();
			} else {
				AppUtils.pendingPageId = 0;
				changePage(i, false);
			}
		}
	}

	/**
	 * Loading is hidden when logged in or for dialog 934. Command 23 acts on the dialog type: 934
	 * and 935 start the software update with updateUrl, 940 sends the SMS, 947 clears the
	 * first-run flag and reopens 2001, and anything else cancels. Command 4 shows the page again
	 * for 934 and cancels otherwise. Other commands do nothing.
	 */
	@Override
	public void onDialogResult(int nType, int nCmdId)
	{
		if ((AppContext.loggedIn) || (nType == 934))
		{
			hideLoading();
		}

		if (nCmdId == 23)
		{
			switch (nType)
			{
				case 934:
				case 935:
					controller.updateSoftware(hostActivity,updateUrl,true,controller.getContainer(parentView));
					break;
				case 940:
					sendVerifySms();
					break;
				case 947:
					// The flag is cleared before changePage, so a page built for 2001 now captures
					// firstQuery as false and shows the setup form instead of re-sending.
					controller.isFirstRun = false;
					changePage(2001, false);
					break;
				default:
					onCancel();
					break;
			}
		} else if (nCmdId == 4)
		{
			switch (nType)
			{
				case 934:
					showIn(controller.getContainer(parentView), false);
					break;
				default:
					onCancel();
					break;
			}
		}
	}

	/**
	 * Only type 20290 is handled. The first record whose column 0 equals the SIM type as text, for
	 * example type 2 matching "2", gives the number from column 2 and the body from column 1. Null
	 * records are skipped. If there are no records, no record matches, or either value is empty, a
	 * failure message is shown instead.
	 */
	@Override
	public void onPrepare(int nType)
	{
		if (nType == 20290)
		{
			String str1 = "";
			String str2 = "";
			if (viewState.records != null)
			{
				int i = getSimType();
				for (int j = 0; j < viewState.records.length; j++)
				{
					if (viewState.records[j] != null && viewState.records[j][0].equals(i + ""))
					{
						str1 = viewState.records[j][2];
						str2 = viewState.records[j][1];
						break;
					}
				}
			}

			if ((str1.length() > 0) && (str2.length() > 0))
			{
				sendSms(str1, str2);
			} else
			{
				showResult("获取短信通道失败", 0);
			}
		}
	}

	/**
	 * Hands the number and body to whichever app handles a SENDTO smsto: intent, so the user sends
	 * the message there. The activity is started from the app context.
	 */
	public void sendSms(String paramString1, String paramString2)
	{
		LogUtil.log("sendSMS", "smscode=" + paramString1 + ",snscontent="
				+ paramString2);
		Intent localIntent = new Intent();
		localIntent.setAction("android.intent.action.SENDTO");
		Uri localUri = Uri.parse("smsto:" + paramString1);
		localIntent.setData(localUri);
		localIntent.putExtra("sms_body", paramString2);
		AppContext.context.startActivity(localIntent);
	}
	/**
	 * Null until the constructor's lookup succeeds.
	 */
	public TelephonyManager telephonyManager;
	View.OnClickListener sendClickListener = new SendSmsClickListener(
			this);
	View.OnClickListener verifyClickListener = new RetryClickListener(this);

	private TextView hintLabel;
	private Button verifyButton;
	private LinearLayout headerGroup;
	private LinearLayout sendRow;
	private tztEditText phoneInput;
	private TextView sendNumberText;
	private LinearLayout footerGroup;
	private TextView tipSendLimit;
	private TextView tipNoSimHint;
	private TextView tipFeeHint;
	private TextView titleText;
	private TextView stepOneText;
	private Button sendSmsButton;

	/**
	 * Builds the outgoing body by action code: 2 uses the base class, 20290 the SMS body, and
	 * every other code the send body.
	 */
	@Override
	public byte[] handleFinish(LinkRequest paramLinkRequest)
	{
		byte[] ret = null;
		switch(paramLinkRequest.action2)
		{
			case 2:
				ret = super.handleFinish(paramLinkRequest);
				break;
			case 20290:
				ret = buildSmsBody(paramLinkRequest);
				break;
			default:
				ret = buildSendBody(paramLinkRequest);
				break;

		}

		return ret;
	}
}
