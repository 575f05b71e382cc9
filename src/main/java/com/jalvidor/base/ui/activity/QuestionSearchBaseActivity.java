/*
 * Shared search-box behaviour for search screens. Whichever overridden content setter a subclass
 * calls runs bindViews, so the layout must contain search_edittext, cancel_btn and txtCancel. A
 * search key, done, send or Enter press goes through performSearch, which trims the text and hands
 * it to the subclass's search. The history helpers read and write a JSON list of timed words:
 * loads drop entries 30 or more days old, and adds remove a duplicate word, keep at most 30 and
 * put the newest first.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.lg.entity.TimeWordEn;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;

/**
 * Base for search screens: wires the search box and cancel buttons, and keeps keyword history in
 * shared preferences under the key from getHistoryKey(). Subclasses decide what a confirmed
 * search does.
 */
public abstract class QuestionSearchBaseActivity  extends TitlebarActivity {
    private EditText searchEdit;
    private View cancelButton;
    private View txtCancelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Binding right after the layout is set means the views exist before any subclass code
        // uses them.
        super.setContentView(layoutResID);
        bindViews();
    }

    @Override
    public void setContentViewNoTitlebar(int layoutResID) {
        super.setContentViewNoTitlebar(layoutResID);
        bindViews();
    }

    private void bindViews() {
        searchEdit = (EditText) findViewById(R.id.search_edittext);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, done and send all count as confirming the query; other editor actions
                // are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND) {
                    performSearch();
                    return true;
                }
                return false;
            }

        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter searches, so the matching key-up does not run a
                // second search.
                if(KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    performSearch();
                    return true;
                } else {
                    return false;
                }
            }
        });

        searchEdit.addTextChangedListener(new SearchTextWatcher());

        // A tap restores the cursor and makes the box focusable in case it was switched off.
        searchEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchEdit.setCursorVisible(true);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cursor is shown only while the box has focus.
                searchEdit.setCursorVisible(hasFocus);
            }
        });

        cancelButton = findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(clickListener);

        txtCancelView = findViewById(R.id.txtCancel);
        // The clear button starts hidden or shown by the text watcher as text changes.
        txtCancelView.setOnClickListener(clickListener);
    }

    /**
     * Returns the stored history minus entries 30 or more days old; the result is null when the
     * stored JSON yields null, so callers check for it.
     */
    protected ArrayList<TimeWordEn> loadHistory(){

        ArrayList<TimeWordEn> history = new ArrayList<TimeWordEn>();
        // The key is the fixed string returned by getHistoryKey(), so every subclass shares one
        // history unless it overrides it.
        String historyStr = SpHelper.getInstance().getString(getHistoryKey());
        if (!TextUtils.isEmpty(historyStr)) {
            history = GsonUtil.fromJson2List(historyStr, TimeWordEn.class);
        }

        //删除一个月前的缓存数据
        if (history == null) {
            return history;
        }

        ArrayList<TimeWordEn> deleteHistory = new ArrayList<>();
        for (int i = 0; i < history.size(); i++) {
            TimeWordEn timeWordEn = history.get(i);

            // Days between the entry's stamp and now, both in "yyyy.MM.dd HH:mm" form; an entry
            // stamped 30 days ago is dropped.
            int days = DateFormatUtil.daysBetween(timeWordEn.timeStr, DateFormatUtil.formatDate("yyyy.MM.dd HH:mm", new Date()));
            if (days >= 30) {
                deleteHistory.add(timeWordEn);
            }
        }
        // Stale entries are gathered first and removed after the loop so the list is not changed
        // while it is walked.
        history.removeAll(deleteHistory);

        return history;
    }

    protected void saveHistory(ArrayList<TimeWordEn> history){
        // Stores the whole list as JSON, replacing the previous value under the same key.
        SpHelper.getInstance().putString(getHistoryKey(), new Gson().toJson(history)).commit();
    }

    protected void addHistory(final TimeWordEn model){
        if(model != null){
            ArrayList<TimeWordEn> history = loadHistory();
            if(history == null) {
                history = new ArrayList<TimeWordEn>();
            }

            // Removing an earlier entry with the same word moves it to the front instead of
            // listing it twice; the break leaves the loop right after the removal.
            for(TimeWordEn item: history) {
                if (item.wordStr.equals(model.wordStr)) {
                    history.remove(item);
                    break;
                }
            }

            int history_size = history.size();
            // With 30 entries the last one, index 29, is removed before the new word goes in at
            // index 0, so the size stays at 30.
            if(history_size >= 30){
                history_size--;
                history.remove(history_size);
            }

            history.add(0, model);
            saveHistory(history);
        }
    }

    /**
     * k must not be null, since its length is used to put the cursor at the end of the new text.
     */
    protected void setKeyword(String k) {
        if (searchEdit != null) {
            searchEdit.setText(k);
            searchEdit.setSelection(k.length());
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            switch (vid) {
                // The cancel button closes the screen, while txtCancel only clears the typed text
                // and hides itself.
                case R.id.cancel_btn:
                    finish();
                    break;
                case R.id.txtCancel:
                    setKeyword("");
                    txtCancelView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private class SearchTextWatcher implements TextWatcher
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // The clear button is shown only while there is text to clear.
            if (txtCancelView != null) {
                if (s!= null && s.length() == 0) {
                    txtCancelView.setVisibility(View.GONE);
                } else {
                    txtCancelView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /* 执行搜索 */
    private void performSearch() {
        // The trimmed text is written back, so leading and trailing spaces disappear even when the
        // query turns out empty.
        String key = searchEdit.getText().toString().trim();
        setKeyword(key);
        if (!TextUtils.isEmpty(key)) {
            closeInputMethod(this);
            search(key);
        } else {
            ToastUtil.showToast(self, getString(R.string.input_the_search_keyword));
        }
    }

    /**
     * A fixed key, so every subclass that does not override it reads and writes the same history.
     */
    protected String getHistoryKey() {
        return "question_search_keyword";
    }

    /**
     * Called with a non-empty, trimmed keyword from performSearch, and by subclasses for their own
     * taps.
     */
    protected abstract void search(String key);
}
