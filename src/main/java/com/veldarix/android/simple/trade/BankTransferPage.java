/*
 * Runs six bank-transfer form pages chosen by the menu id. Pages 2130, 2131 and 2133 read the
 * trade store, and 4016, 4017 and 4021 read the credit store; the third page of each group sends
 * no amount. refreshView builds the form through EntrustTable, and bindViews passes each tagged
 * field to configureField. configureField fills the currency and bank spinners and shows or hides
 * the amount and password rows, using what the store holds for the current currency plus bank.
 * Action 1104 runs validateInput, whose confirmation leads onDialogResult to create the page's
 * request; handleFinish fills a request's params by its action number, and showError takes replies
 * and feeds account and flag data back into the stores. The loading flag, selectedTag and
 * dataProvider are the state these steps share.
 */
package com.veldarix.android.simple.trade;

import android.app.Activity;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.Message2;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.tztEditText;
import com.veldarix.android.simple.tool.LogUtil;
import com.veldarix.android.simple.tool.tztSpinner;

import java.util.LinkedList;

/**
 * A BasePage that both builds the outgoing requests for its page id and consumes their replies;
 * page id, title and the last query grid live in viewState, the rest in the fields below.
 */
public class BankTransferPage extends BasePage {
	/**
	 * Tag of the kequjine field that asked for a query. requestPage sends action 194 for the
	 * trade_ sc2bank tag and 406 for the traderzrq_ one. It is set only on special accounts and is
	 * reset to "" in onPrepare when action 194 or 406 is prepared.
	 */
	private String selectedTag = "";
	/**
	 * 0 picks AppContext.tradeAccount and 1 picks AppContext.creditAccount when buildFundRequest
	 * and buildAccountRequest fill the login params; 1 also takes part in the product-code 1600
	 * rule for the traderzrq sc2bank kequjine row.
	 */
	private int accountMode = 0;
	/**
	 * Store of per-currency-and-bank data behind the spinners and password rows. It starts as
	 * creditStore or tradeStore by page id and stays null for any other id, in which case each
	 * lookup below falls back to its default. parseAvailableAccounts and parseKeyResponse repoint
	 * it at the store they just filled.
	 */
	private KeyedStore dataProvider;
	
	/**
	 * One listener instance, set on every currency spinner this page configures.
	 */
	private AdapterView.OnItemSelectedListener currencyListener = new CurrencySelectListener(this);
	/**
	 * One listener instance, set on every bank spinner this page configures.
	 */
	private AdapterView.OnItemSelectedListener bankListener = new BankSelectListener(this);
	/**
	 * Kept as a field so a title view made by an earlier refresh can be added again after
	 * removeAllViews.
	 */
	private TextView titleView;
	
	/**
	 * Records the page id, then picks the store and the account mode before the title and view are
	 * built, since configureField and the request builders read both.
	 */
	public BankTransferPage(Activity context, View view, int menuId, PageContext pageContext) {
		super(context, view, pageContext, menuId, false);
		setGravity(Gravity.LEFT);
		
		// The assignment inside the switch stores menuId as the page id before any branch runs;
		// ids outside the two groups of three leave dataProvider null.
		switch(this.viewState.pageId = menuId) {
			case 4016:
			case 4017:
			case 4021:
				{
					// A null shared store leaves dataProvider null, and the null checks in
					// configureField and the builders then fall back to their defaults.
					if(AppContext.creditStore!=null)
						this.dataProvider = AppContext.creditStore;
				}
				break;
			case 2130:
			case 2131:
			case 2133:
				{
					if(AppContext.tradeStore!=null)
						this.dataProvider = AppContext.tradeStore;
				}
				
				break;
		};
		
		// isCreditPage alone decides the account, independently of the store chosen above, so the
		// builders log in with the credit account only when it returns true.
		if(AppContext.isCreditPage(this.viewState.pageId))
			this.accountMode = 1;
		else
			this.accountMode = 0;
		
		// initTitle sets the title before refreshView builds the title view from it.
		this.initTitle();
		this.refreshView();
	}
	
	/**
	 * A non-empty PARAM_TITLE wins over the built-in titles. Otherwise each trade page and its
	 * traderzrq counterpart share one title: 2130 with 4016, 2131 with 4017, 2133 with 4021. An
	 * unknown page id keeps whatever getParam returned.
	 */
	@Override
	public void initTitle() {
		this.viewState.title = AppUtils.getParam("PARAM_TITLE", true);
		if(AppUtils.isEmpty(this.viewState.title)) {
			switch(this.viewState.pageId) {
				case 2130:
					this.viewState.title = "银转证";
					break;
				case 2131:
					this.viewState.title = "证转银";
					break;
				case 2133:
					this.viewState.title = "银行余额";
					break;
				case 4016:
					this.viewState.title = "银转证";
					break;
				case 4017:
					this.viewState.title = "证转银";
					break;
				case 4021:
					this.viewState.title = "银行余额";
					break;
			};
		}
		
		// Applies the chosen title; showTitle is public, so it can also re-apply the stored title
		// without re-reading the param.
		this.showTitle();
	}
	
	public void showTitle() {
		// Only the main title is set; the two further title parts are passed empty.
		this.setTitle(this.viewState.title, "", "");
	}
	
	/**
	 * Feeds each field of the current page's family to configureField with the stage that field
	 * needs: 1 for the kequjine and password fields, 2 for the currency and bank spinners, and -1
	 * for the balance pages' transfermoney field. The order matters: bank items depend on the
	 * selected currency, and the password rows read the currency plus bank key, so both spinners
	 * are filled before either password field. A page id outside the six configures nothing.
	 */
	private void bindViews() {
		switch(this.viewState.pageId) {
			case 2130:
				{
					// For the bank2sc and bankbalance families the kequjine field only hides row
					// 2000, whatever the stage.
					this.configureField(this.findViewWithTag("trade_bank2sc_kequjine"), 1, "");
					// Currency before bank: the bank spinner's items come from
					// getItems(getCurrencyType()).
					this.configureField(this.findViewWithTag("trade_bank2sc_currencytype"), 2, "");
					this.configureField(this.findViewWithTag("trade_bank2sc_banktype"), 2, "");
					// Password rows are decided only after both spinners have been filled and set
					// to position 0, because their visibility test keys on those values.
					this.configureField(this.findViewWithTag("trade_bank2sc_bankpwd"), 1, "");
					this.configureField(this.findViewWithTag("trade_bank2sc_zjpwd"), 1, "");
				}
				break;
			case 2131:
				{
					// On special accounts this stage-1 call records the tag and starts the
					// available-amount query through requestPage. The 194 and 406 builders read no
					// spinner value, so the query can start before the spinners are filled.
					this.configureField(this.findViewWithTag("trade_sc2bank_kequjine"), 1, "");
					this.configureField(this.findViewWithTag("trade_sc2bank_currencytype"), 2, "");
					this.configureField(this.findViewWithTag("trade_sc2bank_banktype"), 2, "");
					this.configureField(this.findViewWithTag("trade_sc2bank_bankpwd"), 1, "");
					this.configureField(this.findViewWithTag("trade_sc2bank_zjpwd"), 1, "");
				}
				break;
			case 2133:
				{
					this.configureField(this.findViewWithTag("trade_bankbalance_kequjine"), 1, "");
					this.configureField(this.findViewWithTag("trade_bankbalance_currencytype"), 2, "");
					this.configureField(this.findViewWithTag("trade_bankbalance_banktype"), 2, "");
					this.configureField(this.findViewWithTag("trade_bankbalance_bankpwd"), 1, "");
					this.configureField(this.findViewWithTag("trade_bankbalance_zjpwd"), 1, "");
					// No branch tests for stage -1. The transfermoney branches ignore the stage
					// and hide row 3000, and the balance builders send no amount either.
					this.configureField(this.findViewWithTag("trade_bankbalance_transfermoney"), -1, "");
				}
				break;
			case 4016:
				{
					this.configureField(this.findViewWithTag("traderzrq_bank2sc_kequjine"), 1, "");
					this.configureField(this.findViewWithTag("traderzrq_bank2sc_currencytype"), 2, "");
					this.configureField(this.findViewWithTag("traderzrq_bank2sc_banktype"), 2, "");
					this.configureField(this.findViewWithTag("traderzrq_bank2sc_bankpwd"), 1, "");
					this.configureField(this.findViewWithTag("traderzrq_bank2sc_zjpwd"), 1, "");
				}
				break;
			case 4017:
				{
					// The traderzrq family mirrors the trade one; only its sc2bank kequjine field
					// adds the product-code 1600 rule.
					this.configureField(this.findViewWithTag("traderzrq_sc2bank_kequjine"), 1, "");
					this.configureField(this.findViewWithTag("traderzrq_sc2bank_currencytype"), 2, "");
					this.configureField(this.findViewWithTag("traderzrq_sc2bank_banktype"), 2, "");
					this.configureField(this.findViewWithTag("traderzrq_sc2bank_bankpwd"), 1, "");
					this.configureField(this.findViewWithTag("traderzrq_sc2bank_zjpwd"), 1, "");
				}
				break;
			case 4021:
				{
					this.configureField(this.findViewWithTag("traderzrq_bankbalance_kequjine"), 1, "");
					this.configureField(this.findViewWithTag("traderzrq_bankbalance_currencytype"), 2, "");
					this.configureField(this.findViewWithTag("traderzrq_bankbalance_banktype"), 2, "");
					this.configureField(this.findViewWithTag("traderzrq_bankbalance_bankpwd"), 1, "");
					this.configureField(this.findViewWithTag("traderzrq_bankbalance_zjpwd"), 1, "");
					this.configureField(this.findViewWithTag("traderzrq_bankbalance_transfermoney"), -1, "");
				}
				break;
		};
	}
	
