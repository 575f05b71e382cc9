/*
 * Abstract list adapter shared by the search-result sections. A section is configured through
 * SearchAdapterConfig (title, icon, route, view type, total hit count), filled by loadItems from a
 * JSON response using the subclass's getListType, and rendered by getView. getView inflates the
 * subclass layout, shows a category header on the first row, hides the divider on the last row,
 * then hands the row to bindItemView. The context is taken lazily from the first inflated view, so
 * getContext is null until a row has been drawn.
 */
package com.jalvidor.base.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvidor.base.R;
import com.jalvidor.base.common.view.CpsItemTitleView;
import com.jalvidor.base.ui.activity.composite.SearchCompositeActivity2;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class SearchBaseAdapter<E> extends BaseAdapter {

    /**
     * Display settings for one section; size holds the total number of hits, which may exceed the
     * rows loaded.
     */
    public static class SearchAdapterConfig implements Cloneable {
        private int viewType = 0;

        private int titleRes;
        private int iconRes;
        private boolean showSize;
        private boolean enabled = true;
        private int size = 0;
        private String route;

        /**
         * copy relies on Object.clone, which gives a shallow field copy because this class
         * implements Cloneable.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return this.copy();
        }

        public static class SearchAdapterConfigBuilder {
            private int titleRes;
            private int iconRes;
            private boolean showSize;
            private int viewType = 0;
            private boolean enabled = true;
            private int size = 0;
            private String route;

            public SearchAdapterConfigBuilder() {
            }

            public SearchAdapterConfigBuilder setTitleRes(int titleRes) {
                this.titleRes = titleRes;
                return this;
            }

            public SearchAdapterConfigBuilder setIconRes(int iconRes) {
                this.iconRes = iconRes;
                return this;
            }

            public SearchAdapterConfigBuilder setShowSize(boolean showSize) {
                this.showSize = showSize;
                return this;
            }

            public SearchAdapterConfigBuilder setViewType(int viewType) {
                this.viewType = viewType;
                return this;
            }

            public SearchAdapterConfigBuilder setRoute(String route) {
                this.route = route;
                return this;
            }

            /**
             * The builder has no setters for enabled or size, so every built config starts enabled
             * with size 0 until setSize is called.
             */
            public SearchAdapterConfig build() {
                return new SearchAdapterConfig(this);
            }
        }


        SearchAdapterConfig (SearchAdapterConfigBuilder builder) {
            this.titleRes = builder.titleRes;
            this.iconRes = builder.iconRes;
            this.showSize = builder.showSize;
            this.viewType = builder.viewType;
            this.enabled = builder.enabled;
            this.size = builder.size;
            this.route = builder.route;
        }

        public int getViewType() {
            return this.viewType;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        protected SearchAdapterConfig copy() {
            try {
                return (SearchAdapterConfig) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Used by the no-argument constructors; the config constructor replaces it.
     */
    protected SearchAdapterConfig config = new SearchAdapterConfig.SearchAdapterConfigBuilder().build();

    public SearchBaseAdapter(SearchAdapterConfig config) {
        this.config = config;
    }

    public SearchBaseAdapter() {
    }

    public SearchAdapterConfig getConfig() {
        return this.config;
    }

    private List<E> items = new ArrayList<>();

    protected String query = "";

    protected List<String> keywords = new ArrayList<>();

    private Context context;

    private String source = "";

    public void addItems(List<E> items) {
        this.items.addAll(items);
    }

    /**
     * Replaces the rows with at most the first three elements of the named section's "items"
     * array.
     */
    protected void loadItems(JsonObject element, String name) {
        Gson gson = new Gson();
        List<E> lst = null;
        try {
            JsonObject obj = element.get(name).getAsJsonObject();
            lst = gson.fromJson(obj.get("items"), getListType());

            this.items.clear();
            if (lst != null) {
                // For example, 7 parsed items keep indexes 0 to 2; 2 items are all kept.
                if (lst.size() > 3) {
                    this.items.addAll(lst.subList(0, 3));
                } else {
                    this.items.addAll(lst);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clear() {
        this.items.clear();
    }

    public List<E> getItems() {
        return this.items;
    }

    @Override
    public int getItemViewType(int position) {
        return this.config.getViewType();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public E getItem(int position) {

        if (position < this.items.size() && position >= 0) {
            return this.items.get(position);
        }
        return  null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        }
        // Captured once, from the first view inflated or recycled, and later used by bindItemView
        // and the header click.
        if (this.context == null) {
            this.context = view.getContext();
        }

        final E item = getItem(position);

        final ViewHolder holder = ViewHolder.from(view);

        CpsItemTitleView titleView = (CpsItemTitleView)holder.findView(R.id.item_title_v);
        if (titleView != null) {
            // Only a section's first row shows the category header; other rows hide it because
            // views are recycled.
            if (position == 0) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setTitle(this.config.titleRes, this.config.iconRes);
                titleView.setSize(this.config.size);
                // More than three hits means more results exist than the three rows shown, so the
                // count and a jump to the full list for this route appear.
                titleView.setSizeVisibility(this.config.showSize && this.config.size > 3 ? View.VISIBLE:View.GONE);
                titleView.setJumpVisibility(this.config.size > 3 ? View.VISIBLE:View.GONE);
                if (this.config.size > 3 ) {
                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SearchCompositeActivity2.launch(context, config.route, source);
                        }
                    });
                }

            } else {
                titleView.setVisibility(View.GONE);
            }
        }
        View divider = holder.findView(R.id.divider_composite_search);
        if (divider != null) {
            // The divider is hidden on the section's last row, for example position 2 of three
            // rows.
            divider.setVisibility(getCount() - 1 == position ? View.GONE : View.VISIBLE);
        }

        bindItemView(holder, item, position);

        return holder.getItemView();
    }

    protected void bindItemView(ViewHolder holder, E item, int position) {
    }

    public Context getContext() {
        return this.context;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    /**
     * Subclasses return their row layout here; the base value 0 is not a layout.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Subclasses return the element list type that loadItems hands to Gson.
     */
    public Type getListType() {
        return null;
    }
}
