/*
 * Builds the app's modal dialogs and sends their results back to the view that opened them. Each
 * constructor picks a layout from its arguments: a plain message with a chosen button set, a share
 * form with a remark entry, an alert with a scrollable message and stock buttons, a list of items,
 * or an input form whose fields depend on requestCode. Listener classes in the same package hold
 * this helper and read or change its package-level fields. handleButtonClick acts once per helper
 * and dispatches on requestCode to the host page. The host and requestCode stored by a constructor
 * therefore decide where every result goes.
 */
package com.veldarix.android.simple.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.PadViewGroup;
import com.veldarix.android.simple.app.ViewGroupBase;
import com.veldarix.android.simple.tool.LogUtil;
import com.veldarix.android.simple.trade.EntrustPanel;
import com.veldarix.android.simple.trade.TradeSettingPage;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Holds the state for one dialog; each view field is filled only by the constructor that builds it
 * and stays null otherwise.
 */
public class DialogHelper {
	/**
	 * The view that opened the dialog; handleButtonClick and the open-stock methods cast it to the
	 * page type that the request code implies.
	 */
	View host;
	AlertDialog alertDialog;
	private Vector titles;
	Vector contents;
	private Vector extras;
	/**
	 * 1-based position in titles and contents for paged display; clearItems sets it to -1.
	 */
	int currentIndex;
	/**
	 * Chooses the buttons, input fields and click dispatch, and is passed back to the host with
	 * every result.
	 */
	int requestCode;
	public int requestId;
	public int code;
	public String label;
	/**
	 * Text field shared by the share form (remark) and the 929/942 input forms; it is null for
	 * other dialogs.
	 */
	EditText remarkInput;
	CheckBox addRemarkCheck, shareCheck;
	TextView startTimeView, endTimeView;
	/**
	 * Time range for request code 931, parsed from the initial value and shown through formatTime;
	 * all four stay zero when the value cannot be parsed.
	 */
	int startHour = 0, startMinute = 0, endHour = 0, endMinute = 0;
	/**
	 * Set on entry to handleButtonClick, so a repeated call on the same helper finds it true and
	 * does nothing.
	 */
	boolean handled = false;
	String remark;// 点了分享按钮后返回给宿主处理的字符串
	public String stockCode;// 预警要跳转相应的个股请求代码
	private TextView messageView;
	Dialog dialog;// 分享气泡
	public String detail;
	private android.content.DialogInterface.OnClickListener previousListener;
	private android.content.DialogInterface.OnClickListener backListener;
	private android.content.DialogInterface.OnClickListener detailListener;
	private android.content.DialogInterface.OnClickListener confirmListener;
	private android.content.DialogInterface.OnClickListener followListener;
	private android.content.DialogInterface.OnClickListener cancelListener;
	private android.content.DialogInterface.OnClickListener closeListener;

	{
		// Instance initializers run before every constructor body, so each listener already exists
		// when a constructor hands it to the builder.
		previousListener = new PreviousItemListener(this);
		backListener = new BackButtonListener(this);
		detailListener = new DetailButtonListener(this);
		confirmListener = new ConfirmButtonListener(this);
		followListener = new FollowButtonListener(this);
		cancelListener = new CancelButtonListener(this);
		closeListener = new CloseButtonListener(this);
	}

	/**
	 * Builds no dialog and leaves host null, so notifyHost and the click dispatch reach no page.
	 */
	public DialogHelper() {

	}