	// Sets up the field behind the view's tag; the stage selects which part of the setup runs.
	// Row ids: 2000 available amount, 3000 transfer amount, 4000 bank password, 5000 fund password.
	void configureField(View view, int stage, String value) {
		// Two if-chains test the tag in turn. The first handles the trade_ tags, and the second
		// handles the traderzrq_ tags and both transfermoney tags; every literal is distinct, so a
		// tag matches at most one branch. A null view, an empty tag or an unnamed tag does
		// nothing. Spinner branches act only at stage 2, password branches only at stage 1, and
		// the bank2sc and bankbalance kequjine branches at any stage.
		if(view!=null) {
			// The tag must be a String; the cast throws for any other tag type.
			String tag = (String)view.getTag();
			if(!AppUtils.isEmpty(tag)) {
				if(tag.equals("trade_bank2sc_currencytype")) {
					if(stage==2) {
						// Each stage-2 call builds a fresh adapter, so entries from an earlier
						// fill do not carry over. Items are the store's keys in the order getKeys
						// returns them; with no store the spinner is left empty. Selecting
						// position 0 makes the first key the current currency.
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppContext.context, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						LinkedList<String> items = this.dataProvider!=null ? this.dataProvider.getKeys() : null;
						if(items!=null && items.size()>=0) {
							for(int i=0; i<items.size(); i++)
								adapter.add(items.get(i));
						}
						
						((tztSpinner)view).setAdapter(adapter);
						((tztSpinner)view).setSelection(0);
						((tztSpinner)view).setOnItemSelectedListener(this.currencyListener);
					}
				}
				else if(tag.equals("trade_bank2sc_banktype")) {
					if(stage==2) {
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppContext.context, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// Bank items are what the store holds under the currency read through
						// getCurrencyType at this moment, so they follow whichever currency is
						// selected when this runs.
						LinkedList<String> items = this.dataProvider!=null ? this.dataProvider.getItems(this.getCurrencyType()) : null;
						
						if(items!=null && items.size()>=0) {
							for(int i=0; i<items.size(); i++)
								adapter.add(items.get(i));
						}
						
						((tztSpinner)view).setAdapter(adapter);
						((tztSpinner)view).setSelection(0);
						((tztSpinner)view).setOnItemSelectedListener(this.bankListener);
					}
				}
				else if(tag.equals("trade_bank2sc_kequjine")) {
					// Row 2000 holds the available amount; in this family it is always hidden, and
					// the stage is not checked.
					findViewById(2000).setVisibility(View.GONE);
				}
				else if(tag.equals("trade_bank2sc_bankpwd")) {
					if(stage==1) {
						// The lookup key is the currency text followed by the bank text; currency
						// "A" and bank "B" give "AB". The same concatenation is used by putFlag in
						// both parse methods and by getFlag at stage 2.
						String key = getCurrencyType() + getBankType();
						boolean zhyy = true;
						if (dataProvider != null) {
							// With no store, zhyy stays true and the bank password row shows;
							// otherwise matchText decides for code "3", with true passed as its
							// third argument.
							zhyy = dataProvider.matchText(key, "3", true);
						}

						// The message builders read this row's visibility to decide whether a bank
						// password is required, so hiding the row also drops that check.
						if (zhyy)
							findViewById(4000).setVisibility(View.VISIBLE);
						else
							findViewById(4000).setVisibility(View.GONE);

						// Masks typed text only when the field is a tztEditText; other view types
						// keep their input type.
						if (view instanceof tztEditText)
							((tztEditText)view).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
				else if(tag.equals("trade_bank2sc_zjpwd")) {
					if(stage==1) {
						String key = getCurrencyType() + getBankType();
						// Unlike the bank password, the fund password row starts hidden: with no
						// store zjmm stays false. With a store, matchText decides for code "4",
						// with false as its third argument.
						boolean zjmm = false;
						if(this.dataProvider!=null)
							zjmm = this.dataProvider.matchText(key, "4", false);
						
						if(zjmm)  
							findViewById(5000).setVisibility(View.VISIBLE);
						else
							findViewById(5000).setVisibility(View.GONE);
						
						if(view instanceof tztEditText)
							((tztEditText)view).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
				else if(tag.equals("trade_sc2bank_currencytype")) {
					if(stage==2) {
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppContext.context, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						LinkedList<String> items = this.dataProvider!=null ? this.dataProvider.getKeys() : null;
						if(items!=null && items.size()>=0) {
							for(int i=0; i<items.size(); i++)
								adapter.add(items.get(i));
						}
						
						((tztSpinner)view).setAdapter(adapter);
						((tztSpinner)view).setSelection(0);
						((tztSpinner)view).setOnItemSelectedListener(this.currencyListener);
					}
				}
				else if(tag.equals("trade_sc2bank_banktype")) {
					if(stage==2) {
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppContext.context, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						LinkedList<String> items = this.dataProvider!=null ? this.dataProvider.getItems(this.getCurrencyType()) : null;
						if(items!=null && items.size()>=0) {
							for(int i=0; i<items.size(); i++)
								adapter.add(items.get(i));
						}
						
						((tztSpinner)view).setAdapter(adapter);
						((tztSpinner)view).setSelection(0);
						((tztSpinner)view).setOnItemSelectedListener(this.bankListener);
					}
				}
				else if(tag.equals("trade_sc2bank_kequjine")) {
					// Stage 1 records this tag so requestPage knows which query to send.
					// Only special accounts show the row and query. Stage 2 writes the flag stored
					// for the current currency plus bank, or the passed value when there is no
					// provider.
					if(stage==1) {
						// Example: product code 2700 shows the row and requests action 194; any
						// code other than 2700 or 2701 hides it and sends nothing.
						if(this.isSpecialAccount()) {
							findViewById(2000).setVisibility(View.VISIBLE);
							this.selectedTag = tag;
							// requestPage returns at once while loading is set, so this query is
							// skipped if another request is marked as in flight.
							this.requestPage(false);
						}
						else
							findViewById(2000).setVisibility(View.GONE);
					}
					else if(stage==2) {
						// onPrepare calls stage 2 for action 194 with value "", so with no store
						// the field is set to ""; with a store it shows the flag held for the
						// current currency plus bank key.
						String sCurFldValue = value;
						if (dataProvider != null)
							sCurFldValue = dataProvider.getFlag(getCurrencyType() + getBankType());
						EntrustTable.setValue(this, tag, sCurFldValue);
					}
				}
				else if(tag.equals("trade_sc2bank_bankpwd")) {
					if(stage==1) {
						String key = getCurrencyType() + getBankType();
						boolean zhyy = true;
						if (dataProvider != null) {
							// Each family asks the store with its own code pair: sc2bank uses "1"
							// and "2", bank2sc "3" and "4", bankbalance "5" and "6", the bank
							// password taking the first code.
							zhyy = dataProvider.matchText(key, "1", true);
						}

						if (zhyy) 
							findViewById(4000).setVisibility(View.VISIBLE);
						else
							findViewById(4000).setVisibility(View.GONE);

						
						if(view instanceof tztEditText)
							((tztEditText)view).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
				else if(tag.equals("trade_sc2bank_zjpwd")) {
					if(stage==1) {
						String key = getCurrencyType() + getBankType();
						boolean zjmm = false;
						if (dataProvider != null) {
							zjmm = dataProvider.matchText(key, "2", false);
						}

						if(zjmm)
							findViewById(5000).setVisibility(View.VISIBLE);
						else
							findViewById(5000).setVisibility(View.GONE);
							
						if(view instanceof tztEditText)
							((tztEditText)view).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
				else if(tag.equals("trade_bankbalance_currencytype")) {
					if(stage==2) {
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppContext.context, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						LinkedList<String> items = this.dataProvider!=null ? this.dataProvider.getKeys() : null;
						if(items!=null && items.size()>=0) {
							for(int i=0; i<items.size(); i++)
								adapter.add(items.get(i));
						}
						
						((tztSpinner)view).setAdapter(adapter);
						((tztSpinner)view).setSelection(0);
						((tztSpinner)view).setOnItemSelectedListener(this.currencyListener);
					}
				}
				else if(tag.equals("trade_bankbalance_banktype")) {
					if(stage==2) {
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppContext.context, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						LinkedList<String> items = this.dataProvider!=null ? this.dataProvider.getItems(this.getCurrencyType()) : null;
						if(items!=null && items.size()>=0) {
							for(int i=0; i<items.size(); i++)
								adapter.add(items.get(i));
						}
						
						((tztSpinner)view).setAdapter(adapter);
						((tztSpinner)view).setSelection(0);
						((tztSpinner)view).setOnItemSelectedListener(this.bankListener);
					}
				}
				else if(tag.equals("trade_bankbalance_kequjine")) {
					findViewById(2000).setVisibility(View.GONE);
				}
				else if(tag.equals("trade_bankbalance_bankpwd")) {
					if(stage==1) {
						String key = getCurrencyType() + getBankType();
						boolean zhyy = true;
						if (dataProvider != null) {
							zhyy = dataProvider.matchText(key, "5", true);
						}

						if (zhyy)
							findViewById(4000).setVisibility(View.VISIBLE);
						else
							findViewById(4000).setVisibility(View.GONE);

						if(view instanceof tztEditText)
							((tztEditText)view).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
				else if(tag.equals("trade_bankbalance_zjpwd")) {
					if(stage==1) {
						String key = getCurrencyType() + getBankType();
						boolean zjmm = false;
						if (dataProvider != null) {
							zjmm = dataProvider.matchText(key, "6", false);
						}

						if(zjmm)
							findViewById(5000).setVisibility(View.VISIBLE);
						else
							findViewById(5000).setVisibility(View.GONE);
							
						if(view instanceof tztEditText)
							((tztEditText)view).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
				
				// A plain if, not else if: this chain runs whether or not the first one matched,
				// but a trade_ tag handled above matches nothing here.
				if(tag.equals("traderzrq_bank2sc_currencytype")) {
					if(stage==2) {
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppContext.context, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						LinkedList<String> items = this.dataProvider!=null ? this.dataProvider.getKeys() : null;
						if(items!=null && items.size()>=0) {
							for(int i=0; i<items.size(); i++)
								adapter.add(items.get(i));
						}
						
						((tztSpinner)view).setAdapter(adapter);
						((tztSpinner)view).setSelection(0);
						((tztSpinner)view).setOnItemSelectedListener(this.currencyListener);
					}
				}
				else if(tag.equals("traderzrq_bank2sc_banktype")) {
					if(stage==2) {
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppContext.context, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						LinkedList<String> items = this.dataProvider!=null ? this.dataProvider.getItems(this.getCurrencyType()) : null;
						
						if(items!=null && items.size()>=0) {
							for(int i=0; i<items.size(); i++)
								adapter.add(items.get(i));
						}
						
						((tztSpinner)view).setAdapter(adapter);
						((tztSpinner)view).setSelection(0);
						((tztSpinner)view).setOnItemSelectedListener(this.bankListener);
					}
				}
				else if(tag.equals("traderzrq_bank2sc_kequjine")) {
					findViewById(2000).setVisibility(View.GONE);
				}
				else if(tag.equals("traderzrq_bank2sc_bankpwd")) {
					if(stage==1) {
						String key = getCurrencyType() + getBankType();
						boolean zhyy = true;
						if (dataProvider != null) {
							zhyy = dataProvider.matchText(key, "3", true);
						}

						if (zhyy)
							findViewById(4000).setVisibility(View.VISIBLE);
						else
							findViewById(4000).setVisibility(View.GONE);

						if (view instanceof tztEditText)
							((tztEditText)view).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
				else if(tag.equals("traderzrq_bank2sc_zjpwd")) {
					if(stage==1) {
						String key = getCurrencyType() + getBankType();
						boolean zjmm = false;
						if(this.dataProvider!=null)
							zjmm = this.dataProvider.matchText(key, "4", false);
						
						if(zjmm)  
							findViewById(5000).setVisibility(View.VISIBLE);
						else
							findViewById(5000).setVisibility(View.GONE);
						
						if(view instanceof tztEditText)
							((tztEditText)view).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
				else if(tag.equals("traderzrq_sc2bank_currencytype")) {
					if(stage==2) {
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppContext.context, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						LinkedList<String> items = this.dataProvider!=null ? this.dataProvider.getKeys() : null;
						if(items!=null && items.size()>=0) {
							for(int i=0; i<items.size(); i++)
								adapter.add(items.get(i));
						}
						
						((tztSpinner)view).setAdapter(adapter);
						((tztSpinner)view).setSelection(0);
						((tztSpinner)view).setOnItemSelectedListener(this.currencyListener);
					}
				}
				else if(tag.equals("traderzrq_sc2bank_banktype")) {
					if(stage==2) {
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppContext.context, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						LinkedList<String> items = this.dataProvider!=null ? this.dataProvider.getItems(this.getCurrencyType()) : null;
						if(items!=null && items.size()>=0) {
							for(int i=0; i<items.size(); i++)
								adapter.add(items.get(i));
						}
						
						((tztSpinner)view).setAdapter(adapter);
						((tztSpinner)view).setSelection(0);
						((tztSpinner)view).setOnItemSelectedListener(this.bankListener);
					}
				}
				else if(tag.equals("traderzrq_sc2bank_kequjine")) {
					if(stage==1) {
						// Account mode 1 with product code 1600 hides the row and sends no query;
						// otherwise the special-account test decides, as in the trade family.
						if(this.accountMode==1 && AppContext.config.productCode==1600)
							findViewById(2000).setVisibility(View.GONE);
						else {
							if(this.isSpecialAccount()) {
								findViewById(2000).setVisibility(View.VISIBLE);
								this.selectedTag = tag;
								// For this tag requestPage builds action 406 with the
								// four-argument constructor.
								this.requestPage(false);
							}
							else
								findViewById(2000).setVisibility(View.GONE);
						}
					}
					else if(stage==2) {
						// onPrepare calls stage 2 for action 406 with value "". With no store the
						// field is set to ""; with one, it shows the flag stored for the current
						// currency plus bank, which parseKeyResponse writes.
						String sCurFldValue = value;
						if (dataProvider != null)
							sCurFldValue = dataProvider.getFlag(getCurrencyType() + getBankType());
						EntrustTable.setValue(this, tag, sCurFldValue);
					}
				}
				else if(tag.equals("traderzrq_sc2bank_bankpwd")) {
					if(stage==1) {
						String key = getCurrencyType() + getBankType();
						boolean zhyy = true;
						if (dataProvider != null) {
							zhyy = dataProvider.matchText(key, "1", true);
						}
						if (zhyy)
							findViewById(4000).setVisibility(View.VISIBLE);
						else
							findViewById(4000).setVisibility(View.GONE);

						
						if(view instanceof tztEditText)
							((tztEditText)view).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
				else if(tag.equals("traderzrq_sc2bank_zjpwd")) {
					if(stage==1) {
						String key = getCurrencyType() + getBankType();
						boolean zjmm = false;
						if (dataProvider != null) {
							zjmm = dataProvider.matchText(key, "2", false);
						}
						if(zjmm) {
							findViewById(5000).setVisibility(View.VISIBLE);
						}
						else
							findViewById(5000).setVisibility(View.GONE);
						
						if(view instanceof tztEditText)
							((tztEditText)view).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
				else if(tag.equals("traderzrq_bankbalance_currencytype")) {
					if(stage==2) {
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppContext.context, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						LinkedList<String> items = this.dataProvider!=null ? this.dataProvider.getKeys() : null;
						if(items!=null && items.size()>=0) {
							for(int i=0; i< items.size(); i++)
								adapter.add(items.get(i));
						}
						
						((tztSpinner)view).setAdapter(adapter);
						((tztSpinner)view).setSelection(0);
						((tztSpinner)view).setOnItemSelectedListener(this.currencyListener);
					}
				}
				else if(tag.equals("traderzrq_bankbalance_banktype")) {
					if(stage==2) {
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppContext.context, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						LinkedList<String> items = this.dataProvider!=null ? this.dataProvider.getItems(this.getCurrencyType()) : null;
						if(items!=null && items.size()>=0) {
							for(int i=0; i< items.size(); i++)
								adapter.add(items.get(i));
						}
						
						((tztSpinner)view).setAdapter(adapter);
						((tztSpinner)view).setSelection(0);
						((tztSpinner)view).setOnItemSelectedListener(this.bankListener);
					}
				}
				else if(tag.equals("traderzrq_bankbalance_kequjine")) {
					findViewById(2000).setVisibility(View.GONE);
				}
				else if(tag.equals("traderzrq_bankbalance_bankpwd")) {
					if(stage==1) {
						String key = getCurrencyType() + getBankType();
						boolean zhyy = true;
						if (dataProvider != null) {
							zhyy = dataProvider.matchText(key, "5", true);
						}
						if (zhyy) 
							findViewById(4000).setVisibility(View.VISIBLE);
						else
							findViewById(4000).setVisibility(View.GONE);

						if(view instanceof tztEditText)
							((tztEditText)view).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
				else if(tag.equals("traderzrq_bankbalance_zjpwd")) {
					if(stage==1) {
						String key = getCurrencyType() + getBankType();
						boolean zjmm = false;
						if (dataProvider != null) {
							zjmm = dataProvider.matchText(key, "6", false);
						}

						if(zjmm)
							findViewById(5000).setVisibility(View.VISIBLE);
						else
							findViewById(5000).setVisibility(View.GONE);
							
						if(view instanceof tztEditText)
							((tztEditText)view).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
				}
				else if(tag.equals("trade_bankbalance_transfermoney"))
					findViewById(3000).setVisibility(View.GONE);
				else if(tag.equals("traderzrq_bankbalance_transfermoney"))
					findViewById(3000).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * True only for product codes 2700 and 2701; only those accounts show the sc2bank
	 * available-amount row and query it.
	 */
	public boolean isSpecialAccount() {
		boolean special = false;
		switch (AppContext.config.productCode) {
			case 2700:
			case 2701:
				special = true;
				break;
		}
		return special;
	}
	
	/**
	 * Returns the first non-empty value among the six currency fields. They are checked in the
	 * order trade_ bank2sc, sc2bank, bankbalance, then the three traderzrq_ fields. If every one
	 * is empty, the value read for the traderzrq bankbalance field is returned. So when two
	 * families had a value, the trade_ bank2sc one would win.
	 */
	public String getCurrencyType() {
		String currency = EntrustTable.getValue(this, "trade_bank2sc_currencytype");
		if(AppUtils.isEmpty(currency)) {
			currency = EntrustTable.getValue(this, "trade_sc2bank_currencytype");
			if(AppUtils.isEmpty(currency)) {
				currency = EntrustTable.getValue(this, "trade_bankbalance_currencytype");
				if(AppUtils.isEmpty(currency)) {
					currency = EntrustTable.getValue(this, "traderzrq_bank2sc_currencytype");
					if(AppUtils.isEmpty(currency)) {
						currency = EntrustTable.getValue(this, "traderzrq_sc2bank_currencytype");
						if(AppUtils.isEmpty(currency)) {
							currency = EntrustTable.getValue(this, "traderzrq_bankbalance_currencytype");
							if(!AppUtils.isEmpty(currency)) {
								
							}
						}
					}
				}
			}
		}
		
		return currency;
	}
	
	/**
	 * Same search order as getCurrencyType, over the six bank fields; the result is what
	 * getSecondary turns into the BankIndent code and what joins the currency in every store key.
	 */
	public String getBankType() {
		String bankType = EntrustTable.getValue(this, "trade_bank2sc_banktype");
		if(AppUtils.isEmpty(bankType)) {
			bankType = EntrustTable.getValue(this, "trade_sc2bank_banktype");
			if(AppUtils.isEmpty(bankType)) {
				bankType = EntrustTable.getValue(this,"trade_bankbalance_banktype");
				if(AppUtils.isEmpty(bankType)) {
					bankType = EntrustTable.getValue(this, "traderzrq_bank2sc_banktype");
					if(AppUtils.isEmpty(bankType)) {
						bankType = EntrustTable.getValue(this, "traderzrq_sc2bank_banktype");
						if(AppUtils.isEmpty(bankType)) {
							bankType = EntrustTable.getValue(this, "traderzrq_bankbalance_banktype");
							if(!AppUtils.isEmpty(bankType)) {
								
							}
						}
					}
				}
			}
		}
		
		return bankType;
	}
	
	/**
	 * Each builder either returns the confirmation text or shows its own prompt and returns "".
	 * Only non-empty text opens the confirmation box, with the page id as its menu id;
	 * onDialogResult receives that id. An unknown page id leaves msg empty and shows nothing.
	 */
	public void validateInput() {
		String msg = "";
		switch (this.viewState.pageId) {
			case 2130:
				msg = this.buildTradeBank2ScMessage();
				break;
			case 2131:
				msg = this.buildTradeSc2BankMessage();
				break;
			case 2133:
				msg = this.buildTradeBankBalanceMessage();
				break;
			case 4016:
				msg = this.buildBank2ScMessage();
				break;
			case 4017:
				msg = this.buildSc2BankMessage();
				break;
			case 4021:
				msg = this.buildBankBalanceMessage();
				break;
		}
		if (!AppUtils.isEmpty(msg)) {
			// The confirmation uses menu id equal to the page id and type 0, whereas the prompts
			// below use menu id 941 and type 3, which onDialogResult ignores.
			this.showMessage(this.viewState.pageId, "提示信息", msg, 0);
		}
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure: currency, bank, amount present,
	 * amount above zero, then the bank and fund passwords only when their rows are visible.
	 * Example: with currency and bank chosen, amount "0" gets the second amount prompt and returns
	 * "". Amount "100" with row 4000 visible and an empty bank password gets the bank-password
	 * prompt. On success the text has four CRLF-ended lines: heading, currency, bank and amount.
	 */
	public String buildTradeBank2ScMessage() {
		String msg = "";
		String currencyType = EntrustTable.getValue(this, "trade_bank2sc_currencytype");
		if(AppUtils.isEmpty(currencyType)) {
			this.showMessage(941, "提示信息", "请选择币种", 3);
			return "";
		}
		else {
			msg += "银行转证券:\r\n";
			msg += "转账币种:" + currencyType + "\r\n";
			String bankType = EntrustTable.getValue(this, "trade_bank2sc_banktype");
			if(AppUtils.isEmpty(bankType)) {
				this.showMessage(941, "提示信息", "请选择银行", 3);
				return "";
			}
			else {
				msg += "转账银行:" + bankType + "\r\n";
				
				String je = EntrustTable.getValue(this, "trade_bank2sc_transfermoney");
				double jeValue = AppUtils.toDouble(je, 0.0);
				// Emptiness is tested before the parsed value, so a blank amount gets the first
				// amount prompt rather than the second.
				if(AppUtils.isEmpty(je)) {
					this.showMessage(941, "提示信息", "请输入转账金额", 3);
					return "";
				}
				else if(jeValue<=0) {
					this.showMessage(941, "提示信息", "您输入的金额有误", 3);
					return "";
				}
				else {
					msg += "转账金额:" + je + "\r\n";
					// Rows 4000 and 5000 got their visibility from configureField at bind time, so
					// the same store answers that showed a row make its password required here.
					if((findViewById(4000).getVisibility()==View.VISIBLE) && AppUtils.isEmpty(EntrustTable.getValue(this, "trade_bank2sc_bankpwd"))) {
						this.showMessage(941, "提示信息", "请输入银行密码", 3);
						return "";
					}
					else if((findViewById(5000).getVisibility()==View.VISIBLE) && AppUtils.isEmpty(EntrustTable.getValue(this, "trade_bank2sc_zjpwd"))){
						this.showMessage(941, "提示信息", "请输入资金密码", 3);
						return "";
					}
				}
			}
		}
		
		return msg;
	}
	
	/**
	 * Same checks, order and text layout as buildTradeBank2ScMessage, reading the trade sc2bank
	 * fields.
	 */
	public String buildTradeSc2BankMessage() {
		String msg = "";
		String currencyType = EntrustTable.getValue(this, "trade_sc2bank_currencytype");
		if(AppUtils.isEmpty(currencyType)) {
			this.showMessage(941, "提示信息", "请选择币种", 3);
			return "";
		}
		else {
			msg += "证券转银行:\r\n";
			msg += "转账币种:" + currencyType + "\r\n";
			
			String bankType = EntrustTable.getValue(this, "trade_sc2bank_banktype");
			if(AppUtils.isEmpty(bankType)) {
				this.showMessage(941, "提示信息", "请选择银行", 3);
				return "";
			}
			else {
				msg += "转账银行:" + bankType + "\r\n";
				String je = EntrustTable.getValue(this, "trade_sc2bank_transfermoney");
				double jeValue = AppUtils.toDouble(je, 0.0);
				if(AppUtils.isEmpty(je)) {
					this.showMessage(941, "提示信息", "请输入转账金额", 3);
					return "";
				}
				else if(jeValue<=0) {
					this.showMessage(941, "提示信息", "您输入的金额有误", 3);
					return "";
				}
				else {
					msg += "转账金额:" + je + "\r\n";
					if((findViewById(4000).getVisibility()==View.VISIBLE) && AppUtils.isEmpty(EntrustTable.getValue(this, "trade_sc2bank_bankpwd"))){
						this.showMessage(941, "提示信息", "请输入银行密码", 3);
						return "";
					}
					else if((findViewById(5000).getVisibility()==View.VISIBLE) && AppUtils.isEmpty(EntrustTable.getValue(this, "trade_sc2bank_zjpwd"))) {
						this.showMessage(941, "提示信息", "请输入资金密码", 3);
						return "";
					}
				}
			}
		}
		
		return msg;
	}
	
	/**
	 * Balance variant: no amount is read or checked, so the text has three lines, and only
	 * currency, bank and the visible passwords are required.
	 */
	public String buildTradeBankBalanceMessage() {
		String msg = "";
		String currencyType = EntrustTable.getValue(this, "trade_bankbalance_currencytype");
		if(AppUtils.isEmpty(currencyType)) {
			this.showMessage(941, "提示信息", "请选择币种", 3);
			return "";
		}
		else {
			msg += "银行余额:\r\n";
			msg += "转账币种:" + currencyType + "\r\n";
			String bankType = EntrustTable.getValue(this, "trade_bankbalance_banktype");
			if(AppUtils.isEmpty(bankType)) {
				this.showMessage(941, "提示信息", "请选择银行", 3);
				return "";
			}
			else {
				msg += "转账银行:" + bankType + "\r\n";
				if((findViewById(4000).getVisibility()==View.VISIBLE) && AppUtils.isEmpty(EntrustTable.getValue(this, "trade_bankbalance_bankpwd"))) {
					this.showMessage(941, "提示信息", "请输入银行密码", 3);
					return "";
				}
				else if((findViewById(5000).getVisibility()==View.VISIBLE) && AppUtils.isEmpty(EntrustTable.getValue(this, "trade_bankbalance_zjpwd"))) {
					this.showMessage(941, "提示信息", "请输入资金密码", 3);
					return "";
				}
			}
		}
		
		return msg;
	}
	
	/**
	 * Same checks as buildTradeBank2ScMessage, reading the traderzrq bank2sc fields.
	 */
	public String buildBank2ScMessage() {
		String msg = "";
		String currencyType = EntrustTable.getValue(this, "traderzrq_bank2sc_currencytype");
		if(AppUtils.isEmpty(currencyType)) {
			this.showMessage(941, "提示信息", "请选择币种", 3);
			return "";
		}
		else {
			msg += "银行转证券:\r\n";
			msg += "转账币种:" + currencyType + "\r\n";
			String bankType = EntrustTable.getValue(this, "traderzrq_bank2sc_banktype");
			if(AppUtils.isEmpty(bankType)) {
				this.showMessage(941, "提示信息", "请选择银行", 3);
				return "";
			}
			else {
				msg += "转账银行:" + bankType + "\r\n";
				
				String je = EntrustTable.getValue(this, "traderzrq_bank2sc_transfermoney");
				double jeValue = AppUtils.toDouble(je, 0.0);
				if(AppUtils.isEmpty(je)) {
					this.showMessage(941, "提示信息", "请输入转账金额", 3);
					return "";
				}
				else if(jeValue<=0) {
					this.showMessage(941, "提示信息", "您输入的金额有误", 3);
					return "";
				}
				else {
					msg += "转账金额:" + je + "\r\n";
					if((findViewById(4000).getVisibility()==View.VISIBLE) && AppUtils.isEmpty(EntrustTable.getValue(this, "traderzrq_bank2sc_bankpwd"))) {
						this.showMessage(941, "提示信息", "请输入银行密码", 3);
						return "";
					}
					else if((findViewById(5000).getVisibility()==View.VISIBLE) && AppUtils.isEmpty(EntrustTable.getValue(this, "traderzrq_bank2sc_zjpwd"))) {
						this.showMessage(941, "提示信息", "请输入资金密码", 3);
						return "";
					}
				}
			}
		}
		
		return msg;
	}
	
	/**
	 * Same checks as buildTradeSc2BankMessage, reading the traderzrq sc2bank fields.
	 */
	public String buildSc2BankMessage() {
		String msg = "";
		String currencyType = EntrustTable.getValue(this, "traderzrq_sc2bank_currencytype");
		if(AppUtils.isEmpty(currencyType)) {
			this.showMessage(941, "提示信息", "请选择币种", 3);
			return "";
		}
		else {
			msg += "证券转银行:\r\n";
			msg += "转账币种:" + currencyType + "\r\n";
			
			String bankType = EntrustTable.getValue(this, "traderzrq_sc2bank_banktype");
			if(AppUtils.isEmpty(bankType)) {
				this.showMessage(941, "提示信息", "请选择银行", 3);
				return "";
			}
			else {
				msg += "转账银行:" + bankType + "\r\n";
				String je = EntrustTable.getValue(this, "traderzrq_sc2bank_transfermoney");
				double jeValue = AppUtils.toDouble(je, 0.0);
				if(AppUtils.isEmpty(je)) {
					this.showMessage(941, "提示信息", "请输入转账金额", 3);
					return "";
				}
				else if(jeValue<=0) {
					this.showMessage(941, "提示信息", "您输入的金额有误", 3);
					return "";
				}
				else {
					msg += "转账金额:" + je + "\r\n";
					if((findViewById(4000).getVisibility()==View.VISIBLE) && AppUtils.isEmpty(EntrustTable.getValue(this, "traderzrq_sc2bank_bankpwd"))){
						this.showMessage(941, "提示信息", "请输入银行密码", 3);
						return "";
					}
					else if((findViewById(5000).getVisibility()==View.VISIBLE) && AppUtils.isEmpty(EntrustTable.getValue(this, "traderzrq_sc2bank_zjpwd"))) {
						this.showMessage(941, "提示信息", "请输入资金密码", 3);
						return "";
					}
				}
			}
		}
		
		return msg;
	}
	
	/**
	 * Same checks as buildTradeBankBalanceMessage, reading the traderzrq bankbalance fields, with
	 * no amount required.
	 */
	public String buildBankBalanceMessage() {
		String msg = "";
		String currencyType = EntrustTable.getValue(this, "traderzrq_bankbalance_currencytype");
		if(AppUtils.isEmpty(currencyType)) {
			this.showMessage(941, "提示信息", "请选择币种", 3);
			return "";
		}
		else {
			msg += "银行余额:\r\n";
			msg += "转账币种:" + currencyType + "\r\n";
			String bankType = EntrustTable.getValue(this, "traderzrq_bankbalance_banktype");
			if(AppUtils.isEmpty(bankType)) {
				this.showMessage(941, "提示信息", "请选择银行", 3);
				return "";
			}
			else {
				msg += "转账银行:" + bankType + "\r\n";
				if((findViewById(4000).getVisibility()==View.VISIBLE) && AppUtils.isEmpty(EntrustTable.getValue(this, "traderzrq_bankbalance_bankpwd"))) {
					this.showMessage(941, "提示信息", "请输入银行密码", 3);
					return "";
				}
				else if((findViewById(5000).getVisibility()==View.VISIBLE) && AppUtils.isEmpty(EntrustTable.getValue(this, "traderzrq_bankbalance_zjpwd"))) {
					this.showMessage(941, "提示信息", "请输入资金密码", 3);
					return "";
				}
			}
		}
		
		return msg;
	}
	
	/**
	 * The menu id here is the one validateInput passed to showMessage. Only button flag 23 sends the
	 * request.
	 */
	@Override
	public void onDialogResult(int menuId, int buttonFlag) {
		// Prompts use menu id 941 and server-error boxes use 938; neither matches a case here, so
		// dismissing them sends nothing. Pages 2130 and 2131 both create action-126 requests, and
		// only the page id later tells buildFundRequest the direction.
		if(buttonFlag==23) {
			switch (menuId) {
				case 2130:
					this.requestTradeBank2Sc();
					break;
				case 2131:
					this.requestTradeSc2Bank();
					break;
				case 2133:
					this.requestTradeBankBalance();
					break;
				case 4016:
					this.requestBank2ScTransfer();
					break;
				case 4017:
					this.requestSc2BankTransfer();
					break;
				case 4021:
					this.requestBankBalance();
					break;
			}
		}
	}
	
	/** A refused request (type 2) or a failed one (1): its message in a box; quiet ones (0) say nothing. */
	@Override
	public void showResult(String message, int type, LinkRequest request) {
		// Quiet results and empty messages show nothing; the box uses menu id 941, so
		// onDialogResult ignores it.
		if (type != 0 && !AppUtils.isEmpty(message))
			this.showMessage(941, "提示信息", message, 3);
	}

	public void requestTradeBank2Sc() {
		LinkRequest request = new LinkRequest(126, 1, this);
		// The page is marked busy before the request is sent. This keeps requestPage from
		// starting a second request meanwhile.
		this.loading = true;
		// Confirmed sends are always non-quiet, whereas requestPage takes quiet from its argument.
		request.quiet = false;
		request.finishLink();
	}

	/**
	 * Same request as requestTradeBank2Sc; buildFundRequest sets direction "1" because the page id
	 * is 2131.
	 */
	public void requestTradeSc2Bank() {
		LinkRequest request = new LinkRequest(126, 1, this);
		this.loading = true;
		request.quiet = false;
		request.finishLink();
	}

	/**
	 * Action 128, handled in handleFinish by buildAccountRequest, which sends no amount or
	 * direction.
	 */
	public void requestTradeBankBalance() {
		LinkRequest request = new LinkRequest(128, 1, this);
		this.loading = true;
		request.quiet = false;
		request.finishLink();
	}

	/**
	 * When fundMode is 0, the rzrq-specific action 425 is used; otherwise the shared action 126 is
	 * used. The four-argument constructor is used for both.
	 */
	public void requestBank2ScTransfer() {
		int bIsRzrq = -1;
		LinkRequest request = null;
		if(AppContext.config.fundMode==0)
			bIsRzrq = 425;
		else
			bIsRzrq = 126;
		// The trailing 1 matches the constructor used for the traderzrq query in requestPage; the
		// trade-family requests use the three-argument form.
		request = new LinkRequest(bIsRzrq, 1, this, 1);
		this.loading = true;
		request.quiet = false;
		request.finishLink();
	}
	
	/**
	 * Identical to requestBank2ScTransfer; either builder then picks direction "1" because the
	 * page id is 4017.
	 */
	public void requestSc2BankTransfer() {
		int bIsRzrq = -1;
		LinkRequest request = null;
		if(AppContext.config.fundMode==0)
			bIsRzrq = 425;
		else
			bIsRzrq = 126;
		request = new LinkRequest(bIsRzrq, 1, this, 1);
		this.loading = true;
		request.quiet = false;
		request.finishLink();
	}

	/**
	 * When fundMode is 0, this uses action 427, otherwise 128.
	 */
	public void requestBankBalance() {
		int bIsRzrq = -1;
		LinkRequest request = null;
		if(AppContext.config.fundMode==0)
			bIsRzrq = 427;
		else
			bIsRzrq = 128;
		// handleFinish sends 427 to buildBankBalanceRequest, which uses only the credit account,
		// and 128 to buildAccountRequest, which fills the full login fields for the account
		// accountMode picks.
		request = new LinkRequest(bIsRzrq, 1, this, 1);
		this.loading = true;
		request.quiet = false;
		request.finishLink();
	}
	
	@Override
	public void handleMessage(Message2 msg) {
		// 1104 starts the confirm-and-send path, 1105 calls refresh, and every other action keeps
		// the base page's handling.
		switch (msg.action) {
			case 1104:
				this.validateInput();
				break;
			case 1105:
				this.refresh();
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}
	
	@Override
	public byte[] handleFinish(LinkRequest request) {
		byte[] bytes = null;
		// Each builder here fills the request's params and returns null, so the returned array is
		// null for every listed action, and also for any action not listed.
		switch (request.action2) {
			case 126:
				bytes = this.buildFundRequest(request);
				break;
			case 128:
				bytes = this.buildAccountRequest(request);
				break;
			case 194:
				bytes = this.buildCapitalRequest(request);
				break;
			case 406:
				bytes = this.buildPageQuery(request);
				break;
			case 425:
				bytes = this.buildBank2ScRequest(request);
				break;
			case 427:
				bytes = this.buildBankBalanceRequest(request);
				break;
		}
		
		return bytes;
	}
	
	/**
	 * Action 194 and action 406 results feed the stores. Any other action either completes the
	 * page or shows the server's error. handleReply and hideLoading run for every action.
	 */
	@Override
	public synchronized void showError(LinkRequest request) {
		// synchronized, so replies for this page are handled one at a time.
		switch (request.action2) {
			case 194:
				this.parseAvailableAccounts(request);
				break;
			case 406:
				this.parseKeyResponse(request);
				break;
			default:
				{
					// A null or empty error message counts as success and calls refresh; otherwise
					// the server text goes to a box with menu id 938 and type 1.
					if(request.errorMessage==null || request.errorMessage.equals(""))
						this.refresh();
					else
						this.showMessage(938, "", request.errorMessage, 1);
				}
				break;
		};
		
		// Both calls run for every reply, including the two parsing cases and failures.
		this.handleReply(request);		
		this.hideLoading();
	}
	
	/**
	 * For 194 and 406, clears selectedTag and reruns stage 2 on that family's kequjine fields. For
	 * 126, 128, 425 and 427, empties every amount and password field of all six families, whatever
	 * the page id is.
	 */
	@Override
	public void onPrepare(int action2) {
		if(action2==194) {
			// With the tag cleared, requestPage builds no request until a stage-1 call records a
			// tag again.
			this.selectedTag = "";
			this.configureField(this.findViewWithTag("trade_bank2sc_kequjine"), 2, "");
			this.configureField(this.findViewWithTag("trade_sc2bank_kequjine"), 2, "");
			this.configureField(this.findViewWithTag("trade_bankbalance_kequjine"), 2, "");
		}
		else if(action2==126 || action2==128 || action2==427 || action2==425) {
			// Fields of families that are not on this page are passed to setValue as well.
			EntrustTable.setValue(this, "trade_bank2sc_transfermoney", "");
			EntrustTable.setValue(this, "trade_bank2sc_bankpwd", "");
			EntrustTable.setValue(this, "trade_bank2sc_zjpwd", "");
			
			EntrustTable.setValue(this, "trade_sc2bank_transfermoney", "");
			EntrustTable.setValue(this, "trade_sc2bank_bankpwd", "");
			EntrustTable.setValue(this, "trade_sc2bank_zjpwd", "");
			
			EntrustTable.setValue(this, "trade_bankbalance_transfermoney", "");
			EntrustTable.setValue(this, "trade_bankbalance_bankpwd", "");
			EntrustTable.setValue(this, "trade_bankbalance_zjpwd", "");
			
			EntrustTable.setValue(this, "traderzrq_bank2sc_transfermoney", "");
			EntrustTable.setValue(this, "traderzrq_bank2sc_bankpwd", "");
			EntrustTable.setValue(this, "traderzrq_bank2sc_zjpwd", "");
			
			EntrustTable.setValue(this, "traderzrq_sc2bank_transfermoney", "");
			EntrustTable.setValue(this, "traderzrq_sc2bank_bankpwd", "");
			EntrustTable.setValue(this, "traderzrq_sc2bank_zjpwd", "");
			
			EntrustTable.setValue(this, "traderzrq_bankbalance_transfermoney", "");
			EntrustTable.setValue(this, "traderzrq_bankbalance_bankpwd", "");
			EntrustTable.setValue(this, "traderzrq_bankbalance_zjpwd", "");
		}
		else if(action2==406) {
			this.selectedTag = "";
			this.configureField(this.findViewWithTag("traderzrq_bank2sc_kequjine"), 2, "");
			this.configureField(this.findViewWithTag("traderzrq_sc2bank_kequjine"), 2, "");
			this.configureField(this.findViewWithTag("traderzrq_bankbalance_kequjine"), 2, "");
		}
	}
	
	/**
	 * Serves action 126 for the four transfer pages. Login fields come from the account
	 * accountMode picks. Bank code and MONEYTYPE are looked up in the store from the spinner
	 * values: getSecondary on the bank, getValue on the currency. Direction is "0" on 2130 and
	 * 4016 and "1" on 2131 and 4017. Any other page id leaves passwords, direction and amount
	 * empty.
	 */
	private byte[] buildFundRequest(LinkRequest request) {
		String yybCode = "";
		String account = "";
		String accountType = "";
		String password = "";
		String bankCode = "";
		String bankPwd = "";
		String fundPwd = "";
		String direction = "";
		String currencyType = "";
		String bankVolume = "";
		
		switch (this.accountMode) {
			case 0:
				yybCode = AppContext.tradeAccount.branchCode;
				account = AppContext.tradeAccount.account;
				accountType = AppContext.tradeAccount.accountType;
				password = AppContext.tradeAccount.password;
				break;
			case 1:
				yybCode = AppContext.creditAccount.branchCode;
				account = AppContext.creditAccount.account;
				accountType = AppContext.creditAccount.accountType;
				password = AppContext.creditAccount.password;
				break;
		};
		// With no store, both the bank code and MONEYTYPE are sent empty.
		if(this.dataProvider!=null) {
			bankCode = this.dataProvider.getSecondary(this.getBankType());
			currencyType = this.dataProvider.getValue(this.getCurrencyType());
		}
		
		switch (this.viewState.pageId) {
			case 2130:
				bankPwd = EntrustTable.getValue(this, "trade_bank2sc_bankpwd");
				fundPwd = EntrustTable.getValue(this, "trade_bank2sc_zjpwd");
				direction = "0";
				bankVolume = EntrustTable.getValue(this, "trade_bank2sc_transfermoney");
				break;
			case 2131:
				bankPwd = EntrustTable.getValue(this, "trade_sc2bank_bankpwd");
				fundPwd = EntrustTable.getValue(this, "trade_sc2bank_zjpwd");
				direction = "1";
				bankVolume = EntrustTable.getValue(this, "trade_sc2bank_transfermoney");
				break;
			case 4016:
				bankPwd = EntrustTable.getValue(this, "traderzrq_bank2sc_bankpwd");
				fundPwd = EntrustTable.getValue(this, "traderzrq_bank2sc_zjpwd");
				direction = "0";
				bankVolume = EntrustTable.getValue(this, "traderzrq_bank2sc_transfermoney");
				break;
			case 4017:
				bankPwd = EntrustTable.getValue(this, "traderzrq_sc2bank_bankpwd");
				fundPwd = EntrustTable.getValue(this, "traderzrq_sc2bank_zjpwd");
				direction = "1";
				bankVolume = EntrustTable.getValue(this, "traderzrq_sc2bank_transfermoney");
				break;
		};
		
		// sendPending runs before any param is set. If it or a setParam throws, the error is
		// logged, the params set so far stay on the request, and null is still returned.
		try {
			request.sendPending();
			request.setParam("YybCode", yybCode);
			request.setParam("account", account);
			request.setParam("accounttype", accountType);
			request.setParam("password", password);
			request.setParam("BankIndent", bankCode);
			request.setParam("BankPassword", bankPwd);
			request.setParam("FetchPassword", fundPwd);
			request.setParam("BankDirection", direction);
			request.setParam("MONEYTYPE", currencyType);
			request.setParam("BankVolume", bankVolume);
		}
		catch(Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}
	
	/**
	 * Serves action 425 for pages 4016 and 4017 when fundMode is 0. It sends only the credit
	 * account number, without branch code, account type or login password. The bank, currency,
	 * passwords, direction and amount are read as buildFundRequest reads them.
	 */
	private byte[] buildBank2ScRequest(LinkRequest request) {
		String bankPwd = "";
		String fundPwd = "";
		String bankCode = "";
		String direction = "";
		String bankVolume = "";
		String currencyType = "";
		
		if(this.dataProvider!=null) {
			bankCode = this.dataProvider.getSecondary(this.getBankType());
			currencyType = this.dataProvider.getValue(this.getCurrencyType());
		}
		
		switch (this.viewState.pageId) {
			case 4016:
				direction = "0";
				fundPwd = EntrustTable.getValue(this, "traderzrq_bank2sc_zjpwd");
				bankPwd = EntrustTable.getValue(this, "traderzrq_bank2sc_bankpwd");
				bankVolume = EntrustTable.getValue(this, "traderzrq_bank2sc_transfermoney");
				break;
			case 4017:
				direction = "1";
				fundPwd = EntrustTable.getValue(this, "traderzrq_sc2bank_zjpwd");
				bankPwd = EntrustTable.getValue(this, "traderzrq_sc2bank_bankpwd");
				bankVolume = EntrustTable.getValue(this, "traderzrq_sc2bank_transfermoney");
				break;
		};
		
		try {
			request.sendPending();
			request.setParam("account", AppContext.creditAccount.account);
			request.setParam("FetchPassword", fundPwd);
			request.setParam("BankPassword", bankPwd);
			request.setParam("BankIndent", bankCode);
			request.setParam("BankDirection", direction);
			request.setParam("BankVolume", bankVolume);
			request.setParam("MONEYTYPE", currencyType);
		}
		catch(Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}
	
	/**
	 * Serves action 427 for page 4021 with the credit account, both passwords and the bank code,
	 * and no currency. Here the passwords are read only when a store exists, so without one all
	 * three values go out empty.
	 */
	private byte[] buildBankBalanceRequest(LinkRequest request) {
		String bankPwd = "";
		String fundPwd = "";
		String bankCode = "";
		
		if(this.dataProvider!=null) {
			fundPwd = EntrustTable.getValue(this, "traderzrq_bankbalance_zjpwd");
			bankPwd = EntrustTable.getValue(this, "traderzrq_bankbalance_bankpwd");
			bankCode = this.dataProvider.getSecondary(this.getBankType());
		}
		
		try {
			request.sendPending();
			request.setParam("account", AppContext.creditAccount.account);
			request.setParam("FetchPassword", fundPwd);
			request.setParam("BankPassword", bankPwd);
			request.setParam("BankIndent", bankCode);
		}
		catch(Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		return null;
	}
	
	/**
	 * Asks for up to 100 records from position 0. Without plainParams, the empty fields travel
	 * in one Hsstring whose lines are CRLF-separated, as in
	 * "\r\nFUNDACCOUNT=\r\nMONEYTYPE=\r\nDirection=\r\n".
	 */
	public byte[] buildCapitalRequest(LinkRequest request) {
	  try {
	    request.sendPending();
	    request.setParam("StartPos", "0");
	    request.setParam("MaxCount", "100");
	    // In this mode the fields go as separate params, FUNDACCOUNT empty and MONEYTYPE "0", and
	    // no Direction is sent.
	    if(AppContext.plainParams) {
	    	request.setParam("FUNDACCOUNT", "");
	    	request.setParam("MONEYTYPE", "0");
	    }
	    else
        request.setParam("Hsstring", "\r\nFUNDACCOUNT=\r\n" + "MONEYTYPE=" + "\r\n" + "Direction=" + "\r\n");
	  }
	  catch(Exception e) {
		  Log.e("error", Log.getStackTraceString(e));
	  }
	  
		return null;
	}
	
	/**
	 * Action 406: asks for the first 100 records from position 0 for the credit account.
	 */
	private byte[] buildPageQuery(LinkRequest request) {
		try {
			request.sendPending();
			request.setParam("account", AppContext.creditAccount.account);
			request.setParam("StartPos", "0"); 
			request.setParam("MaxCount", "100");
		}
		catch(Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		
		return null;
	}
	
	/**
	 * Same account selection as buildFundRequest. Passwords are read from the balance fields of
	 * the current menu's family, and no direction or amount is sent.
	 */
	private byte[] buildAccountRequest(LinkRequest request) {
		String yybCode = "";
		String account = "";
		String accountType = "";
		String password = "";
		String bankCode = "";
		String bankPwd = "";
		String fundPwd = "";
		String currencyType = "";
		
		switch (this.accountMode) {
			case 0:
				yybCode = AppContext.tradeAccount.branchCode;
				account = AppContext.tradeAccount.account;
				accountType = AppContext.tradeAccount.accountType;
				password = AppContext.tradeAccount.password;
				break;
			case 1:
				yybCode = AppContext.creditAccount.branchCode;
				account = AppContext.creditAccount.account;
				accountType = AppContext.creditAccount.accountType;
				password = AppContext.creditAccount.password;
				break;
		};
		
		// Passwords come from the traderzrq balance fields on 4021 and from the trade ones on any
		// other page, for example 2133. Without a store, they, the bank code and the currency are
		// all sent empty.
		if(this.dataProvider!=null) {
			bankCode = this.dataProvider.getSecondary(this.getBankType());
			currencyType = this.dataProvider.getValue(this.getCurrencyType());
			if(this.viewState.pageId==4021) {
				bankPwd = EntrustTable.getValue(this, "traderzrq_bankbalance_bankpwd");
				fundPwd = EntrustTable.getValue(this, "traderzrq_bankbalance_zjpwd");
			}
			else {
				bankPwd = EntrustTable.getValue(this, "trade_bankbalance_bankpwd");
				fundPwd = EntrustTable.getValue(this, "trade_bankbalance_zjpwd");
			}
		}
		
		try {
			request.sendPending();
			request.setParam("YybCode", yybCode);
			request.setParam("account", account);
			request.setParam("accounttype", accountType);
			request.setParam("password", password);
			request.setParam("BankIndent", bankCode);
			request.setParam("BankPassword", bankPwd);
			request.setParam("FetchPassword", fundPwd);
			request.setParam("MONEYTYPE", currencyType);
		}
		catch(Exception e) {
			LogUtil.log("error", LogUtil.stackTrace(e));
		}
		
		return null;
	}
	
	/**
	 * Reads the action 194 reply. For each row after data[0] that has enough columns, the trade
	 * store gets the available value as the flag and the fund account id as an item, both under
	 * currency plus bank name. Returns false only when a column index is missing. A null grid, an
	 * empty grid or a single one-cell row returns true with nothing stored, as does a missing
	 * tradeStore.
	 */
	public boolean parseAvailableAccounts(LinkRequest request) {
		boolean succ = true;
		request.response.getInt("MaxCount");
		String grid = request.response.getString("Grid");
		if(grid!=null && grid.length()>0) {
			// rows+1 equals the newline count: a grid of three lines, each ending in "\n", has 3
			// newlines, so rows is 2 and parseRecords receives 3.
			int rows = LinkRequest.countOccurrences(grid, '\n')-1;
			String[][] data = request.parseRecords(grid, rows+1);
			
			// Column positions come in the reply; -1 stands for an index the reply did not carry.
			int indexKY = request.response.getInt("availableindex", -1);
			int indexID = request.response.getInt("fundaccountindex", -1);
			int indexBankCode = request.response.getInt("banknameindex", -1);
			int indexCurrencyType = request.response.getInt("currencyindex", -1);
			int indexCurrencyCode = request.response.getInt("currencycodeindex", -1);
			
			// A grid of a single one-column row carries no accounts
			if(data!=null && (data.length!=2 || data[0].length!=1)) {
				if(indexKY>=0 && indexBankCode>=0 && indexCurrencyType>=0 && indexID>=0 && indexCurrencyCode>=0) {
				  if(AppContext.tradeStore!=null) {
						// Starts at 1, so data[0] is never stored.
						for(int i=1; i<data.length; i++) {
							String[] line = data[i];
							if(line!=null && line.length>0) {
								// A row shorter than the largest needed index is skipped rather
								// than read past its end.
								if(indexKY<line.length && indexID<line.length && indexBankCode<line.length && indexCurrencyType<line.length && indexCurrencyCode<line.length) {
									// The key is currency value plus bank value, the same order
									// getCurrencyType()+getBankType() uses when configureField and
									// the builders read it back.
									AppContext.tradeStore.putFlag(line[indexCurrencyType] + line[indexBankCode], line[indexKY]);
									AppContext.tradeStore.addFirstItem(line[indexCurrencyType] + line[indexBankCode], line[indexID]);
								}
							}
						}
						
						// After a successful pass the page reads the trade store, even when it
						// started on the credit store.
						this.dataProvider = AppContext.tradeStore;
						return succ;
				  }
				}
				else
					succ = false;
			}
		}
		
		return succ;
	}
	
	/**
	 * Reads the action 406 reply into viewState.grid. The kyindex column of its last row is stored
	 * in the credit store as the flag for the current currency plus bank. A missing kyindex or an
	 * empty grid stores "" as the flag. Returns true in every case.
	 */
	private boolean parseKeyResponse(LinkRequest request) {
		String grid = request.response.getString("Grid");
		if(grid!=null) {
			// Unlike parseAvailableAccounts, the full newline count goes to parseRecords, for
			// example 3 for three "\n"-ended lines.
			int rows = LinkRequest.countOccurrences(grid, '\n');
			this.viewState.grid = request.parseRecords(grid, rows);
			request.response.getInt("ZJKYIndex", -1);
			request.response.getInt("KZCDBIndex", -1);
			int indexKY = request.response.getInt("kyindex", -1);
			String key = "";
			if(indexKY>-1 && this.viewState.grid!=null && this.viewState.grid.length>0) {
				// Only the last row feeds the flag; all rows stay in viewState.grid.
				key = this.viewState.grid[this.viewState.grid.length-1][indexKY];
			}
			
			if(AppContext.creditStore!=null) {
				// The key uses the spinners' values at the moment the reply is parsed, so the flag
				// is stored under whichever currency and bank are selected then.
				AppContext.creditStore.putFlag(this.getCurrencyType() + this.getBankType(), key);
				this.dataProvider = AppContext.creditStore;
			}
		}
		
		return true;
	}
	
	@Override
	public void requestPage(boolean bQuite) {
		// While loading is true the call returns at once; otherwise loading is set before the
		// request is built.
		if(!this.loading) {
			this.loading = true;
			LinkRequest request = null;
			// The trade_ sc2bank tag builds action 194 with three arguments, and the traderzrq_
			// sc2bank tag builds 406 with four; any other tag, including "", builds no request.
			if(this.selectedTag.equals("trade_sc2bank_kequjine"))
				request = new LinkRequest(194, 1, this);
			else if(this.selectedTag.equals("traderzrq_sc2bank_kequjine"))
				request = new LinkRequest(406, 1, this, 1);
			if(request!=null) {
				// bQuite is copied onto the request; configureField always passes false.
				request.quiet = bQuite;
				request.finishLink();
			}
		}
	}
	
	@Override
	public void refreshView() {
		// When showTitle is set, no new title view is made, but one created by an earlier refresh
		// is still added again.
		this.removeAllViews();
		if(!AppContext.config.showTitle)
			this.titleView = this.createTitleView(this.viewState.title);
		if(this.titleView!=null)
			this.addView(this.titleView);
		
		// The form for the page id is built within the page's bounds, then the toolbar; bindViews
		// comes last because it looks the fields up by tag among the views added before it.
		EntrustTable.buildTable(this, "", this.viewState.pageId, this.bounds);
		this.buildToolbar();
		this.bindViews();
	}
}
