/*
 * Hosts one search fragment under a custom search bar and forwards typed queries to it. launch
 * passes a search type and an initial keyword as extras. onCreate builds the views, then initData
 * scans CompositeFragmentList for the fragment whose search type matches, seeds it with the
 * keyword and attaches it. Pressing send, done or the enter key copies the field into keyword and
 * calls search, which hands the keyword to that fragment and asks it to refresh. A text watcher
 * shows the clear icon only while the field has text, and back or cancel close the screen.
 */
package com.jalvidor.base.ui.activity.composite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.TitlebarActivity;
import com.jalvidor.base.ui.fragment.search.SearchBaseFragment;
import com.jalvidor.lib.util.ToastUtil;

import java.util.List;

public class SearchCompositeActivity2 extends TitlebarActivity implements View.OnClickListener {

    private EditText searchEdit;
    /**
     * Snapshot of the field taken when a search is submitted; search reads this rather than the
     * live text, so it must be assigned first.
     */
    private String keyword;
    private String initialKeyword;

    private ImageView clearView;
    private View cancelView;

    /**
     * Stays null when no fragment's search type matches the key_type extra.
     */
    private SearchBaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_search_composite2);
        initViews();
        initData();
    }

    /**
     * Looks up the back, clear and cancel views and sets this activity as their click listener;
     * it must run before initData, which uses searchEdit.
     */
    private void initViews() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.search_edittext);
        clearView =  (ImageView) findViewById(R.id.imgDeleteEdit);
        clearView.setOnClickListener(this);
        cancelView = findViewById(R.id.txtCancel);
        cancelView.setOnClickListener(this);
    }

    /**
     * Does nothing for a null context; initData reads both extras back under the same keys.
     */
    public static void launch(Context c, String searchType, String keyword) {
        if (c != null) {
            Intent intent;
            intent = new Intent(c, SearchCompositeActivity2.class);
            intent.putExtra("key_type", searchType);
            intent.putExtra("key_keyword1", keyword);
            c.startActivity(intent);
        }
    }

    @Override
    protected void fixTransparentStatusBar(View statusBarBgView) {
        addTransparentStatusBarBgView(this, statusBarBgView);
    }

    private void initData() {
        String searchType = getIntent().getStringExtra("key_type");
        initialKeyword = getIntent().getStringExtra("key_keyword1");
        List<SearchBaseFragment> fragments = CompositeFragmentList.getFragments();
        for (SearchBaseFragment fragment : fragments) {
            // TextUtils.equals treats two nulls as equal, so a missing key_type matches a fragment
            // whose search type is null.
            if (TextUtils.equals(fragment.getSearchType(), searchType)) {
                currentFragment = fragment;
                fragment.setKeywords(initialKeyword, "");
                // commitNow attaches the fragment synchronously, so it is in place before the
                // listeners below can start a search.
                getSupportFragmentManager().beginTransaction().add(R.id.fl_container, currentFragment).commitNow();
                // Only the first matching fragment is used.
                break;
            }
        }
        if(!TextUtils.isEmpty(initialKeyword)) {
            searchEdit.setText(initialKeyword);
            // Puts the cursor after the text, for example at index 4 for "math".
            searchEdit.setSelection(initialKeyword.length());
        }
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both send and done submit the search, and returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    keyword = searchEdit.getText().toString();
                    closeInputMethod(SearchCompositeActivity2.this);
                    search();
                    return true;
                }
                return false;
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one hardware enter press triggers one search
                // instead of one on down and another on up.
                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyword = searchEdit.getText().toString();
                    closeInputMethod(SearchCompositeActivity2.this);
                    search();
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        searchEdit.setOnClickListener(this);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                searchEdit.setCursorVisible(hasFocus);
            }
        });
    }

    private void search() {
        // Rejects null, empty and blank input alike: "   " trims to empty, shows a toast and does
        // not refresh.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            ToastUtil.showLongToast(getApplicationContext(),R.string.please_input_keyword);
            return;
        }
        // The keyword must be set before onRefresh so that the refresh uses the new query.
        currentFragment.setKeyword(keyword);
        currentFragment.onRefresh();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgDeleteEdit) {
            // Emptying the field fires afterTextChanged, which hides the clear icon.
            searchEdit.setText("");
        } else if (id == R.id.ll_back || id == R.id.txtCancel) {
            finish();
        } else if (id == R.id.search_edittext) {
            searchEdit.setCursorVisible(true);
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
        }
    }

    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (clearView == null) {
                return;
            }
            // A null Editable falls to the else branch and leaves the icon visible; only length 0
            // hides it. INVISIBLE keeps the icon's space, so the layout does not shift.
            if (s != null && s.length() == 0) {
                clearView.setVisibility(View.INVISIBLE);
            } else {
                clearView.setVisibility(View.VISIBLE);
            }
        }
    }
}
