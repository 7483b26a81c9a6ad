/*
 * Watches the stock search box and turns each text change into a search step: text starting with a
 * dot switches pages on two exact commands, other text schedules a delayed SearchTimerTask on the
 * page's shared timer, and empty text clears the results.
 */
package com.veldarix.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.base.tztEditText;

class SearchTextWatcher implements TextWatcher {

    final StockSearchView owner;
    private final tztEditText searchBox;

    SearchTextWatcher(StockSearchView pageCtx, tztEditText searchEdit) {
        owner = pageCtx;
        searchBox = searchEdit;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = owner.searchEditText.getText().toString();

        if (!AppUtils.isEmpty(text)) {
            // The whole text is compared ignoring case, so any other text that starts with a dot
            // matches neither command and does nothing.
            if (text.startsWith(".")) {
                if (text.toLowerCase().equals("..Ajax".toLowerCase())) {
                    owner.changePage(1625, true);
                } else if (text.toLowerCase().equals(".zztzt".toLowerCase())) {
                    owner.changePage(1626, true);
                }
            } else {
                owner.searchTimer.schedule(new SearchTimerTask(this, searchBox), 500);
            }
        } else {
            // Clearing searchText as well means rebuildList shows an empty list rather than the
            // not-found row.
            owner.results = null;
            owner.searchText = "";
            owner.rebuildList(0);
        }
    }
}