	/**
	 * Shows a standard alert whose buttons depend on buttonType: 0 OK/Cancel, 1 OK, 2 Back, 3
	 * Close, 4 Agree/Disagree, 5 three buttons. Any other value adds no buttons. A null title or
	 * message throws inside the try and is only logged, and a blank trimmed message also shows
	 * nothing.
	 */
	public DialogHelper(Context context, View host, int requestCode, String title, String message, int buttonType) {
		try {
			if (!AppUtils.isEmpty(message.trim())) {
				this.host = host;
				this.requestCode = requestCode;
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// A blank title falls back to the default prompt heading.
				builder.setTitle(AppUtils.isEmpty(title.trim()) ? "提示信息" : title);
				builder.setMessage(message);
				switch (buttonType) {
				case 0:
					builder.setPositiveButton("确定", confirmListener);
					builder.setNeutralButton("取消", cancelListener);
					break;
				case 1:
					builder.setPositiveButton("确定", confirmListener);
					break;
				case 2:
					builder.setNeutralButton("返回", cancelListener);
					break;
				case 3:
					builder.setNeutralButton("关闭", cancelListener);
					break;
				case 4:
					builder.setPositiveButton("同意", confirmListener);
					builder.setNeutralButton("不同意", cancelListener);
					break;
				case 5:// 三个按钮
					// Only this set uses the negative slot, which is wired to closeListener rather
					// than cancelListener.
					builder.setPositiveButton("注销账户", confirmListener);
					builder.setNeutralButton("切换账户", cancelListener);
					builder.setNegativeButton("取消", closeListener);
					break;
				}
				alertDialog = builder.create();
				// Not cancelable, so the back key cannot close it and one of the buttons must.
				alertDialog.setCancelable(false);
				alertDialog.show();
				// Only request code 1158 is watched for dismissal, and the listener is attached
				// after show().
				if (requestCode == 1158) {
					alertDialog.setOnDismissListener(new DialogDismissListener(this));
				}
			}
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
	}

	/**
	 * The share dialog. host must be a BasePage; any other type throws ClassCastException, which
	 * is logged, and no dialog appears. Views use AppContext.mainActivity, not the context
	 * argument.
	 */
	public DialogHelper(Context context, View host, int requestCode, String title, String message, int buttonType, String detail) {
		try {
			if (!AppUtils.isEmpty(message.trim())) {
				this.host = host;
				this.requestCode = requestCode;
				dialog = new Dialog(AppContext.mainActivity, 0);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setTitle(title);
				// The raw message is kept as remark. The errorMsg and sharelable values shown
				// below are read from it with getIniValue, and ConfirmRemarkListener later appends
				// the remark key to this same string.
				remark = message;
				String sbackMsg = AppContext.getIniValue(remark, "errorMsg", true);
				String shareLable = AppContext.getIniValue(remark, "sharelable", true);
				// The current time, to the minute, is shown beside the share-content label.
				Date date = new Date();
				SimpleDateFormat simpledate = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				String sTime = simpledate.format(date);
				BasePage container = (BasePage) host;
				// One LayoutParams instance is reused by all three rows, the remark box and the
				// checkbox bar. They share its margins: twice the host padding on the left, top
				// and right, and once at the bottom.
				LayoutParams layout_Params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				layout_Params.setMargins(container.padding * 2, container.padding * 2, container.padding * 2, container.padding);
				LinearLayout layout = new LinearLayout(AppContext.mainActivity);
				LayoutParams llayout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				layout.setLayoutParams(llayout);
				layout.setOrientation(LinearLayout.VERTICAL);
				ScrollView sview = new ScrollView(AppContext.mainActivity);
				LayoutParams viewparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
				viewparams.weight = 1;
				sview.setLayoutParams(viewparams);
				LinearLayout mLayout = new LinearLayout(AppContext.mainActivity);
				mLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				mLayout.setGravity(Gravity.CENTER);
				mLayout.setOrientation(LinearLayout.VERTICAL);

				// One-pixel-high divider drawn from a drawable resource above the rows.
				LinearLayout bottom2 = new LinearLayout(AppContext.mainActivity);
				LayoutParams lplay = new LayoutParams(LayoutParams.FILL_PARENT, 1);
				bottom2.setLayoutParams(lplay);
				bottom2.setPadding(0, container.padding, 0, container.padding * 2);
				bottom2.setBackgroundResource(AppUtils.getResourceId(AppContext.mainActivity, "tzt_listview_divider"));
				mLayout.addView(bottom2);

				// First row: a caption, then the errorMsg value, which may wrap onto several
				// lines.
				LinearLayout mLayout11 = new LinearLayout(AppContext.mainActivity);
				mLayout11.setLayoutParams(layout_Params);
				mLayout11.setOrientation(LinearLayout.HORIZONTAL);
				mLayout11.setGravity(Gravity.LEFT);
				TextView t = container.createTextView("委托号", LayoutParams.FILL_PARENT, AppContext.getTextSize(), AppContext.getInstance().scale(70), 0);
				t.setGravity(Gravity.LEFT);
				t.setTextColor(AppUtils.labelColor);
				mLayout11.addView(t);
				t = container.createTextView(sbackMsg, LayoutParams.FILL_PARENT, AppContext.getTextSize(), LayoutParams.WRAP_CONTENT, 0);
				t.setPadding(0, 0, AppContext.scale(10), 0);
				t.setGravity(Gravity.LEFT);
				t.setSingleLine(false);
				mLayout11.addView(t);

				mLayout.addView(mLayout11);
				mLayout11 = new LinearLayout(AppContext.mainActivity);

				mLayout11.setLayoutParams(layout_Params);
				mLayout11.setOrientation(LinearLayout.HORIZONTAL);
				mLayout11.setGravity(Gravity.LEFT);
				t = container.createTextView("分享内容", LayoutParams.FILL_PARENT, AppContext.getTextSize(), AppContext.getInstance().scale(75), 0);
				t.setGravity(Gravity.LEFT);
				t.setTextColor(AppUtils.labelColor);
				mLayout11.addView(t);
				t = container.createTextView(sTime, LayoutParams.FILL_PARENT, AppContext.getTextSize(), LayoutParams.WRAP_CONTENT, 0);
				t.setPadding(0, 0, AppContext.scale(10), 0);
				t.setGravity(Gravity.LEFT);
				t.setSingleLine(false);
				mLayout11.addView(t);
				mLayout.addView(mLayout11);

				mLayout11 = new LinearLayout(AppContext.mainActivity);

				mLayout11.setLayoutParams(layout_Params);
				mLayout11.setOrientation(LinearLayout.HORIZONTAL);
				mLayout11.setGravity(Gravity.LEFT);
				// The share label spans the full row with no caption.
				t = container.createTextView(shareLable, LayoutParams.FILL_PARENT, AppContext.getTextSize(), LayoutParams.FILL_PARENT, 0);
				t.setGravity(Gravity.LEFT);
				t.setSingleLine(false);
				mLayout11.addView(t);
				mLayout.addView(mLayout11);

				// A second one-pixel divider, in the label colour, separates the text from the
				// controls.
				bottom2 = new LinearLayout(AppContext.mainActivity);
				lplay = new LayoutParams(LayoutParams.FILL_PARENT, 1);
				bottom2.setLayoutParams(lplay);
				bottom2.setPadding(0, container.padding * 4, 0, container.padding * 2);
				bottom2.setBackgroundColor(AppUtils.labelColor);
				mLayout.addView(bottom2);

				// The remark box starts hidden (GONE), and AddRemarkListener is handed this
				// container together with the helper.
				LinearLayout bottom1 = new LinearLayout(AppContext.mainActivity);
				bottom1.setLayoutParams(layout_Params);
				remarkInput = new EditText(AppContext.mainActivity);
				remarkInput.setLayoutParams(layout_Params);
				remarkInput.setHint("请输入备注内容");
				remarkInput.setGravity(Gravity.LEFT);
				remarkInput.setSingleLine(false);
				remarkInput.setMinLines(3);
				remarkInput.clearFocus();
				bottom1.setVisibility(View.GONE);
				bottom1.addView(remarkInput);

				LinearLayout bottom = new LinearLayout(AppContext.mainActivity);
				bottom.setLayoutParams(layout_Params);
				bottom.setOrientation(LinearLayout.HORIZONTAL);
				bottom.setGravity(Gravity.CENTER);
				addRemarkCheck = new CheckBox(AppContext.mainActivity);
				addRemarkCheck.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				addRemarkCheck.setSelected(false);
				addRemarkCheck.setText("添加备注");
				// With sharing off, the remark controls start disabled; RemarkToggleListener
				// enables both again when the share box is ticked.
				if (!AppContext.getInstance().shareEnabled) {
					addRemarkCheck.setEnabled(false);
					remarkInput.setEnabled(false);
				}
				addRemarkCheck.setOnCheckedChangeListener(new AddRemarkListener(this, bottom1));

				shareCheck = new CheckBox(AppContext.mainActivity);
				shareCheck.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				// The share box starts ticked exactly when AppContext's shareEnabled is true.
				shareCheck.setChecked(AppContext.getInstance().shareEnabled);
				LogUtil.log("SaveShareSetting", "MyDialog:m_bCaoGenShare=" + AppContext.getInstance().shareEnabled);
				shareCheck.setText("分享 ");
				shareCheck.setOnCheckedChangeListener(new RemarkToggleListener(this));
				bottom.addView(shareCheck);
				bottom.addView(addRemarkCheck);

				mLayout.addView(bottom);
				mLayout.addView(bottom1);
				sview.addView(mLayout);
				layout.addView(sview);
				// Grey footer added to the outer layout after the ScrollView, so the OK button
				// does not scroll with the content.
				LinearLayout bottom3 = new LinearLayout(AppContext.mainActivity);
				LayoutParams lplay2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				bottom3.setLayoutParams(lplay2);
				bottom3.setPadding(0, container.padding * 2, 0, container.padding);
				bottom3.setBackgroundColor(Color.GRAY);
				bottom3.setGravity(Gravity.CENTER);
				Button ok = new Button(AppContext.mainActivity);
				ok.setText("确定");
				ok.setLayoutParams(new LayoutParams(AppContext.getInstance().scale(150), LayoutParams.WRAP_CONTENT));
				bottom3.addView(ok);
				layout.addView(bottom3);
				// OK goes to ConfirmRemarkListener rather than through handleButtonClick.
				ok.setOnClickListener(new ConfirmRemarkListener(this, host));
				dialog.setContentView(layout);
				// The back key cannot close this dialog.
				dialog.setCancelable(false);
				dialog.show();
			}
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
	}

	/**
	 * Alert with a scrollable message and stock buttons. Code 932 gets an enter-stock button, and
	 * 944 gets a follow button plus enter-stock; every code gets Close. This constructor has no
	 * try, so a null message throws to the caller.
	 */
	public DialogHelper(Context context, View host, int requestCode, String title, String message, String stockCode) {
		if (!AppUtils.isEmpty(message.trim())) {
			this.host = host;
			this.requestCode = requestCode;
			this.stockCode = stockCode;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(0);
			// When no title is given, the default title depends on requestCode.
			if (AppUtils.isEmpty(title)) {
				if (requestCode == 932) {
					title = "预警";
				} else if (requestCode == 944) {
					title = "炒跟";
				} else {
					title = "提示信息";
				}
			}
			builder.setTitle(title);
			if (requestCode == 932) {
				builder.setPositiveButton("进入个股", confirmListener);
			} else if (requestCode == 944) {
				builder.setPositiveButton("跟", followListener);
				builder.setNeutralButton("进入个股", confirmListener);
			}
			builder.setNegativeButton("关闭", cancelListener);
			// The message sits in a TextView inside a ScrollView passed to setView instead of
			// setMessage. Keeping messageView lets showCurrentItem replace its text later.
			ScrollView scrollview = new ScrollView(AppContext.mainActivity);
			LayoutParams viewparams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			scrollview.setLayoutParams(viewparams);
			messageView = new TextView(AppContext.mainActivity);
			messageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			messageView.setTextSize(18);
			messageView.setText(message);
			messageView.setTextColor(0xfff0f0f0);
			messageView.setPadding(15, 10, 15, 10);
			scrollview.addView(messageView);

			alertDialog = builder.create();
			alertDialog.setView(scrollview);
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
	}

	/**
	 * List dialog: tapping an item goes to ItemClickListener. A null or empty array shows nothing.
	 * The builder is created on AppContext.mainActivity rather than context, and alertDialog is
	 * not assigned here.
	 */
	public DialogHelper(Context context, View host, int requestCode, String title, String item[]) {
		if (item != null && item.length > 0) {
			this.host = host;
			this.requestCode = requestCode;
			AlertDialog.Builder builder = new AlertDialog.Builder(AppContext.mainActivity);
			builder.setItems(item, new ItemClickListener(this));
			builder.setTitle(title);
			builder.create();
			builder.setCancelable(false);
			builder.show();
		}
	}

	/**
	 * Input dialog with OK and Cancel. requestCode chooses the field: 929 a numeric box, 942 a
	 * numeric push-interval box, 931 start and end time fields, and anything else an empty body. A
	 * null title, a null value for 931, or a non-BasePage host for 931 throws inside the try and
	 * is only logged.
	 */
	public DialogHelper(Context context, View host, boolean edit, int requestCode, String title, String value) {
		try {
			this.host = host;
			this.requestCode = requestCode;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(AppUtils.isEmpty(title.trim()) ? "请输入" : title);

			LinearLayout layout = new LinearLayout(AppContext.mainActivity);
			layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			layout.setGravity(Gravity.CENTER);
			layout.setPadding(5, 0, 5, 0);
			layout.setOrientation(LinearLayout.VERTICAL);

			if (requestCode == 929) {
				remarkInput = new EditText(AppContext.mainActivity);
				remarkInput.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				remarkInput.setText(value);
				remarkInput.setGravity(Gravity.LEFT);
				remarkInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				remarkInput.addTextChangedListener(new NumberInputWatcher(this));
				layout.addView(remarkInput);
			} else if (requestCode == 942) {
				remarkInput = new EditText(AppContext.mainActivity);
				remarkInput.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				remarkInput.setHint("推送间隔(分钟)");
				remarkInput.setText(value);
				remarkInput.setGravity(Gravity.LEFT);
				remarkInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				remarkInput.addTextChangedListener(new IntervalInputWatcher(this, context, host));
				layout.addView(remarkInput);
			} else if (requestCode == 931) {
				// Parses "HH:MM-HH:MM". On each side the last two characters are the minutes and
				// everything before the separator is the hours. For "08:30-17:05", start is 8:30
				// and end is 17:05. With no dash, or a dash at index 0, all four stay zero, and a
				// side shorter than three characters leaves that side at zero.
				int mIndex = value.indexOf("-");
				String shour = "", sminute = "", ehour = "", eminute = "";
				if (mIndex > 0) {
					shour = value.substring(0, mIndex);
					if (shour.length() >= 3) {
						// length - 3 + 1 skips the separator just before the two minute digits.
						sminute = shour.substring(shour.length() - 3 + 1, shour.length());
						shour = shour.substring(0, shour.length() - 3);
						startHour = AppUtils.toInt(shour);
						startMinute = AppUtils.toInt(sminute);
					}
					ehour = value.substring(mIndex + 1, value.length());
					if (ehour.length() >= 3) {
						eminute = ehour.substring(ehour.length() - 3 + 1, ehour.length());
						ehour = ehour.substring(0, ehour.length() - 3);
						endHour = AppUtils.toInt(ehour);
						endMinute = AppUtils.toInt(eminute);
					}
				}
				// Both columns use the same scaled width, so the captions line up with the time
				// fields below them.
				int w = AppContext.getInstance().scale(120);
				BasePage container = (BasePage) host;
				LinearLayout mLayout;
				mLayout = new LinearLayout(AppContext.mainActivity);
				mLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				mLayout.setOrientation(LinearLayout.HORIZONTAL);
				mLayout.setGravity(Gravity.CENTER);
				TextView t = null;
				t = container.createTextView("起始时间", LayoutParams.FILL_PARENT, AppContext.getTextSize(), w, 0);
				t.setGravity(Gravity.LEFT);
				mLayout.addView(t);
				t = container.createTextView("结束时间", LayoutParams.FILL_PARENT, AppContext.getTextSize(), w, 0);
				t.setGravity(Gravity.LEFT);
				mLayout.addView(t);
				layout.addView(mLayout);

				mLayout = new LinearLayout(AppContext.mainActivity);
				mLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				mLayout.setOrientation(LinearLayout.HORIZONTAL);
				mLayout.setGravity(Gravity.CENTER);

				// Each time field shows formatTime output and gets its own click listener holding
				// this helper.
				startTimeView = container.createTextView("", AppUtils.getResourceId(context, "tzt_querystock_srk"), AppContext.getTextSize(), w, AppContext.getTextSize());
				startTimeView.setGravity(Gravity.LEFT);
				startTimeView.setText(formatTime(startHour, startMinute));
				startTimeView.setOnClickListener(new StartTimeClickListener(this));
				mLayout.addView(startTimeView);

				endTimeView = container.createTextView("", AppUtils.getResourceId(context, "tzt_querystock_srk"), AppContext.getTextSize(), w, AppContext.getTextSize());
				endTimeView.setGravity(Gravity.LEFT);
				endTimeView.setText(formatTime(endHour, endMinute));
				endTimeView.setOnClickListener(new EndTimeClickListener(this));
				mLayout.addView(endTimeView);

				layout.addView(mLayout);
			}
			builder.setView(layout);
			// OK and Cancel are added for every request code, so even an empty body has both
			// buttons.
			builder.setPositiveButton("确定", confirmListener);
			builder.setNeutralButton("取消", cancelListener);
			builder.create();
			builder.setCancelable(false);
			builder.show();
		} catch (Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
	}

	/**
	 * Shows item currentIndex (1-based) as the title, with a position suffix, and as the body.
	 * With currentIndex 2 and five titles, the title becomes "<title 2>(2/5)" and element 1 of
	 * contents is shown. The body goes to messageView when the scrollable constructor built one,
	 * and to the alert's message otherwise.
	 */
	final void showCurrentItem() {
		alertDialog.setTitle((String) titles.elementAt(currentIndex - 1) + "(" + currentIndex + "/" + titles.size() + ")");
		if (messageView == null) {
			alertDialog.setMessage((CharSequence) contents.elementAt(currentIndex - 1));
		} else {
			messageView.setText((CharSequence) contents.elementAt(currentIndex - 1));
		}
	}

	/**
	 * Empties the three parallel vectors and sets currentIndex to -1, which showCurrentItem cannot
	 * display. The index must be set again before the next call.
	 */
	final void clearItems() {
		contents.removeAllElements();
		titles.removeAllElements();
		extras.removeAllElements();
		currentIndex = -1;
	}

	/**
	 * Zero-pads both parts to two digits: (9, 5) gives "09:05" and (14, 30) gives "14:30". Values
	 * of 100 or more are not cut.
	 */
	public String formatTime(int hour, int minute) {
		String ret = "";
		ret += hour < 10 ? ("0" + hour) : ("" + hour);
		ret += ":";
		ret += minute < 10 ? ("0" + minute) : ("" + minute);
		return ret;
	}

	/**
	 * Passes a result with this dialog's requestCode to a host that is an ActionTarget; other
	 * hosts get nothing.
	 */
	protected void notifyHost(int result) {
		if (host instanceof ActionTarget) {
			((ActionTarget) host).onDialogResult(requestCode, result);
		}
	}

	/**
	 * Acts on the first call only. which 0 runs the action tied to requestCode, and which 1 on
	 * code 944 opens the stock page. Every other click reports result 4 to a FormBase or BasePage
	 * host. The casts to TradeSettingPage and EntrustPanel assume the host matches the request
	 * code.
	 */
	protected void handleButtonClick(DialogInterface dialog, int which) {
		if (!handled) {
			handled = true;
			if (which == 0) {
				switch (requestCode) {
				// Passes the stored start and end hour and minute back to the settings page.
				case 931:
					((TradeSettingPage) host).onTimeRangeSet(requestCode, startHour, startMinute, endHour, endMinute);
					break;
				case 932:
				case 944: {
					// The local copy shadows the field. FormBase's static stock selection is
					// cleared before openStockDetail sets the new code, and the dialog is closed
					// only when a code is present.
					String stockCode = this.stockCode;
					if (!AppUtils.isEmpty(stockCode)) {
						FormBase.stockType = 0;
						FormBase.stockCode = "";
						FormBase.stockName = "";
						openStockDetail(stockCode);
						if (dialog != null) {
							try {
								// Sets the private mShowing field of the dialog's superclass to
								// true, so the dismiss() that follows closes the dialog even if
								// its showing flag was cleared, as PreviousItemListener does.
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);// 设置mShowing值，欺骗android系统
								field.set(dialog, true);
							} catch (Exception e) {
								LogUtil.log("error", LogUtil.stackTrace(e));
							}
							dialog.dismiss();
						}
					}
				}
					break;
				case 942:
					// Sends the entered text to the settings page as typed; nothing happens if no
					// input field was built.
					if (remarkInput != null) {
						String sumit_String = remarkInput.getText().toString();
						((TradeSettingPage) host).onInputConfirmed(requestCode, sumit_String);
					}
					break;
				case 943:
					// Same remark append as ConfirmRemarkListener, but here the input text is
					// added whether or not the add-remark box is ticked.
					if (shareCheck.isChecked()) {
						remark = remark + "remark=" + remarkInput.getText();
						((EntrustPanel) host).sendShare(requestCode, true, remark);
					}
					break;
				default:
					// Other codes report 23 to an ActionTarget host, or pass it as a key event to
					// a ViewGroupBase.
					if (host instanceof ActionTarget) {
						((ActionTarget) host).onDialogResult(requestCode, 23);
					} else if (host instanceof ViewGroupBase) {
						((ViewGroupBase) host).onKeyEvent(requestCode, 23);
					}
				}
			} else if (requestCode == 944 && which == 1) {
				// which 1 on code 944 goes to openStockPage, which opens page 2103, instead of
				// openStockDetail.
				String stockCode = this.stockCode;
				if (!AppUtils.isEmpty(stockCode)) {
					FormBase.stockType = 0;
					FormBase.stockCode = "";
					FormBase.stockName = "";
					openStockPage(stockCode);
				}
			} else {
				// Every other click, including which 1 for codes other than 944, reports result 4;
				// FormBase is checked before BasePage.
				int rc = requestCode;
				if (host instanceof FormBase) {
					((FormBase) host).onDialogResult(rc, 4);
				} else if (host instanceof BasePage) {
					((BasePage) host).onDialogResult(rc, 4);
				}
			}
		}
	}

	/**
	 * Does nothing unless the code passes isValidStockCode. On a phone it switches to page 1600;
	 * otherwise it refreshes the host's page group.
	 */
	protected void openStockDetail(String stockCode) {
		if (!AppUtils.isEmpty(stockCode) && AppUtils.isValidStockCode(stockCode)) {
			// The code is recorded in FormBase before any page change.
			FormBase.setStock(stockCode, "", 0);
			if (host instanceof ActionTarget) {
				// Non-phone layouts cast the host's container to PadViewGroup.
				if (AppContext.config.isPhone) {
					((ActionTarget) host).changePage(1600, true);
				} else {
					((PadViewGroup) AppContext.getContainer(host)).postMarketList();
				}
			}
		}
	}

	/**
	 * Like openStockDetail, but passes the code as the PARAM_STOCKCODE parameter and opens page
	 * 2103. An empty or invalid code does nothing, and a host that is not an ActionTarget is
	 * ignored.
	 */
	protected void openStockPage(String stockCode) {
		if (!AppUtils.isEmpty(stockCode) && AppUtils.isValidStockCode(stockCode)) {
			AppUtils.setParam("PARAM_STOCKCODE", stockCode);
			if (host instanceof ActionTarget) {
				if (AppContext.config.isPhone) {
					((ActionTarget) host).changePage(2103, true);
				} else {
					((PadViewGroup) AppContext.getContainer(host)).openPageForCode(2103);
				}
			}
		}
	}
}
