/*
 * Search entry screen: lists saved keyword history and a two-per-row grid of hot keywords from the
 * server, and turns a tapped history entry, a tapped hot keyword or a typed query into a search.
 * Every path ends in search(), which stamps the word with the current time, moves it to the front
 * of the base class history, opens QuestionSearchResultActivity and finishes this screen. Hot
 * keywords arrive asynchronously through searchListener after onCreate requests them, while
 * history rows are rebuilt and the search box cleared on each onResume.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.ui.lg.entity.TimeWordEn;
import com.jalvidor.lib.util.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

public class QuestionSearchActivity extends QuestionSearchBaseActivity {
    private LinearLayout titleLayout = null;
    private TextView searchTitleText;
    private View historyHolder;
    private LinearLayout historyList;
    private View cleanButton;
    private LayoutInflater inflater;
    private LinearLayout hotKeysLayout;

    public static void launch(Activity context) {
        Intent intent = new Intent(context, QuestionSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Going through the base class setter also binds the shared search box and cancel buttons.
        setContentViewNoTitlebar(R.layout.activity_question_search);
        // Kept for inflating history rows and hot keyword cells later.
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        historyHolder = findViewById(R.id.module_lg_search_history_holder);
        historyList = (LinearLayout) findViewById(R.id.module_lg_search_history_list_layout);
        cleanButton = findViewById(R.id.module_lg_search_history_cleanBtn);
        cleanButton.setOnClickListener(cleanClickListener);
        hotKeysLayout = (LinearLayout) findViewById(R.id.keywordsflow_layout);
        searchTitleText = (TextView)findViewById(R.id.tv_search_title_text);
        titleLayout = (LinearLayout) findViewById(R.id.ll_search_title);
        showSoftInput(this);

        // Registered before the request below so the hot keyword response reaches searchListener.
        appRuntime.registerObserver(searchListener);
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getSearchTopWords();
    }

    @Override
    public boolean fixTransparentStatusBarWhiteTextColor(View rootView, View statusBarView) {
        // The given statusBarView is ignored; the status bar background view inside rootView is passed
        // instead.
        return super.fixTransparentStatusBarWhiteTextColor(rootView, rootView.findViewById(R.id.status_bar_background));
    }

    @Override
    public  void onResume()
    {
        super.onResume();
        // Rebuilt on every resume so entries added or cleared elsewhere show up when the user
        // returns.
        showHistory();
        setKeyword("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(searchListener);
    }

    private View.OnClickListener cleanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == R.id.module_lg_search_history_cleanBtn){
                // History is cleared only after the user confirms in the dialog; cancel does
                // nothing.
                showCleanHistoryDialog();
            }
        }
    };

    private void showCleanHistoryDialog(){
        CommonDialog.showDialog(self, getString(R.string.dlg_title), getString(R.string.is_clear_history_content), getString(R.string.okay), new CommonDialog.ButtonClickListener() {

            @Override
            public void onClick(CommonDialog dialog, View v) {
                ArrayList<TimeWordEn> history = new ArrayList<TimeWordEn>();
                // Saving an empty list overwrites the stored history, and the views are hidden to
                // match.
                saveHistory(history);
                if(historyList != null){
                    historyList.removeAllViews();
                    historyList.setVisibility(View.GONE);
                }
                historyHolder.setVisibility(View.GONE);
            }
        }, getString(R.string.cancel),null);
    }

    /**
     * Shows or hides the history block from the stored list; entries 30 or more days old are
     * already dropped by loadHistory.
     */
    private void showHistory() {

        if(historyList != null){
            ArrayList<TimeWordEn> history = loadHistory();
            if(history != null && history.size() > 0){
                titleLayout.setVisibility(View.VISIBLE);
                historyHolder.setVisibility(View.VISIBLE);
                historyList.setVisibility(View.VISIBLE);
                historyList.removeAllViews();
                int history_size = history.size();
                for (TimeWordEn item: history) {
                    // Divider lines are shown on every row when there are two or more entries, and
                    // hidden for a single entry.
                    historyList.addView(createHistoryItemView(item.wordStr, item.timeStr, (history_size == 1? false: true)));
                }
            }else{
                historyHolder.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
            }
        }
    }

    private View createHistoryItemView(String str, String time, boolean withLine){
        View itemView = inflater.inflate(R.layout.lg_search_history_item, null);
        ((TextView)itemView.findViewById(R.id.module_lg_search_history_item_wordTV)).setText(str);
        ((TextView)itemView.findViewById(R.id.module_lg_search_history_item_timeTV)).setText(time);
        itemView.findViewById(R.id.module_lg_search_history_item_line).setVisibility(withLine?View.VISIBLE:View.GONE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The word is read back from the row's own text view and trimmed, so a blank entry
                // starts no search.
                String vStr = ((TextView)v.findViewById(R.id.module_lg_search_history_item_wordTV)).getText().toString().trim();
                if (!TextUtils.isEmpty(vStr)) {
                    search(vStr);
                }
            }
        });
        return itemView;

    }

    @Override
    protected void search(String wordStr) {
        TimeWordEn model = new TimeWordEn();
        model.wordStr = wordStr;
        // The stamp must use the same pattern loadHistory parses when it works out the age of an
        // entry.
        model.timeStr = DateUtil.format("yyyy.MM.dd HH:mm", new Date());
        addHistory(model);
        QuestionSearchResultActivity.launch(self, wordStr);
        // The screen closes after handing off, so returning from the results does not land here
        // again.
        finish();
    }

    private ApiResponseDispatcher searchListener = new ApiResponseDispatcher(){
        @Override
        public void respQaSearchTop(boolean success, final ArrayList<String> topWords) {
            // Called with the list whatever the success flag; showHotKeys ignores a null or empty
            // list.
            showHotKeys(topWords);
        }
    };

    private View.OnClickListener onKeysClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( v != null && v instanceof TextView) {
                String hotKeyWords = ((TextView) v).getText().toString();
                if (!TextUtils.isEmpty(hotKeyWords)) {
                    // Records an analytics event for hot keyword searches before searching.
                    MobclickAgent.onEvent(self, "50032");
                    search(hotKeyWords);
                }
            }
        }
    };

    /**
     * Packs keywords two per cell. An even index inflates a new cell and fills its first text
     * view; an odd index fills the second text view of cell i / 2. Five words give three cells,
     * the last with one slot filled.
     */
    private void showHotKeys(ArrayList<String> hotKeys)
    {
        if(hotKeys == null || hotKeys.size() == 0) {
            return;
        }
        if (hotKeysLayout == null || hotKeys == null)
            return;

        hotKeysLayout.removeAllViews();
        final int hotkeyNumber = 2;
        int size = hotKeys.size();
        for (int i = 0; i < size; i++) {
            TextView t;
            if (i % hotkeyNumber == 0) {
                View view = inflater.inflate(R.layout.lg_search_activity_hot_key_cell, null);
                t = (TextView)view.findViewById(R.id.tv_lg_search_activity_hot_key);
                hotKeysLayout.addView(view);
            }
            else {
                // Child i / 2 is the cell added for the previous even index, so index 3 lands in
                // cell 1.
                View view = hotKeysLayout.getChildAt(i/hotkeyNumber);
                t = (TextView)view.findViewById(R.id.module_lg_search_activity_hot_key_cell_tv02);
            }
            t.setText(hotKeys.get(i));
            t.setOnClickListener(onKeysClickListener);
        }
    }
}
