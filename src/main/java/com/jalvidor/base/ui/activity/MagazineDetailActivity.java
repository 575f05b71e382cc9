/*
 * Shows one magazine's volumes in a three-column grid below a header with the cover, title, volume
 * count and latest volume. Volumes are requested 20 per page through ApiManager, and results come
 * back through a registered ApiResponseDispatcher that drops responses for other magazines. Page 1
 * replaces the whole magazine object, and later pages append their volumes to it. The adapter
 * reads the activity's magazine field directly, so that field must be updated before
 * notifyDataSetChanged. A per-user preference key holds the volume id last opened from the first
 * grid cell and decides whether that cell shows the "new" badge; MagazineListActivity writes the
 * same key.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.base.ui.entity.MagazineSubItemEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class MagazineDetailActivity extends TitlebarActivity implements XListView.IXListViewListener {

    /**
     * Intent extra holding the MagazineEn parcelable; onCreate reads it and dereferences it
     * without a check, so the activity must be started with it set, as launch does.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";


    public static void launch(Context context, MagazineEn magazine) {
        Intent intent = new Intent();
        intent.setClass(context, MagazineDetailActivity.class);
        intent.putExtra(EXTRA_DATA, magazine);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The magazine passed in is used for the title and id; its volumes are filled in by the
        // page 1 response.
        magazine = getIntent().getParcelableExtra(EXTRA_DATA);
        setContentView(R.layout.activity_magazine_detail);
        setTitle(magazine.getTitle());
        // Registered before the first request so the response cannot be missed; onDestroy removes
        // it.
        appRuntime.registerObserver(responseListener);
        View header = View.inflate(this, R.layout.magazine_detail_header, null);

        coverImage = (SimpleDraweeView) header.findViewById(R.id.mgdetail_image);

        titleView = (TextView) header.findViewById(R.id.mgdetail_title);
        totalView = (TextView) header.findViewById(R.id.mgdetail_total);
        toView = (TextView) header.findViewById(R.id.mgdetail_to);

        listView = (XListView) findViewById(R.id.mgdetail_list);
        // Only load-more is active; onStartPullDown also stops any refresh straight away.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(MagazineDetailActivity.this);
        listView.addHeaderView(header);
        adapter = new VolumeAdapter(this);
        listView.setAdapter(adapter);
        rightContainer = header.findViewById(R.id.mgdetail_rightcontain);


        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // This requests page 1 of volumes and shows the loading state.
        loadFirstPage();
    }

    /**
     * Responses arrive on a shared dispatcher, so each one is matched by magazine id before it
     * touches this screen.
     */
    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {
        @Override
        public void respGetMagazineAll(boolean rspOK, long magazineID, int page,
                                       MagazineEn magazine) {
            if (magazineID != MagazineDetailActivity.this.magazine.getId()) {
                return;
            }

            // Normal style is set first for both outcomes; the failure branch then overrides it
            // with retry.
            emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
            if (rspOK && magazine != null) {
                // currentPage advances only on success, so after a failed load-more the next
                // onLoadMore asks for the same page again.
                currentPage = page;
                ArrayList<MagazineSubItemEn> temp = magazine.getVolumes();
                if (page == 1) {
                    // Page 1 replaces all volumes loaded so far and rebinds the header.
                    MagazineDetailActivity.this.magazine = magazine;
                    bindMagazine(MagazineDetailActivity.this.magazine);
                } else if (temp != null) {
                    // later pages are appended to the volumes already loaded
                    ArrayList<MagazineSubItemEn> loaded = MagazineDetailActivity.this.magazine.getVolumes();
                    if (loaded != null) {
                        loaded.addAll(temp);
                    } else {
                        // When nothing is loaded yet, the response's magazine is taken whole.
                        MagazineDetailActivity.this.magazine = magazine;
                    }
                }
                // A page shorter than the requested 20 ends loading. Example: 45 volumes arrive as
                // 20, 20 and 5, and the third page calls finishLoad(true). With exactly 40
                // volumes, page 3 comes back empty, and size 0 also ends loading. A null volume
                // list does not end loading.
                if (temp != null && temp.size() < 20) {
                    listView.finishLoad(true);
                } else {
                    listView.finishLoad(false);
                }
                adapter.notifyDataSetChanged();
            } else {
                // Volumes already loaded are kept on failure; only the empty style changes to
                // retry.
                emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
                listView.finishLoad(false);
            }
        }
    };


    EmptyEmbeddedContainer emptyContainer;
    XListView listView;
    VolumeAdapter adapter;
    MagazineEn magazine;
    int currentPage = 1;

    /**
     * Per-user, per-magazine key, for example person 7 and magazine 42 give "7_pagecache42".
     * MagazineListActivity uses the same key, so both screens share one record.
     */
    public static String getMagazineKey(Context ctx, long id) {
        return UserInfo2.getInstance(ctx).getPersonId() + "_pagecache" + id;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    /**
     * The page size of 20 must match the last-page threshold in the response handler.
     */
    void loadFirstPage() {
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
        ((ApiManager) appRuntime
                .getManager(3))
                .listMagazineVolumes(magazine.getId(), 1, 20);
    }

    /**
     * Unlike loadFirstPage, this leaves the empty style alone, so the grid stays visible while the
     * next page loads.
     */
    void loadPage(int page) {
        ((ApiManager) appRuntime
                .getManager(3))
                .listMagazineVolumes(magazine.getId(), page, 20);
    }

    /**
     * contentWidth is the image width plus the image-text margin. contentHeight is the image
     * height minus the right-area height, plus the same margin.
     */
    void bindMagazine(MagazineEn mag) {
        contentWidth = getResources().getDimensionPixelOffset(R.dimen.magazine_detail_image_width) +
                getResources().getDimensionPixelOffset(R.dimen.magazine_detail_image_text_margin);
        contentHeight = getResources().getDimensionPixelOffset(R.dimen.magazine_detail_image_height)
                - getResources().getDimensionPixelOffset(R.dimen.magazine_detail_right_height
        ) + getResources().getDimensionPixelOffset(R.dimen.magazine_detail_image_text_margin);
        adapter.notifyDataSetChanged();

        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);

        titleView.setText(mag.getTitle());
        // The total count picks the plural form and is also formatted into the text.
        totalView.setText(getResources().getQuantityString(R.plurals.n_episode, mag.getTotal_count(), mag.getTotal_count()));
        toView.setText(getResources().getString(R.string.update_to) + mag.getLast_update_vol());

        // The cover URL goes through ImageUtil2.resizeUrl before Fresco loads it.
        coverImage.setImageURI(Uri.parse(ImageUtil2.resizeUrl(mag.getCover())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds on return from the reader so the first cell's badge reflects a volume opened
        // there.
        adapter.notifyDataSetChanged();
    }

    class VolumeAdapter extends BaseAdapter {


        @Override
        public Object getItem(int position) {
            return getVolumeAt(position);
        }

        VolumeAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);

        }

        LayoutInflater inflater;

        @Override
        public int getCount() {
            if (MagazineDetailActivity.this.magazine == null || MagazineDetailActivity.this.magazine.getVolumes() == null) return 0;
            // Row count is the volume count divided by 3, rounded up: 7 volumes give 2 full rows
            // plus 1 for the remainder, so 3 rows; 6 volumes give 2.
            return (MagazineDetailActivity.this.magazine.getVolumes().size() % 3 != 0 ? 1 : 0) +
                    MagazineDetailActivity.this.magazine.getVolumes().size() / 3;
        }

        /**
         * idx is a volume index, not a row index; getView bounds-checks the second and third slots
         * itself.
         */
        public MagazineSubItemEn getVolumeAt(int idx) {
            return MagazineDetailActivity.this.magazine.getVolumes().get(idx);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class VolumeRowHolder {
            VolumeItemHolder leftItem;
            VolumeItemHolder middleItem;
            VolumeItemHolder rightItem;
        }

        class VolumeItemHolder {
            View root;
            SimpleDraweeView coverImage;
            TextView titleText;
            ImageView newBadge;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VolumeRowHolder holder;

            // The inflated row keeps its three cell holders as its tag, so recycled rows skip the
            // findViewById lookups.
            if (convertView == null) {
                holder = new VolumeRowHolder();

                View volume = inflater.inflate(R.layout.magazine_detail_item, parent, false);
                View item0 = volume.findViewById(R.id.mgdetail_item_contain0);
                View item1 = volume.findViewById(R.id.mgdetail_item_contain1);
                View item2 = volume.findViewById(R.id.mgdetail_item_contain2);

                holder.leftItem = createItemHolder(item0);
                holder.middleItem = createItemHolder(item1);
                holder.rightItem = createItemHolder(item2);

                volume.setTag(holder);
                convertView = volume;
            } else {
                holder = (VolumeRowHolder) convertView.getTag();
            }

            // Row r covers volumes 3r to 3r+2. The first always exists because getCount rounds up.
            // Example: with 7 volumes, row 2 binds volume 6, and volumes 7 and 8 are null, which
            // hides the middle and right cells.
            int numVolumes = MagazineDetailActivity.this.magazine.getVolumes().size();

            // each row shows three volumes
            position *= 3;
            int position1 = position + 1;
            int position2 = position + 2;

            MagazineSubItemEn volume0 = getVolumeAt(position);

            MagazineSubItemEn volume1 = null;
            if (position1 < numVolumes) {
                volume1 = getVolumeAt(position1);
            }

            MagazineSubItemEn volume2 = null;
            if (position2 < numVolumes) {
                volume2 = getVolumeAt(position2);
            }

            bindVolume(volume0, holder.leftItem, position);
            bindVolume(volume1, holder.middleItem, position1);
            bindVolume(volume2, holder.rightItem, position2);

            return convertView;
        }

        VolumeItemHolder createItemHolder(View root) {
            VolumeItemHolder vih = new VolumeItemHolder();
            vih.coverImage = (SimpleDraweeView) root.findViewById(R.id.mgdetail_item_image);
            vih.titleText = (TextView) root.findViewById(R.id.mgdetail_item_txt);
            vih.newBadge = (ImageView) root.findViewById(R.id.mgdetail_item_new);
            vih.root = root;
            return vih;
        }

        public void bindVolume(final MagazineSubItemEn volume, VolumeItemHolder holder, final int position) {
            if (volume == null) {
                // INVISIBLE rather than GONE keeps the empty cells' space, so the cells that are
                // shown keep their column places.
                holder.root.setVisibility(View.INVISIBLE);
                return;
            }
            holder.root.setVisibility(View.VISIBLE);

            String url = volume.getCover();
            // A null or empty cover becomes "" so Uri.parse always receives a string.
            if (TextUtils.isEmpty(url)) {
                url = "";
            }

            holder.coverImage.setImageURI(Uri.parse(url));
            holder.titleText.setText(volume.getVolume());

            // only the newest volume shows the "new" badge until it has been opened
            if (position == 0) {
                // The badge shows when nothing is stored or the stored id differs from this
                // volume's id. Example: stored "105" and volume id 106 shows the badge, and stored
                // "106" hides it. Only volume index 0 is ever considered.
                String lastpage = SpHelper.getInstance().getString(getMagazineKey(MagazineDetailActivity.this, MagazineDetailActivity.this.magazine.getId()));
                if (TextUtils.isEmpty(lastpage)) {
                    holder.newBadge.setVisibility(View.VISIBLE);
                } else {
                    if (lastpage.equals(volume.getVolume_id() + "")) {
                        holder.newBadge.setVisibility(View.GONE);
                    } else {
                        holder.newBadge.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                holder.newBadge.setVisibility(View.GONE);
            }

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        // Opening the first volume records its id, written with commit before the
                        // reader starts, so onResume hides the badge.
                        SpHelper.getInstance().putString(getMagazineKey(MagazineDetailActivity.this, MagazineDetailActivity.this.magazine.getId()), volume.getVolume_id() + "").commit();
                    }
                    // The reader gets the volume title, the magazine id, the volume id, its type
                    // and its url.
                    MagazineReadActivity.launch(MagazineDetailActivity.this, volume.getVolume(), MagazineDetailActivity.this.magazine.getId(), volume.getVolume_id(), volume.getType(), volume.getUrl());
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Reloads page 1, which replaces every loaded volume.
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        loadPage(currentPage + 1);
    }

    View rightContainer;
    SimpleDraweeView coverImage;
    TextView titleView;
    TextView totalView;
    TextView toView;
    int contentWidth;
    int contentHeight;

    @Override
    public void onStartPullDown() {
        listView.stopRefresh();
    }
}
