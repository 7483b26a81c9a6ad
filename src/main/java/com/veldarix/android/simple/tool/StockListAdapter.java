/*
 * Binds a list of GridItem rows to Android list rows and picks one of many row layouts from the
 * list-type code given at construction. getView sends each position to a builder for that code,
 * and some codes also depend on runtime config or on the host's list style. Most builders reuse
 * the recycled view and keep a holder of its child views in the view's tag, then copy text, size,
 * colour and width from the GridItem at that position. The green-software and info-center menu
 * builders inflate a new view each time and show icons from iconCache when a slot is filled,
 * otherwise from an ImageLoader request. addItem and removeItem change the rows together with the
 * user-stock data held by AppContext, and setItems swaps the row list and resets the icon cache.
 */
package com.veldarix.android.simple.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.SymbolEntry;
import com.veldarix.android.simple.base.GridItem;
import com.veldarix.android.simple.trade.ImageLoader;

import java.util.LinkedList;
import java.util.List;

/**
 * Every builder casts list elements to GridItem, so the list handed in must hold only GridItem
 * objects. The list view calls getCount, getItem, getItemId and getView, and the builders below
 * only fill views from the data.
 */
public class StockListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The caller's list is kept by reference, not copied, so outside changes show up here.
	 * getCount and getItem allow null, but the constructor, setItems and the builders call size()
	 * on it, so it must be non-null there.
	 */
	private List items = null;
	/**
	 * Read for the host's list style, which picks the info or tech-setting view for two codes, and
	 * for the selected position that highlights a grid row.
	 */
	DragListView dragListView;
	/**
	 * Fixed at construction, because no method assigns it later. Each code maps to exactly one
	 * builder branch in getView.
	 */
	private int listType;
	/**
	 * Replaced by a new ImageLoader for every icon request, so it only ever refers to the latest
	 * request.
	 */
	private ImageLoader imageLoader;
	/**
	 * Singleton used for scaling sizes, the default text size and user-stock checks.
	 */
	private AppContext appState = AppContext.getInstance();
	/**
	 * One slot per row position. A non-null slot is shown directly and no new load starts. No
	 * method in this class writes a slot; slots are only read here and emptied when the array is
	 * recreated.
	 */
	Drawable[] iconCache;

	/**
	 * Stores the inflater source, the drag list and the row list. The list must be non-null
	 * because its size decides the icon cache length.
	 */
	public StockListAdapter(Context context, DragListView dragListView, List items, int listType) {
		this.dragListView = dragListView;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.listType = listType;
		// One cache slot for each row that exists at construction time.
		iconCache = new Drawable[this.items.size()];
	}

	/**
	 * Fills a container with one entry per child item and calls itself for grandchildren. If the
	 * layout is null or the list is null or empty, nothing happens and the old child views stay.
	 * Otherwise the container is cleared first, so repeated binds rebuild the tree instead of
	 * adding duplicates. Each entry is a 1-pixel separator followed by a vertical block that holds
	 * a clickable header row (icon, text, arrow) and a hidden container for that child's own
	 * children.
	 */
	private void buildChildRows(LinearLayout layout, LinkedList items) {
		if (layout != null) {
			if (items != null && items.size() > 0) {
				layout.removeAllViews();
				for (int i = 0; i < items.size(); i++) {
					GridItem item = (GridItem) (items.get(i));

					LinearLayout lyrow = new LinearLayout(layout.getContext());
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lyrow.setLayoutParams(params);
					// The block sits inside its parent's block, which is already padded, so
					// indentation adds up. A grandchild row is shifted by two scaled 32s, a
					// great-grandchild by three.
					lyrow.setPadding(appState.scale(32), 0, 0, 0);
					lyrow.setOrientation(LinearLayout.VERTICAL);
					// The same background constant is used for the header row, the nested
					// container and the default grid row in getGridItemView, so nested levels
					// blend with the top row.
					lyrow.setBackgroundColor(-15066598);

					LinearLayout lyrow1 = new LinearLayout(lyrow.getContext());
					LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, appState.scale(50));
					lyrow1.setLayoutParams(params1);
					lyrow1.setOrientation(LinearLayout.HORIZONTAL);
					lyrow1.setBackgroundColor(-15066598);
					// The header row carries its GridItem as its tag, and its click listener is
					// built with this adapter.
					lyrow1.setTag(item);
					lyrow1.setOnClickListener(new StockRowClickListener(this));

					ImageView imgIcon = new ImageView(lyrow.getContext());
					LayoutParams paramsIcon = new LayoutParams(appState.scale(32), appState.scale(32));
					paramsIcon.leftMargin = appState.scale(10);
					paramsIcon.topMargin = appState.scale(10);
					paramsIcon.bottomMargin = appState.scale(10);
					paramsIcon.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
					imgIcon.setLayoutParams(paramsIcon);
					// A positive icon resource is shown. Zero or negative falls back to a fixed
					// logo resource, so the icon is visible in both cases.
					if (item.iconRes > 0) {
						imgIcon.setImageResource(item.iconRes);
						imgIcon.setVisibility(View.VISIBLE);
					} else {
						imgIcon.setImageResource(AppUtils.getResourceId(AppContext.context, "tzt_logo"));
						imgIcon.setVisibility(View.VISIBLE);
					}

					TextView txtText = new TextView(layout.getContext());
					LayoutParams paramsText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					paramsText.leftMargin = appState.scale(15);
					paramsText.weight = 1.0f;
					txtText.setLayoutParams(paramsText);
					txtText.setTextColor(-6316129);
					txtText.setTextSize(appState.defaultTextSize);
					txtText.setGravity(Gravity.CENTER_VERTICAL);
					txtText.setText(item.text1);

					ImageView imgArrow = new ImageView(lyrow.getContext());
					LayoutParams paramsArrow = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					paramsArrow.rightMargin = appState.scale(20);
					paramsArrow.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
					imgArrow.setLayoutParams(paramsArrow);
					imgArrow.setImageResource(AppUtils.getResourceId(AppContext.context, "tzt_gridlistitem_arrow"));

					LinearLayout lyrow2 = new LinearLayout(layout.getContext());
					LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lyrow2.setLayoutParams(params2);
					lyrow2.setOrientation(LinearLayout.VERTICAL);
					lyrow2.setBackgroundColor(-15066598);
					// The nested container is tagged with the item's childTag and starts hidden.
					// It only becomes visible below when the item has children and is expanded.
					lyrow2.setTag(item.childTag);
					lyrow2.removeAllViews();
					lyrow2.setVisibility(View.GONE);

					// Both the hasChildren flag and a non-null children list are needed before
					// recursing. Otherwise the nested container stays empty and hidden.
					if (item.hasChildren && item.children != null) {
						buildChildRows(lyrow2, item.children);
						if (item.expanded) {
							lyrow2.setVisibility(View.VISIBLE);
						} else {
							lyrow2.setVisibility(View.GONE);
						}
					}

					lyrow1.addView(imgIcon);
					lyrow1.addView(txtText);
					lyrow1.addView(imgArrow);

					lyrow.addView(lyrow1);
					lyrow.addView(lyrow2);

					// The separator is added before each block, so even the first child gets a
					// line above it. Its height is one raw pixel and is not scaled.
					ImageView spline = new ImageView(lyrow.getContext());
					spline.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
					spline.setBackgroundColor(Color.parseColor("#333333"));
					layout.addView(spline);
					layout.addView(lyrow);
				}
			}
		}
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view asks for no row views.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed Integer 0 instead of null when there is no list, so callers always get
		// a non-null object.
		return items != null ? (Object) items.get(position) : (Object) 0;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift whenever rows are inserted or removed ahead
		// of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each group of codes shares one builder, and any code not listed falls to the menu view.
		// A code's builder must stay the same for the life of the adapter, because recycled views
		// are cast to that builder's holder type.
		View v;
		switch (listType) {
		case 1000:
		case 1006:
		case 1061:
		case 1062:
		case 1115:
		case 1287:
		case 1288:
		case 1289:
		case 1290:
		case 1291:
		case 1292:
		case 1293:
		case 2101:
		case 2102:
		case 2129:
		case 2134:
		case 2500:
		case 2600:
		case 2601:
		case 2620:
		case 2650:
		case 3011:
		case 3515:
		case 4000:
		case 4019:
		case 4045:
		case 4046:
		case 4047:
		case 4048:
		case 4072:
		case 4073:
		case 4101:
		case 4120:
		case 4151:
		case 4251:
		case 4263:
		case 4354:
		case 4379:
		case 4451:
		case 4611:
		case 4631:
		case 4651:
		case 4671:
			v = getGridItemView(position, convertView, parent);
			break;
		case 1002:
		case 1251:
			// Phone configurations get the five-column quote row and others get the three-column
			// pad row. Both use PhoneQuoteViewHolder but different layouts.
			if (AppContext.config.isPhone) {
				v = getPhoneQuoteView(position, convertView, parent);
			} else {
				v = getPadQuoteView(position, convertView, parent);
			}
			break;
		case 1012:
		case 1218:
			// The host's list style is read on every call. Style 0 gives the info row and any
			// other value gives the tech-setting row.
			if (dragListView.host.viewState.listStyle == 0) {
				v = getInfoCenterInfoView(position, convertView, parent);
			} else {
				v = getTechSettingView(position, convertView, parent);
			}
			break;
		case 1013:
		case 1021:
		case 1210:
		case 1214:
		case 1215:
		case 1216:
		case 1217:
		case 1511:
		case 1528:
			v = getTechSettingView(position, convertView, parent);
			break;
		case 1020:
		case 1249:
			v = getDetailView(position, convertView, parent);
			break;
		case 1024:
			v = getDetailCompactView(position, convertView, parent);
			break;
		case 1025:
			v = getFinanceView(position, convertView, parent);
			break;
		case 1107:
			v = getQueryStockView(position, convertView, parent);
			break;
		case 1150:
			v = getInfoCenterMenuView(position, convertView, parent);
			break;
		case 1151:
		case 1154:
		case 1155:
			v = getInfoCenterInfoView(position, convertView, parent);
			break;
		case 1200:
			// One specific product code shows this code as grid rows. Every other product shows
			// menu rows.
			if (AppContext.config.productCode == 2800) {
				v = getGridItemView(position, convertView, parent);
			} else {
				v = getMenuView(position, convertView, parent);
			}
			break;
		case 1284:
			v = getQueryRowView(position, convertView, parent);
			break;
		case 1285:
		case 1286:
			v = getGreenSoftwareView(position, convertView, parent);
			break;
		case 1518:
			v = getUserStockView(position, convertView, parent);
			break;
		case 1529:
		case 1530:
		case 1537:
		case 1542:
		case 1550:
		case 1551:
		case 1552:
		case 1553:
		case 1554:
		case 1555:
		case 1556:
		case 1944:
			// A config flag chooses between the info-list row and the plain tech-setting row for
			// this whole group of codes.
			if (AppContext.config.showInfoList) {
				v = getInfoCenterInfoView(position, convertView, parent);
			} else {
				v = getTechSettingView(position, convertView, parent);
			}
			break;
		case 1538:
		case 1539:
			v = getTechSettingCompactView(position, convertView, parent);
			break;
		case 1965:
			v = getValidityView(position, convertView, parent);
			break;
		case 2008:
			v = getPhoneQuoteColoredView(position, convertView, parent);
			break;
		case 2115:
		case 4042:
			v = getFinanceCompactView(position, convertView, parent);
			break;
		// Codes not listed above, including ones added later, render as menu rows.
		default:
			v = getMenuView(position, convertView, parent);
			break;
		}

		return v;
	}

	/**
	 * Three-column row with every column centred. It shares its layout with getQueryRowView and
	 * differs only in alignment.
	 */
	private View getValidityView(int position, View convertView, ViewGroup parent) {
		QueryViewHolder holder = null;
		// New views get a holder stored in their tag. Recycled views read it back, which works
		// only if this same builder inflated them.
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtils.getLayoutId(this.inflater.getContext(), "tzt_queryperiodvalidity_items"), null);

			holder = new QueryViewHolder();
			holder.text1 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_querytext"));
			holder.text2 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_querytext2"));
			holder.text3 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_querytext3"));

			convertView.setTag(holder);
		} else {
			holder = (QueryViewHolder) convertView.getTag();
		}

		// A position outside the list leaves the view unchanged, so a recycled view keeps its old
		// content.
		if (position < this.items.size()) {
			GridItem item = (GridItem) (this.items.get(position));
			holder.text1.setText(item.text1);
			holder.text1.setTextSize(item.textSize);
			holder.text1.setTextColor(item.color1);
			holder.text1.setWidth(item.width1);
			holder.text1.setGravity(Gravity.CENTER);

			holder.text2.setText(item.text2);
			holder.text2.setTextSize(item.textSize);
			holder.text2.setTextColor(item.color2);
			holder.text2.setWidth(item.width2);
			holder.text2.setGravity(Gravity.CENTER);

			holder.text3.setText(item.text3);
			holder.text3.setTextSize(item.textSize);
			holder.text3.setTextColor(item.color3);
			holder.text3.setWidth(item.width3);
			holder.text3.setGravity(Gravity.CENTER);
		}

		return convertView;
	}

	/**
	 * Finds the first marker character in the text and draws an image resource over that single
	 * character. If there is no marker or the resource id is not positive, the text comes back as
	 * a plain SpannableString. For example, with the marker at index 4, the span covers characters
	 * 4 up to 5, and later markers are left as text.
	 */
	public SpannableString buildTitleSpannable(String text) {
		SpannableString spannableString = new SpannableString(text);
		int index = text.indexOf("\u25a0");
		if (index >= 0) {
			int deawableId = AppUtils.getResourceId(AppContext.context, "tzt_infolist_point");
			if (deawableId > 0) {
				ImageSpan imageSpan = new ImageSpan(AppContext.context, deawableId);
				spannableString = new SpannableString(text);
				// INCLUSIVE_EXCLUSIVE with end index+1 covers exactly the one marker character.
				spannableString.setSpan(imageSpan, index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/**
	 * User-stock row with a delete icon, name, code and move icon. The delete listener is attached
	 * only when the view is inflated, so recycled views keep the listener they were built with.
	 */
	public View getUserStockView(int position, View convertView, ViewGroup parent) {
		UserStockViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtils.getLayoutId(this.inflater.getContext(), "tzt_userstock_listview_items"), null);

			holder = new UserStockViewHolder();
			holder.deleteIcon = (ImageView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_del_userstock_icon"));
			holder.deleteIcon.setOnClickListener(new UserStockDeleteListener(this));
			holder.nameText = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_userstock_text"));
			holder.codeText = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_userstock_text2"));
			holder.moveIcon = (ImageView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_move_userstock_icon"));

			convertView.setTag(holder);
		} else {
			holder = (UserStockViewHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			GridItem item = (GridItem) (this.items.get(position));

			// Minimum height is applied only for a positive height, so otherwise a recycled view
			// keeps its earlier minimum.
			if (item.height > 0) {
				convertView.setMinimumHeight(item.height);
			}

			// Setting the same min and max width fixes both icons at item.width5.
			holder.deleteIcon.setMinimumWidth(item.width5);
			holder.deleteIcon.setMaxWidth(item.width5);

			// Name and code are trimmed before display, so text1 and text2 must be non-null.
			holder.nameText.setText(item.text1.trim());
			holder.nameText.setTextSize(item.textSize);
			holder.nameText.setWidth(item.width3);

			holder.codeText.setText(item.text2.trim());
			holder.codeText.setTextSize(item.textSize);
			holder.codeText.setWidth(item.width3);

			holder.moveIcon.setMinimumWidth(item.width5);
			holder.moveIcon.setMaxWidth(item.width5);
		}

		return convertView;
	}

	/**
	 * Synchronized on the adapter so adds and removes do not interleave. It builds a SymbolEntry
	 * from name, code and stock type, passes the current user-stock check result into
	 * updateUserStock, and only then removes the row, redraws and refreshes AppContext. A null
	 * list skips every step.
	 */
	public synchronized void removeItem(GridItem item, int position) {
		if (this.items != null) {
			SymbolEntry entry = new SymbolEntry(item.text1, item.text2, item.stockType);

			boolean result = this.appState.isUserStock(entry);

			this.appState.updateUserStock(result, entry);

			// The argument is a GridItem, so List.remove(Object) is used and the first equal
			// element goes, not the element at an index.
			this.items.remove(item);

			notifyDataSetChanged();

			AppContext.refresh();
		}
	}

	/**
	 * Swaps the row list and clears every cached icon by making a new array of the new size. It
	 * does not call notifyDataSetChanged, so the caller must do so for the list to redraw.
	 */
	public void setItems(List items) {
		this.items = items;
		iconCache = new Drawable[this.items.size()];
	}

	/**
	 * Same layout as getValidityView, but only the middle column is centred, and the outer columns
	 * keep whatever gravity the layout gives them.
	 */
	public View getQueryRowView(int position, View convertView, ViewGroup parent) {
		QueryViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtils.getLayoutId(this.inflater.getContext(), "tzt_queryperiodvalidity_items"), null);

			holder = new QueryViewHolder();
			holder.text1 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_querytext"));
			holder.text2 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_querytext2"));
			holder.text3 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_querytext3"));

			convertView.setTag(holder);
		} else {
			holder = (QueryViewHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			GridItem item = (GridItem) (this.items.get(position));
			holder.text1.setText(item.text1);
			holder.text1.setTextSize(item.textSize);
			holder.text1.setTextColor(item.color1);
			holder.text1.setWidth(item.width1);

			holder.text2.setText(item.text2);
			holder.text2.setTextSize(item.textSize);
			holder.text2.setTextColor(item.color2);
			holder.text2.setWidth(item.width2);
			holder.text2.setGravity(Gravity.CENTER);

			holder.text3.setText(item.text3);
			holder.text3.setTextSize(item.textSize);
			holder.text3.setTextColor(item.color3);
			holder.text3.setWidth(item.width3);
		}

		return convertView;
	}

	/**
	 * Inserts the stock at the same position in AppContext.userStockList and in the rows, then
	 * redraws and saves the whole user-stock list. Positions at or past the end of userStockList
	 * append there. For example, with 3 entries and position 5, the entry is appended as the 4th.
	 * items.add still needs a position from 0 to size; otherwise it throws and the catch ends the
	 * method before the notify and save.
	 */
	public synchronized void addItem(GridItem item, int position) {
		if (this.items != null) {
			try {
				SymbolEntry entry = new SymbolEntry(item.text1, item.text2, item.stockType);

				if (position >= AppContext.userStockList.size()) {
					AppContext.userStockList.add(entry);
				} else {
					// insertElementAt shifts the entry at this position and all later ones up by
					// one.
					AppContext.userStockList.insertElementAt(entry, position);
				}

				this.items.add(position, item);

				this.notifyDataSetChanged();

				// Saves the whole list, not just the new entry, so the stored copy matches memory
				// after each add.
				AppContext.getInstance().saveSetting(AppContext.userStockList, 25, false);
			} catch (java.lang.Exception ex) {
			}
		}
	}

	/**
	 * Inflates a fresh row every time and ignores convertView, so each call pays for inflation but
	 * never sees a stale holder. The icon source is item.text5, the name is text1 and the intro is
	 * text3.
	 */
	public View getGreenSoftwareView(int position, View convertView, ViewGroup parent) {
		View v = this.inflater.inflate(AppUtils.getLayoutId(inflater.getContext(), "tzt_greensoftware_listitem"), null);

		MenuViewHolder holder = new MenuViewHolder(this);
		holder.icon = (ImageView) v.findViewById(AppUtils.getViewId(AppContext.context, "tzt_greensoft_icon"));
		holder.text = (TextView) v.findViewById(AppUtils.getViewId(AppContext.context, "tzt_greensoft_name"));
		holder.intro = (TextView) v.findViewById(AppUtils.getViewId(AppContext.context, "tzt_greensoft_intro"));
		v.setTag(holder);

		if (position < this.items.size()) {
			GridItem item = (GridItem) (this.items.get(position));

			Drawable drawable = null;
			// A load starts only for an empty cache slot, and the callback is given this position.
			// The position must be below the cache length set by the constructor or setItems.
			if (iconCache[position] == null) {
				imageLoader = new ImageLoader();
				drawable = imageLoader.loadDrawable(item.text5, holder.icon, new GreenSoftwareIconCallback(this, position));
			}

			// A cached icon wins over a drawable returned right away. If neither exists, the icon
			// keeps the layout's default image.
			if (iconCache[position] != null) {
				holder.icon.setImageDrawable(iconCache[position]);
			} else if (drawable != null) {
				holder.icon.setImageDrawable(drawable);
			}
			holder.text.setText(item.text1);
			holder.intro.setText(item.text3);
		}

		return v;
	}

	/**
	 * Time/price/volume row. The first column shows item.text3, and the other two show text4 and
	 * text5 with their own colours and widths.
	 */
	public View getDetailView(int position, View convertView, ViewGroup parent) {
		DetailViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtils.getLayoutId(this.inflater.getContext(), "tzt_detail_listview_items"), null);

			holder = new DetailViewHolder();
			holder.text1 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_time_text"));
			holder.text2 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_price_text2"));
			holder.text3 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_volume_text3"));
			holder.arrowImage = (ImageView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_updowmarrow_image"));

			convertView.setTag(holder);
		} else {
			holder = (DetailViewHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			GridItem item = (GridItem) (this.items.get(position));
			holder.text1.setText(item.text3);
			holder.text1.setTextSize(item.textSize);
			holder.text1.setTextColor(item.color3);
			holder.text1.setWidth(item.width3);

			// When both the price and volume texts are empty, those two columns are hidden. The
			// arrow image is left as it was, possibly from a recycled view.
			if (AppUtils.isEmpty(item.text4) && AppUtils.isEmpty(item.text5)) {
				holder.text2.setVisibility(View.GONE);
				holder.text3.setVisibility(View.GONE);
			} else {
				holder.text2.setText(item.text4);
				holder.text2.setTextSize(item.textSize);
				holder.text2.setTextColor(item.color4);
				holder.text2.setGravity(Gravity.CENTER);
				holder.text2.setVisibility(View.VISIBLE);
				holder.text2.setWidth(item.width4);

				holder.text3.setVisibility(View.VISIBLE);
				holder.text3.setText(item.text5);
				holder.text3.setTextSize(item.textSize);
				holder.text3.setTextColor(item.color5);
				holder.text3.setWidth(item.width5);

				// The arrow uses item.iconRes even here, so detail rows use iconRes for the
				// up/down arrow, not for an icon.
				holder.arrowImage.setImageResource(item.iconRes);
			}
		}

		return convertView;
	}

	/**
	 * Two-part variant of the detail row on the same layout. text3 is left-aligned with a scaled
	 * left padding of 10, text5 is right-aligned with a matching right padding, and the arrow is
	 * always hidden.
	 */
	public View getDetailCompactView(int position, View convertView, ViewGroup parent) {
		DetailViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtils.getLayoutId(this.inflater.getContext(), "tzt_detail_listview_items"), null);

			holder = new DetailViewHolder();
			holder.text1 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_time_text"));
			holder.text2 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_price_text2"));
			holder.text3 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_volume_text3"));
			holder.arrowImage = (ImageView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_updowmarrow_image"));

			convertView.setTag(holder);
		} else {
			holder = (DetailViewHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			GridItem item = (GridItem) (this.items.get(position));
			holder.text1.setText(item.text3);
			holder.text1.setTextSize(item.textSize);
			holder.text1.setTextColor(item.color3);
			holder.text1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			holder.text1.setPadding(appState.scale(10), 0, 0, 0);

			// Only text5 decides visibility here, unlike getDetailView, which needs both text4 and
			// text5 to be empty before hiding.
			if (AppUtils.isEmpty(item.text5)) {
				holder.text2.setVisibility(View.GONE);
				holder.text3.setVisibility(View.GONE);
			} else {
				holder.text2.setVisibility(View.VISIBLE);
				holder.text3.setText(item.text5);
				holder.text3.setTextSize(item.textSize);
				holder.text3.setTextColor(item.color5);
				holder.text3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				holder.text3.setPadding(0, 0, appState.scale(10), 0);
				holder.text3.setVisibility(View.VISIBLE);
			}

			holder.arrowImage.setVisibility(View.GONE);
		}

		return convertView;
	}

	// 手机行情列表
	public View getPhoneQuoteView(int position, View convertView, ViewGroup parent) {
		// Five-column quote row that copies text, size, colour and width for each column from the
		// item's matching numbered fields.
		PhoneQuoteViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtils.getLayoutId(this.inflater.getContext(), "tzt_phonequote_listview_items"), null);

			holder = new PhoneQuoteViewHolder();
			holder.text1 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_time_text"));
			holder.text2 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_price_text2"));
			holder.text3 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_volume_text3"));
			holder.text4 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_volume_text4"));
			holder.text5 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_volume_text5"));

			convertView.setTag(holder);
		} else {
			holder = (PhoneQuoteViewHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			GridItem item = (GridItem) (this.items.get(position));
			holder.text1.setText(item.text1);
			holder.text1.setTextSize(item.textSize);
			holder.text1.setTextColor(item.color1);
			holder.text1.setWidth(item.width1);

			holder.text2.setText(item.text2);
			holder.text2.setTextSize(item.textSize);
			holder.text2.setTextColor(item.color2);
			holder.text2.setWidth(item.width2);

			holder.text3.setText(item.text3);
			holder.text3.setTextSize(item.textSize);
			holder.text3.setTextColor(item.color3);
			holder.text3.setWidth(item.width3);

			holder.text4.setText(item.text4);
			holder.text4.setTextSize(item.textSize);
			holder.text4.setTextColor(item.color4);
			holder.text4.setWidth(item.width4);

			holder.text5.setText(item.text5);
			holder.text5.setTextSize(item.textSize);
			holder.text5.setTextColor(item.color5);
			holder.text5.setWidth(item.width5);

			// Only position 0 of a list at least as long as the first quote layout gets left/right
			// alignment for columns 2 and 4. No other position resets gravity, so a recycled view
			// keeps the alignment set here.
			if (position == 0 && items.size() >= AppUtils.quoteLayouts[0].length) {
				holder.text2.setGravity(Gravity.LEFT);
				holder.text4.setGravity(Gravity.RIGHT);
			}
		}

		return convertView;
	}

	// Pad行情列表
	public View getPadQuoteView(int position, View convertView, ViewGroup parent) {
		// Pad quote row that uses three of the five holder columns. Row type "0" fills all three,
		// type "1" shows label and value with a blank middle, and any other type leaves the view
		// unchanged.
		PhoneQuoteViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtils.getLayoutId(this.inflater.getContext(), "tzt_padquote_listview_items"), null);

			holder = new PhoneQuoteViewHolder();
			holder.text1 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_time_text"));
			holder.text3 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_volume_text3"));
			holder.text5 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_volume_text5"));

			convertView.setTag(holder);
		} else {
			holder = (PhoneQuoteViewHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			GridItem item = (GridItem) (this.items.get(position));

			// Padding is removed only when the list is at least as long as the first quote layout.
			if (items.size() >= AppUtils.quoteLayouts[0].length) {
				convertView.setPadding(0, 0, 0, 0);
			}

			if (item.rowType == "0") {
				holder.text1.setText(item.text1);
				holder.text1.setTextSize(item.textSize);
				holder.text1.setTextColor(item.color1);
				holder.text1.setWidth(item.width1);

				holder.text3.setText(item.text3);
				holder.text3.setTextSize(item.textSize);
				holder.text3.setTextColor(item.color3);
				holder.text3.setWidth(item.width3);
				holder.text3.setGravity(Gravity.LEFT);

				holder.text5.setText(item.text5);
				holder.text5.setTextSize(item.textSize);
				holder.text5.setTextColor(item.color5);
				holder.text5.setWidth(item.width5);

				// 在盘口分隔行加分隔背景
				if (items.size() == AppUtils.quoteLayouts[0].length && item.text1 != null) {
					// With a list exactly as long as quoteLayouts[0], two particular label rows
					// get the split background. The next branch does the same for a list as long
					// as quoteLayouts[4] with a different pair of labels.
					if (item.text1.equals("\u5356\u4e00") || item.text1.equals("\u4e70\u4e94")) {
						convertView.setBackgroundResource(AppUtils.getResourceId(convertView.getContext(), "tzt_quotesplit"));
					}
				}
				else if (items.size() == AppUtils.quoteLayouts[4].length && item.text1 != null) {
					if (item.text1.equals("\u5356\u4e00") || item.text1.equals("\u4e70\u5341")) {
						convertView.setBackgroundResource(AppUtils.getResourceId(convertView.getContext(), "tzt_quotesplit"));
					}
				}
			} else if (item.rowType == "1") {
				holder.text1.setText(item.text1);
				holder.text1.setTextSize(item.textSize);
				holder.text1.setTextColor(item.color1);
				holder.text1.setWidth(item.width1);

				holder.text3.setText("");
				holder.text3.setTextSize(item.textSize);
				holder.text3.setWidth(item.width3);

				holder.text5.setText(item.text5);
				holder.text5.setTextSize(item.textSize);
				holder.text5.setTextColor(item.color5);
				holder.text5.setWidth(item.width5);
			}
		}

		return convertView;
	}

	/**
	 * Coloured four-column quote row. Every column is centred, the fifth column is always hidden,
	 * and the whole row takes item.backgroundColor.
	 */
	public View getPhoneQuoteColoredView(int position, View convertView, ViewGroup parent) {
		PhoneQuoteViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtils.getLayoutId(this.inflater.getContext(), "tzt_phonequote_listview_items"), null);

			holder = new PhoneQuoteViewHolder();
			holder.text1 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_time_text"));
			holder.text2 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_price_text2"));
			holder.text3 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_volume_text3"));
			holder.text4 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_volume_text4"));
			holder.text5 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_volume_text5"));

			convertView.setTag(holder);
		} else {
			holder = (PhoneQuoteViewHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			GridItem item = (GridItem) (this.items.get(position));
			// The first column's height is forced only for a positive height, so otherwise the
			// layout or earlier value stays.
			if (item.height > 0) {
				holder.text1.setHeight(item.height);
			}

			holder.text1.setText(item.text1);
			holder.text1.setTextSize(item.textSize);
			holder.text1.setTextColor(item.color1);
			holder.text1.setWidth(item.width1);
			holder.text1.setGravity(Gravity.CENTER);

			holder.text2.setText(item.text2);
			holder.text2.setTextSize(item.textSize);
			holder.text2.setTextColor(item.color2);
			holder.text2.setWidth(item.width2);
			holder.text2.setGravity(Gravity.CENTER);

			holder.text3.setText(item.text3);
			holder.text3.setTextSize(item.textSize);
			holder.text3.setTextColor(item.color3);
			holder.text3.setWidth(item.width3);
			holder.text3.setGravity(Gravity.CENTER);

			holder.text4.setText(item.text4);
			holder.text4.setTextSize(item.textSize);
			holder.text4.setTextColor(item.color4);
			holder.text4.setWidth(item.width4);
			holder.text4.setGravity(Gravity.CENTER);

			holder.text5.setVisibility(View.GONE);

			convertView.setBackgroundColor(item.backgroundColor);
		}

		return convertView;
	}

	/**
	 * Two-column finance row. Height is forced on the first column only when positive.
	 */
	public View getFinanceView(int position, View convertView, ViewGroup parent) {
		FinanceViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtils.getLayoutId(this.inflater.getContext(), "tzt_finance_listview_items"), null);

			holder = new FinanceViewHolder();
			holder.text1 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_text"));
			holder.text2 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_text2"));

			convertView.setTag(holder);
		} else {
			holder = (FinanceViewHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			GridItem item = (GridItem) (this.items.get(position));
			if (item.height > 0) {
				holder.text1.setHeight(item.height);
			}

			holder.text1.setText(item.text1);
			holder.text1.setTextSize(item.textSize);
			holder.text1.setTextColor(item.color1);
			holder.text1.setWidth(item.width1);

			holder.text2.setText(item.text2);
			holder.text2.setTextSize(item.textSize);
			holder.text2.setTextColor(item.color2);
			holder.text2.setWidth(item.width2);
		}

		return convertView;
	}

	/**
	 * Same as getFinanceView except that the second column is left-aligned.
	 */
	public View getFinanceCompactView(int position, View convertView, ViewGroup parent) {
		FinanceViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtils.getLayoutId(this.inflater.getContext(), "tzt_finance_listview_items"), null);

			holder = new FinanceViewHolder();
			holder.text1 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_text"));
			holder.text2 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_text2"));

			convertView.setTag(holder);
		} else {
			holder = (FinanceViewHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			GridItem item = (GridItem) (this.items.get(position));
			if (item.height > 0) {
				holder.text1.setHeight(item.height);
			}

			holder.text1.setText(item.text1);
			holder.text1.setTextSize(item.textSize);
			holder.text1.setTextColor(item.color1);
			holder.text1.setWidth(item.width1);

			holder.text2.setText(item.text2);
			holder.text2.setTextSize(item.textSize);
			holder.text2.setTextColor(item.color2);
			holder.text2.setWidth(item.width2);
			holder.text2.setGravity(Gravity.LEFT);
		}

		return convertView;
	}

	/**
	 * Menu row with icon, text and an optional arrow, which stays null in the holder when the
	 * layout has no arrow view. After binding, every view returned has focus blocked on its
	 * children and on itself, so focus and click handling stay with the list row. The casts need
	 * the layout root to be a LinearLayout.
	 */
	public View getMenuView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder = null;
		View v;
		if (convertView == null) {
			v = this.inflater.inflate(AppUtils.getLayoutId(this.inflater.getContext(), "tzt_commonhqmenu_listview_items"), null);

			holder = new MenuViewHolder(this);
			holder.icon = (ImageView) v.findViewById(AppUtils.getViewId(AppContext.context, "tzt_icon"));
			holder.text = (TextView) v.findViewById(AppUtils.getViewId(AppContext.context, "tzt_text"));

			ImageView imgArrow = (ImageView) v.findViewById(AppUtils.getViewId(AppContext.context, "tzt_arrow"));
			if (imgArrow != null) {
				holder.arrow = (ImageView) imgArrow;
			}

			v.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
			v = convertView;
		}

		if (position < this.items.size()) {
			GridItem item = (GridItem) (this.items.get(position));

			// Minimum height and left padding are set even when they are 0, so recycled rows lose
			// earlier values.
			v.setMinimumHeight(item.height);
			v.setPadding(item.paddingLeft, 0, 0, 0);

			// A positive background resource beats the plain background colour.
			if (item.backgroundRes > 0) {
				v.setBackgroundResource(item.backgroundRes);
			} else {
				v.setBackgroundColor(item.backgroundColor);
			}

			// Rows without a positive icon resource hide the icon on phone and non-phone
			// configurations alike.
			if (item.iconRes > 0) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(item.iconRes);
			} else {
				if (AppContext.config.isPhone) {
					holder.icon.setVisibility(View.GONE);
				} else {
					holder.icon.setVisibility(View.GONE);
				}
			}

			holder.text.setText(item.text1);
			holder.text.setTextSize(item.textSize);
			holder.text.setTextColor(item.color1);
			holder.text.setWidth(item.width1);

			if (holder.arrow != null) {
				// The arrow image changes only for a positive resource. Otherwise it keeps the
				// layout's or a recycled row's image.
				if (item.arrowRes > 0) {
					holder.arrow.setImageResource(item.arrowRes);
				}
			}
		}

		((LinearLayout) v).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		((LinearLayout) v).setFocusable(false);
		((LinearLayout) v).setFocusableInTouchMode(false);

		return v;
	}

	/**
	 * Single-text settings row. A positive item height fixes the text height through its layout
	 * params, and zero or less falls back to a minimum of the app row height. Both happen only
	 * when the text already has layout params. The title goes through buildTitleSpannable, so a
	 * marker character becomes an image.
	 */
	public View getTechSettingView(int position, View convertView, ViewGroup parent) {
		TechSettingViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtils.getLayoutId(this.inflater.getContext(), "tzt_techsetting_listview_items"), null);

			holder = new TechSettingViewHolder();
			holder.text = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_text"));
			convertView.setTag(holder);
		} else {
			holder = (TechSettingViewHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			GridItem item = (GridItem) (this.items.get(position));

			ViewGroup.LayoutParams params = holder.text.getLayoutParams();
			if (params != null) {
				if (item.height > 0) {
					params.height = item.height;
					holder.text.setLayoutParams(params);
				} else {
					holder.text.setMinHeight(AppContext.getInstance().getRowHeight());
				}
			}

			holder.text.setText(buildTitleSpannable(item.text1));
			holder.text.setTextSize(item.textSize);
			holder.text.setTextColor(item.color1);
			holder.text.setSingleLine(false);
			convertView.setBackgroundColor(item.backgroundColor);
			holder.text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}

		return convertView;
	}

	// 资讯中心菜单
	public View getInfoCenterMenuView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row every call. Icon loading follows the same cache-then-load rule as
		// getGreenSoftwareView, but with item.text1 as the source, text2 as the name and text3 as
		// the intro in subTextSize.
		View v = this.inflater.inflate(AppUtils.getLayoutId(this.inflater.getContext(), "tzt_infocentermenu_listitem_items"), null);

		InfoCenterMenuViewHolder holder = new InfoCenterMenuViewHolder(this);
		holder.icon = (ImageView) v.findViewById(AppUtils.getViewId(AppContext.context, "tzt_infocentermenu_icon"));
		holder.name = (TextView) v.findViewById(AppUtils.getViewId(AppContext.context, "tzt_infocentermenu_name"));
		holder.intro = (TextView) v.findViewById(AppUtils.getViewId(AppContext.context, "tzt_infocentermenu_intro"));
		holder.select = (ImageView) v.findViewById(AppUtils.getViewId(AppContext.context, "tzt_infocentermenu_select"));
		v.setTag(holder);

		if (position < this.items.size()) {
			GridItem item = (GridItem) (this.items.get(position));
			Drawable drawable = null;
			if (iconCache[position] == null) {
				imageLoader = new ImageLoader();
				drawable = imageLoader.loadDrawable(item.text1, holder.icon, new GreenSoftwareIconCallback(this, position));
			}

			if (iconCache[position] != null) {
				holder.icon.setImageDrawable(iconCache[position]);
			} else if (drawable != null) {
				holder.icon.setImageDrawable(drawable);
			}

			holder.icon.setVisibility(View.VISIBLE);
			holder.name.setText(item.text2);
			holder.name.setTextSize(item.textSize);
			holder.name.setWidth(item.width2);

			holder.intro.setText(item.text3);
			holder.intro.setTextSize(item.subTextSize);
			holder.intro.setWidth(item.width2);

			// The select image becomes a button only when the item has a positive icon resource.
			// Otherwise it gets a blank resource.
			if (item.iconRes > 0) {
				holder.select.setBackgroundResource(item.iconRes);
				holder.select.setOnClickListener(new QueryStockClickListener(this, item, position));
			} else {
				holder.select.setBackgroundResource(AppUtils.getResourceId(v.getContext(), "tzt_blank"));
			}

			v.setBackgroundColor(item.backgroundColor);
		}

		return v;
	}

	// 资讯中心信息列表
	public View getInfoCenterInfoView(int position, View convertView, ViewGroup parent) {
		// Info title row with a time line and an optional icon. The title is shortened one
		// character at a time until its measured width fits the limit.
		InfoViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtils.getLayoutId(this.inflater.getContext(), "tzt_infocenterinfo_listview_items"), null);

			holder = new InfoViewHolder();
			holder.text1 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_infocenterinfo_title"));
			holder.text2 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_infocenterinfo_time"));
			holder.icon = (ImageView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_infocentermenu_download"));

			convertView.setTag(holder);
		} else {
			holder = (InfoViewHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			GridItem item = (GridItem) (this.items.get(position));

			if (item.iconRes > 0) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(item.iconRes);

				// A click listener is added only when the icon is a particular resource, so only
				// that icon reacts to taps here.
				if (item.iconRes == AppUtils.getResourceId(convertView.getContext(), "tzt_delbox_up")) {
					holder.icon.setOnClickListener(new QueryStockClickListener(this, item, position));
				}
			} else {
				holder.icon.setVisibility(View.GONE);
			}

			String strText = item.text1;
			CanvasWrapper cwInfoText = new CanvasWrapper();
			cwInfoText.setTextSize(AppContext.getInstance().scale(item.textSize));
			// The width limit is twice the item width minus a scaled 170. For example, with width1
			// = 300 at scale 1, the limit is 600 - 170 = 430.
			int nInfoTextMaxW = item.width1 * 2 - AppContext.getInstance().scale(170);

			// 标题过长时逐字截断，并追加省略号
			boolean bText = false;
			// Each pass measures the current text and drops its last character while it is wider
			// than the limit. The flag records that at least one character was removed.
			while (cwInfoText.measureText(strText, AppContext.scale(item.textSize)) > nInfoTextMaxW) {
				strText = strText.substring(0, strText.length() - 1);
				bText = true;
			}

			// The ellipsis is added after measuring, so the final text can be wider than the limit
			// by the width of the ellipsis.
			if (bText) {
				strText += "...";
			}

			holder.text1.setText(buildTitleSpannable(strText));
			holder.text1.setTextSize(item.textSize);
			holder.text1.setWidth(item.width1);
			holder.text1.setTextColor(item.color1);

			holder.text2.setText(item.text2);
			holder.text2.setTextSize(item.subTextSize);
			holder.text2.setWidth(item.width1);

			convertView.setBackgroundColor(item.backgroundColor);
		}

		return convertView;
	}

	/**
	 * Compact settings row. Height is always forced to item.height through both setHeight and the
	 * layout params, a positive iconRes becomes the text background, and the text is centred.
	 */
	public View getTechSettingCompactView(int position, View convertView, ViewGroup parent) {
		TechSettingViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtils.getLayoutId(this.inflater.getContext(), "tzt_techsetting_listview_items"), null);

			holder = new TechSettingViewHolder();
			holder.text = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_text"));

			convertView.setTag(holder);
		} else {
			holder = (TechSettingViewHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			GridItem item = (GridItem) (this.items.get(position));

			convertView.setBackgroundColor(item.backgroundColor);
			holder.text.setHeight(item.height);
			ViewGroup.LayoutParams lpTextText = holder.text.getLayoutParams();
			if (lpTextText != null) {
				lpTextText.height = item.height;
				holder.text.setLayoutParams(lpTextText);
			}

			if (item.iconRes > 0) {
				holder.text.setBackgroundResource(item.iconRes);
			}

			holder.text.setText(item.text1);
			holder.text.setTextSize(item.textSize);
			holder.text.setTextColor(item.color1);
			holder.text.setGravity(Gravity.CENTER);
		}

		return convertView;
	}

	// 网格
	public View getGridItemView(int position, View convertView, ViewGroup parent) {
		// Expandable grid row. An icon falls back to a fixed resource when iconRes is not
		// positive, the name uses the app default text size, and children are rebuilt into
		// childLayout on every bind through buildChildRows.
		GridItemViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtils.getLayoutId(this.inflater.getContext(), "tzt_gridlistitem"), null);

			holder = new GridItemViewHolder();
			holder.icon = (ImageView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_gridlistitem_img"));
			holder.name = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_gridlistitem_name"));
			holder.arrow = (ImageView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_gridlistitem_jiantou"));
			holder.childLayout = (LinearLayout) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_gridlistitem_childlayout"));

			convertView.setTag(holder);
		} else {
			holder = (GridItemViewHolder) convertView.getTag();
		}

		// The background is set before the bounds check, so even an out-of-range position gets the
		// default colour.
		convertView.setBackgroundColor(-15066598);

		if (position < this.items.size()) {
			GridItem item = (GridItem) (this.items.get(position));

			if (item.iconRes > 0) {
				holder.icon.setImageResource(item.iconRes);
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.icon.setImageResource(AppUtils.getResourceId(AppContext.context, "tzt_icon"));
				holder.icon.setVisibility(View.VISIBLE);
			}
			String name = item.text1;

			holder.name.setText(name);
			holder.name.setTextSize(appState.defaultTextSize);

			// With children, the arrow and visibility follow the expanded flag. Without children,
			// the item is marked collapsed and the child container is cleared, so a recycled view
			// does not show another row's children.
			if (item.children != null) {
				buildChildRows(holder.childLayout, item.children);
				if (item.expanded) {
					holder.arrow.setImageResource(AppUtils.getResourceId(AppContext.context, "tzt_gridlistitem_arrow_down"));
					holder.childLayout.setVisibility(View.VISIBLE);
				} else {
					holder.arrow.setImageResource(AppUtils.getResourceId(AppContext.context, "tzt_gridlistitem_arrow"));
					holder.childLayout.setVisibility(View.GONE);
				}
			} else {
				item.expanded = false;
				holder.arrow.setImageResource(AppUtils.getResourceId(AppContext.context, "tzt_gridlistitem_arrow"));
				holder.childLayout.removeAllViews();
				holder.childLayout.setVisibility(View.GONE);
			}

			// The row at the drag list's selected position gets the same highlight constant used
			// for child row text. All other rows get the default background.
			if (position == dragListView.selectedPosition) {
				convertView.setBackgroundColor(-6316129);
			} else {
				convertView.setBackgroundColor(-15066598);
			}
		}

		return convertView;
	}

	/**
	 * Grouped-table query row. The background depends on where the row sits: a single row uses the
	 * one-line cell, and otherwise the first row uses the header, the last uses the footer and the
	 * rest use the centre. For example, with 3 items, position 0 is header, 1 is centre and 2 is
	 * footer.
	 */
	public View getQueryStockView(int position, View convertView, ViewGroup parent) {
		InfoViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtils.getLayoutId(this.inflater.getContext(), "tzt_phone_querystock_list_items"), null);

			holder = new InfoViewHolder();

			holder.text1 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_querystock_list_col1"));
			holder.text2 = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_querystock_list_col2"));
			holder.icon = (ImageView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "tzt_querystock_list_col3"));

			convertView.setTag(holder);
		} else {
			holder = (InfoViewHolder) convertView.getTag();
		}

		if (position >= 0 && position < this.items.size()) {
			if (items.size() == 1) {
				convertView.setBackgroundResource(AppUtils.getResourceId(AppContext.context, "tzt_tablegroupcelloneline"));
			}
			else {
				if (position == 0) {
					convertView.setBackgroundResource(AppUtils.getResourceId(AppContext.context, "tzt_tablegroupcellheader"));
				} else {
					if (position == (items.size() - 1)) {
						convertView.setBackgroundResource(AppUtils.getResourceId(AppContext.context, "tzt_tablegroupcellfooter"));
					} else {
						convertView.setBackgroundResource(AppUtils.getResourceId(AppContext.context, "tzt_tablegroupcellcenter"));
					}
				}
			}

			GridItem item = (GridItem) (items.get(position));
			holder.text1.setText(item.text1);
			holder.text1.setTextSize(appState.defaultTextSize);

			holder.text2.setText(item.text2);
			holder.text2.setTextSize(appState.defaultTextSize);

			// The icon is tagged with its current position, and both listeners are rebuilt on
			// every bind, so a recycled view always acts on the row it now shows.
			holder.icon.setTag(position);
			if (item.iconRes > 0) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(item.iconRes);
			} else {
				holder.icon.setVisibility(View.GONE);
			}

			holder.icon.setOnClickListener(new QueryStockClickListener(this, item, position));
			
			convertView.setOnClickListener(new QueryStockRowClickListener(this, position));
		}

		return convertView;
	}
}
