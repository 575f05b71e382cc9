/*
 * Lists places from LocationHelper's nearby search in a ListView whose row 0 is a fixed "no place"
 * entry and whose row n maps to places[n-1]. The search runs once with an empty keyword on create,
 * again on the keyboard search action or Enter, and on retry after a failure, while
 * EmptyEmbeddedContainer shows the loading, normal or retry state. Tapping a row sets RESULT_OK
 * with four string extras and finishes. The tick is placed by comparing each row's title with the
 * title passed in.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.location.LocationHelper;
import com.jalvidor.base.common.location.LocationInfo;
import com.jalvidor.base.common.location.LocationItem;
import com.jalvidor.base.common.location.LocationSearchCallback;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Choosing the place a post is tagged with: the places around the device, or those matching a
 * search, plus "no place". The choice goes back as the result extras title, sub_title, lng and
 * lat (empty for no place); the place chosen before is ticked.
 */
public class WeiboLocationActivity extends TitlebarActivity {
    /**
     * Backs every row after row 0, and is replaced whole by each successful search.
     */
    private final List<LocationItem> places = new ArrayList<>();
    private PlaceAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;
    private EditText searchEdit;
    /**
     * Title of the place chosen before; a null or empty value ticks the "no place" row.
     */
    private String currentTitle;

    /**
     * The choice reaches the caller's onActivityResult under requestCode; pressing back leaves the
     * result at RESULT_CANCELED with no data.
     */
    public static void launch(Activity activity, int requestCode, String title, String lng, String lat, String subTitle) {
        Intent intent = new Intent(activity, WeiboLocationActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("sub_title", subTitle);
        intent.putExtra("lng", lng);
        intent.putExtra("lat", lat);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_location);
        setTitle(R.string.show_location);
        currentTitle = getIntent().getStringExtra("title");

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                // Retry repeats the search with whatever keyword is in the box now, which may
                // differ from the keyword that failed.
                search(searchEdit.getText().toString().trim());
            }
        });
        searchEdit = (EditText) findViewById(R.id.et_location_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and a hardware Enter; only the
                // key-down of Enter counts, so one press starts one search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_location);
        adapter = new PlaceAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 chooses no place; row n picks places[n-1], e.g. row 3 picks the third
                // place.
                choose(position == 0 ? null : places.get(position - 1));
            }
        });
        // The empty keyword starts the screen with the places around the device.
        search("");
    }

    /**
     * An empty keyword lists the places around the device.
     */
    private void search(String keyword) {
        // The loading state is shown first; each callback then moves the container to normal or to
        // retry.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        LocationHelper.getInstance(this).searchNearby(keyword, new LocationSearchCallback() {
            @Override
            public void onSuccess(LocationInfo location, List<LocationItem> items) {
                // A reply that arrives after the screen has started finishing is dropped, so the
                // list and container of a closing screen are left alone.
                if (isFinishing()) {
                    return;
                }
                places.clear();
                // A null list from a successful search empties the list, leaving only the "no
                // place" row.
                if (items != null) {
                    places.addAll(items);
                }
                adapter.notifyDataSetChanged();
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            }

            @Override
            public void onFail() {
                if (!isFinishing()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        });
    }

    private void choose(LocationItem place) {
        Intent data = new Intent();
        // No place sends empty strings for all four extras rather than leaving them out, so the
        // reader finds every key in both cases.
        data.putExtra("title", place == null ? "" : place.getTitle());
        data.putExtra("sub_title", place == null ? "" : place.getSubTitle());
        data.putExtra("lng", place == null ? "" : String.valueOf(place.getLongitude()));
        data.putExtra("lat", place == null ? "" : String.valueOf(place.getLatitude()));
        setResult(RESULT_OK, data);
        finish();
    }

    private class PlaceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra row for "no place", so an empty result still shows 1 row.
            return places.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for row 0; getView reads that null as the "no place" row.
            return position == 0 ? null : places.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; every field of the row is set below on each call, so a reused row
            // keeps nothing from the place it showed before.
            if (convertView == null) {
                convertView = LayoutInflater.from(WeiboLocationActivity.this).inflate(R.layout.item_weibo_location, parent, false);
            }
            TextView titleView = (TextView) convertView.findViewById(R.id.tv_location_title);
            TextView subTitleView = (TextView) convertView.findViewById(R.id.tv_location_sub_title);
            LocationItem place = (LocationItem) getItem(position);
            String title = place == null ? getString(R.string.ui_location_none) : place.getTitle();
            titleView.setText(title);
            subTitleView.setText(place == null ? "" : place.getSubTitle());
            subTitleView.setVisibility(place == null || TextUtils.isEmpty(place.getSubTitle()) ? View.GONE : View.VISIBLE);
            // The "no place" row is ticked when no title was passed, and a place row when its
            // title equals that title, so two places sharing a title are both ticked.
            boolean chosen = place == null ? TextUtils.isEmpty(currentTitle) : title != null && title.equals(currentTitle);
            convertView.findViewById(R.id.iv_location_checked).setVisibility(chosen ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
