/*
 * Runs once, 500 ms after a keystroke, and starts filterByInput only if typing has paused.
 */
package com.veldarix.android.simple.trade;

import com.veldarix.android.simple.base.tztEditText;

import java.util.TimerTask;

class SearchTimerTask extends TimerTask {
    final SearchTextWatcher watcher;
    private final tztEditText editText;

    SearchTimerTask(SearchTextWatcher searchWatcher, tztEditText searchEdit) {
        watcher = searchWatcher;
        editText = searchEdit;
    }

    @Override
    public void run() {
        // Passes when the change and before-change times are at least 500 ms apart, or when 500 ms
        // have passed since the last change.
        if ((editText.lastChangeTime - editText.lastBeforeChangeTime >= 500) || (System.currentTimeMillis() - editText.lastChangeTime >= 500)) {
            watcher.owner.filterByInput(watcher.owner.searchEditText, false);
            this.cancel();
        }
    }
}
