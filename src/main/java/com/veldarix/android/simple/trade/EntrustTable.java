package com.veldarix.android.simple.trade;

import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.base.tztEditText;
import com.veldarix.android.simple.tool.tztSpinner;

import java.util.Vector;

/**
 * Form built from the settings: the page's fields, one row each, whose views carry the field's tag
 * (read and written by tag). The form of page N is the setting prefix + "tztform" + N, rows
 * "label,tag,kind[,row id]|" with kind text (shown value), edit, number, decimal, password or
 * spinner; a row id > 0 becomes the row's view id (pages show/hide rows by it).
 */
public class EntrustTable {
	/** The form's cells: label, tag, kind, row id. */
	public final Vector<EntrustCell> cells = new Vector<EntrustCell>();

	public static EntrustTable buildTable(BasePage page, String prefix, int pageId, PageContext rect) {
		EntrustTable table = new EntrustTable();
		String[][] rows = AppUtils.parseTable(AppContext.getConfig().getValue(prefix + "tztform" + pageId, 2));
		for (int i = 0; i < rows.length; i++) {
			if (rows[i].length < 3)
				continue;
			EntrustCell cell = new EntrustCell(table);
			cell.label = rows[i][0];
			cell.tag = rows[i][1];
			cell.kind = rows[i][2];
			cell.rowId = rows[i].length > 3 ? AppUtils.toInt(rows[i][3]) : 0;
			table.cells.add(cell);
			int position = i == 0 ? 1 : i == rows.length - 1 ? 2 : 0;
			String bg = position == 1 ? "tzt_tablegroupcellheader" : position == 2 ? "tzt_tablegroupcellfooter" : "tzt_tablegroupcellcenter";
			LinearLayout row = page.createRow(AppUtils.getResourceId(page.getContext(), bg), position);
			if (cell.rowId > 0)
				row.setId(cell.rowId);
			TextView label = new TextView(page.getContext());
			label.setText(cell.label);
			row.addView(label);
			View field = createField(page, cell.kind);
			field.setTag(cell.tag);
			field.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			row.addView(field);
			page.addView(row);
		}
		return table;
	}

	private static View createField(BasePage page, String kind) {
		if (kind.equals("spinner"))
			return new tztSpinner(page.getContext());
		if (kind.equals("text"))
			return new TextView(page.getContext());
		tztEditText edit = new tztEditText(page.getContext());
		if (kind.equals("number"))
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		else if (kind.equals("decimal"))
			edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		else if (kind.equals("password"))
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		return edit;
	}

	/** Text of the field tagged tag (a spinner's chosen item); "" when there is none. */
	public static String getValue(View page, String tag) {
		View v = page.findViewWithTag(tag);
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		if (v instanceof Spinner && ((Spinner) v).getSelectedItem() != null)
			return ((Spinner) v).getSelectedItem().toString();
		return "";
	}

	public static void setValue(View page, String tag, String value) {
		View v = page.findViewWithTag(tag);
		if (v instanceof TextView)
			((TextView) v).setText(value);
	}

	/** Chosen item of the spinner tagged tag; -1 when there is none. */
	public static int getSelectedIndex(View page, String tag) {
		View v = page.findViewWithTag(tag);
		return v instanceof Spinner ? ((Spinner) v).getSelectedItemPosition() : -1;
	}
}
