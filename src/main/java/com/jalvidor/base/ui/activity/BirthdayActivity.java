/*
 * Shows today's birthday staff as a three-column grid and lets the user bless each person or, once
 * blessed, send a reward. onCreate registers dataListener and rewardListener with appRuntime, then
 * asks remote manager 1 for the birthday index (first 15 entries) and for the reward rules;
 * onDestroy unregisters both listeners. Replies fill birthdayList and the header texts, append
 * each load-more page of 15, and cache the reward rules in blessSettings, which BirthdayItemView
 * reads when it picks the button for an already-blessed person. BirthdayAdapter turns the flat
 * birthdayList into rows of three, and createItemRow builds each row.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.GoldRewardLimitEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.BirthdayBlessingEn;
import com.jalvidor.base.ui.entity.BirthdayCalendarEn;
import com.jalvidor.base.view.AwardDialog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 生日祝福
 */
public class BirthdayActivity extends TitlebarActivity {

    /**
     * Stored by onGoldRewardLimit and null until that reply succeeds; bindEmployee treats null the
     * same as an enabled reward.
     */
    private GoldRewardLimitEn blessSettings;//打赏配置规则
    /**
     * Kept when the reward button opens an AwardDialog so that rewardListener can dismiss it after
     * a successful reward.
     */
    private CommonDialog rewardDialog;//打赏弹框

    private TextView tipTopText; // 生日提示（顶部）
    private TextView tipBottomText; // 生日提示（中部）
    private ImageView noDataImage; // 无数据图片
    private XListView listView;
    private BirthdayAdapter adapter;
    /**
     * Flat list of entries: the index reply replaces it, load-more pages extend it, and the
     * adapter reads it in groups of three.
     */
    private List<BirthdayBlessingEn> birthdayList;
    private EmptyEmbeddedContainer emptyContainer;
    private String newDay = "";
    private String lunarDate = "";
    /**
     * 祝福分页从1开始
     */
    private int pageIndex = 1;

    private ResponseDispatcher dataListener = new ResponseDispatcher() {
        @Override
        public void onBirthdayIndex(boolean success, BirthdayCalendarEn en) {
            // The container is reset to normal before branching, so a successful retry clears the
            // loading style; only a failed call or a null body switches it to retry.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

            if (success) {

                if (en != null) {//正常返回

                    // The title-bar icon is rebuilt with the new-blessing flag from this reply.
                    setupMessageIcon(en.isNew_bless());

                    // The reply's list replaces birthdayList instead of being appended, so a retry
                    // shows fresh data without duplicates.
                    birthdayList = en.getBirth_list();
                    newDay = en.getNewDay();
                    lunarDate = en.getLunarDate();
                    tipTopText.setText(newDay + "(" + getString(R.string.lunar) + lunarDate + ")");
                    if (birthdayList != null && birthdayList.size() > 0) {
                        tipBottomText.setVisibility(View.VISIBLE);
                        noDataImage.setVisibility(View.GONE);
                        // Fewer entries than the 15 requested means there is nothing more, so
                        // load-more ends; for example, 9 entries give 3 rows and no further
                        // paging.
                        if (birthdayList.size() < 15) {
                            listView.finishLoad(true);//没有更多
                        } else {
                            listView.finishLoad(false);//有更多
                        }
                    } else {
                        // With an empty list the no-data image shows, the lower tip hides and
                        // load-more is closed.
                        noDataImage.setVisibility(View.VISIBLE);
                        tipBottomText.setVisibility(View.GONE);
                        listView.finishLoad(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {//空数据重试
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }

            } else {//服务请求失败重试
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void onBirthdayList(boolean success, CallResult<List<BirthdayBlessingEn>> resp) {
            // resp.data is read before success is checked, so resp itself must be non-null even on
            // a failed reply.
            List<BirthdayBlessingEn> data = resp.data;
            if (success) {
                if (data != null && data.size() > 0) {
                    if (data.size() < 15) {
                        listView.finishLoad(true);
                    } else {
                        listView.finishLoad(false);
                    }
                    // New entries extend the grid from the last cell: with 16 entries loaded, the
                    // 17th becomes the second cell of row 6.
                    birthdayList.addAll(data);
                } else {
                    listView.finishLoad(true);
                }
                adapter.notifyDataSetChanged();
            } else {
                // On failure load-more stays open so the user can pull again; pageIndex, which
                // loadMore advanced, is rolled back so the same page is requested again.
                pageIndex--;
                listView.finishLoad(false);
            }
        }

        @Override
        public void onBlessed(boolean success) {
            if (success) {
                ToastUtil.showToast(BirthdayActivity.this,getString(R.string.bless)+getString(R.string.success));
            }
        }

        @Override
        public void onGoldRewardLimit(boolean success, GoldRewardLimitEn en) {
            if (success) {
                blessSettings = en;
            }
        }
    };

    /**
     * 打赏成功后 更新打赏金额
     */
    private ApiResponseDispatcher rewardListener = new ApiResponseDispatcher() {
        @Override
        public void respGetAddReward(boolean isSuccess, GoldRewardLimitEn data) {
            // On success the open reward dialog closes and a toast confirms it.
            if(isSuccess){
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }
                ToastUtil.showToast(self, R.string.tip_success);
                // Only the current gold is copied into the cached settings, when
                // onGoldRewardLimit has stored blessSettings.
                if (blessSettings != null) {
                    blessSettings.currentGold = data.currentGold;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_main);
        setTitle(R.string.birthday_bless);


        // Both observers are registered before any request goes out so that no reply is missed.
        appRuntime.registerObserver(dataListener);
        appRuntime.registerObserver(rewardListener);

        pageIndex = 1;

        setupMessageIcon(false);

        listView = (XListView) findViewById(R.id.lv_birth);
        // The header is inflated without a parent and holds the two tip texts; noDataImage comes
        // from the activity layout itself.
        View headView = getLayoutInflater().inflate(R.layout.birthday_header, null);
        tipTopText = (TextView) headView.findViewById(R.id.birthday_main_tip_top_TV);
        tipBottomText = (TextView) headView.findViewById(R.id.birthday_main_tip_bottom_TV);
        noDataImage = (ImageView) findViewById(R.id.iv_nodata);

        birthdayList = new ArrayList<>();
        listView.addHeaderView(headView);
        adapter = new BirthdayAdapter();
        listView.setAdapter(adapter);
        // Pull-to-refresh is off, so the index is reloaded only through the empty container's
        // retry.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);//only load more
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }

            @Override
            public void onStartPullDown() {
            }
        });

        // 空页面
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // Retry reloads only the index and not the reward rules.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadBirthdayIndex();
            }
        });

        // The index and the reward rules are requested separately; until onGoldRewardLimit stores
        // blessSettings, already-blessed cells show the reward button.
        loadBirthdayIndex();

        requestBlessInfo();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        appRuntime.unregisterObserver(dataListener);
        appRuntime.unregisterObserver(rewardListener);
    }

    /**
     * Puts the message icon in title-bar slot 2, using the "new" drawable when isNew is true, and
     * opens BirthdayTimeListActivity on tap.
     */
    private void setupMessageIcon(final boolean isNew) {
        /**
         *  添加titlebar右边消息图标
         */
        setTitlebarShowTextOrDrawable(2, 2);
        setTitlebarDrawable(2, isNew ? R.drawable.birthday_new_message_icon : R.drawable.birthday_message_icon, 0);
        setTitlebarClickListener(2, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                //点击进入 我的祝福列表
                BirthdayTimeListActivity.launch(BirthdayActivity.this);
                if (isNew) {
                    // After a tap on the "new" icon, the plain icon is set again 250 ms later on
                    // the UI handler, so the badge clears once the list has been opened.
                    ThreadPool.getUIHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setupMessageIcon(false);
                        }
                    }, 250);
                }
                return true;
            }
        });
    }

    private void loadBirthdayIndex() {
        // The loading style stays until onBirthdayIndex sets normal or retry.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ((ElnRemoteBusiness) appRuntime.getManager(1)).loadBirthdayIndex(15);
    }

    private void requestBlessInfo(){
        ((ElnRemoteBusiness) appRuntime.getManager(1)).loadRewardRules();
    }

    private void loadMore() {
        // The page number is advanced before the request; a failed request rolls it back in
        // onBirthdayList, so the next load-more asks for the same page again.
        pageIndex++;
        ((ElnRemoteBusiness) appRuntime.getManager(1)).loadBirthdayListToday(pageIndex, 15);
    }

    /**
     * Starts this screen with no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, BirthdayActivity.class);
        context.startActivity(intent);
    }

    private static class ItemViewHolder {
        private BirthdayItemView item0;
        private BirthdayItemView item1;
        private BirthdayItemView item2;
    }

    /**
     * Builds one grid row: a padded horizontal LinearLayout with three vertical cells of equal
     * width, each holding a BirthdayItemView whose id lets getView find it again.
     */
    private View createItemRow() {
        LinearLayout view = new LinearLayout(this);
        // Width left after the row padding is split three ways by integer division; for example, a
        // screen value of 360 and a padding term of 20 give 340 / 3 = 113, and the remainder of 1
        // is dropped.
        int size = (EnvironmentUtils.getScreenMin() - EnvironmentUtils.px2dip(10.0f + 10.0f)) / 3;
        // 宽度需要相等
        LinearLayout.LayoutParams leftRightLayout = new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT);

        view.setOrientation(LinearLayout.HORIZONTAL);
        int padding = EnvironmentUtils.px2dip(10.0f);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout left = new LinearLayout(this);
        left.setOrientation(LinearLayout.VERTICAL);
        left.setPadding(5, 5, 5, 5);
        left.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout center = new LinearLayout(this);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setPadding(5, 5, 5, 5);
        center.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout right = new LinearLayout(this);
        right.setOrientation(LinearLayout.VERTICAL);
        right.setPadding(5, 5, 5, 5);
        right.setGravity(Gravity.CENTER_HORIZONTAL);

        BirthdayItemView viewItem0 = new BirthdayItemView(this, size, 0, 0);
        viewItem0.setId(R.id.birth_list_item_0);
        left.addView(viewItem0);

        BirthdayItemView viewItem1 = new BirthdayItemView(this, size, 0, 0);
        viewItem1.setId(R.id.birth_list_item_1);
        center.addView(viewItem1);

        BirthdayItemView viewItem2 = new BirthdayItemView(this, size, 0, 0);
        viewItem2.setId(R.id.birth_list_item_2);
        right.addView(viewItem2);

        view.addView(left, leftRightLayout);
        view.addView(center, leftRightLayout);
        view.addView(right, leftRightLayout);

        return view;
    }

    /**
     * Exposes birthdayList as rows of three entries; every position here is a row index, not an
     * entry index.
     */
    private class BirthdayAdapter extends BaseAdapter {

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int location) {
            return getBirthdayRow(location);
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            // Row count is the ceiling of size / 3: 7 entries give 2 + 1 = 3 rows, and 6 entries
            // give 2.
            if (null == birthdayList || birthdayList.size() == 0) {
                return 0;
            } else {
                return birthdayList.size() % 3 == 0 ? birthdayList.size() / 3 : birthdayList.size() / 3 + 1;
            }

        }

        /**
         * Collects up to three entries starting at position * 3 and stops at the end of the list,
         * so the last row may hold 1 or 2 entries; with 7 entries, position 2 returns only index
         * 6.
         */
        public List<BirthdayBlessingEn> getBirthdayRow(int position) {
            List<BirthdayBlessingEn> row = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                if (position * 3 + i >= birthdayList.size()) {
                    break;
                } else {
                    row.add(birthdayList.get(position * 3 + i));
                }
            }
            return row;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // This local shadows the field and holds only the entries of this row.
            List<BirthdayBlessingEn> birthdayList = getBirthdayRow(position);

            ItemViewHolder viewHolder = null;

            // A new row is built and its three cells are cached in a holder; recycled rows get the
            // holder back from the tag set at the end of this method.
            if (convertView == null) {
                convertView = createItemRow();

                viewHolder = new ItemViewHolder();
                viewHolder.item0 = (BirthdayItemView) convertView.findViewById(R.id.birth_list_item_0);
                viewHolder.item1 = (BirthdayItemView) convertView.findViewById(R.id.birth_list_item_1);
                viewHolder.item2 = (BirthdayItemView) convertView.findViewById(R.id.birth_list_item_2);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }

            // Unused cells are made INVISIBLE rather than GONE, so the filled cells keep their
            // column positions in a short last row.
            if (birthdayList.size() == 1) {
                viewHolder.item0.setVisibility(View.VISIBLE);
                viewHolder.item0.bindEmployee(birthdayList.get(0));

                viewHolder.item1.setVisibility(View.INVISIBLE);
                viewHolder.item2.setVisibility(View.INVISIBLE);
            } else if (birthdayList.size() == 2) {
                viewHolder.item0.setVisibility(View.VISIBLE);
                viewHolder.item0.bindEmployee(birthdayList.get(0));
                viewHolder.item1.setVisibility(View.VISIBLE);
                viewHolder.item1.bindEmployee(birthdayList.get(1));

                viewHolder.item2.setVisibility(View.INVISIBLE);
            } else if (birthdayList.size() == 3) {
                viewHolder.item0.setVisibility(View.VISIBLE);
                viewHolder.item0.bindEmployee(birthdayList.get(0));
                viewHolder.item1.setVisibility(View.VISIBLE);
                viewHolder.item1.bindEmployee(birthdayList.get(1));
                viewHolder.item2.setVisibility(View.VISIBLE);
                viewHolder.item2.bindEmployee(birthdayList.get(2));
            }

            // The tag is set on every call, so a recycled row always carries its holder.
            convertView.setTag(viewHolder);

            return convertView;
        }
    }

    /****************************************************************************
     * class BirthdayItemView
     ****************************************************************************/
    private class BirthdayItemView extends LinearLayout {

        private SimpleDraweeView avatar;
        private TextView blessCountText;
        private TextView nameText;
        private TextView deptText;
        private Button blessButton;

        private BirthdayBlessingEn employee;

        public BirthdayItemView(Context context) {
            this(context, null);
        }

        public BirthdayItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Inflates birthday_item into this view and keeps its children for bindEmployee.
         */
        public BirthdayItemView(Context context, int width, int height, int fontSize) {
            this(context);
            View view = inflate(context, R.layout.birthday_item, this);
            avatar = (SimpleDraweeView) view.findViewById(R.id.flowview_item_image);
            blessCountText = (TextView) view.findViewById(R.id.tv_bless_count);
            nameText = (TextView) view.findViewById(R.id.flowview_item_text_name);
            deptText = (TextView) view.findViewById(R.id.flowview_item_text_departname);
            blessButton = (Button) view.findViewById(R.id.btn_bless);
        }

        public void bindEmployee(final BirthdayBlessingEn en) {
            employee = en;

            blessCountText.setText("" + en.blessing_count);
            nameText.setText(en.staff_name);
            deptText.setText(en.dept_name);

            // For an already-blessed person, the button becomes an inert "done" button when
            // blessSettings is loaded with eachTimeLimit 0; in every other case, including
            // settings not yet loaded, it becomes a reward button.
            if (en.has_blessed) {
                if(blessSettings != null && blessSettings.eachTimeLimit == 0){//该功能没开启
                    blessButton.setText(R.string.blessDone);
                    blessButton.setBackgroundResource(R.drawable.wish_p);
                    // The listener is cleared explicitly because cells are recycled, and a cell
                    // bound earlier to another entry would otherwise keep its old handler.
                    blessButton.setOnClickListener(null);
                }else{
                    blessButton.setText(R.string.tip_award);
                    blessButton.setBackgroundResource(R.drawable.icon_rewared);

                    blessButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String user_id = UserInfo2.getInstance(self).user_id;
                            // staff_id is compared as a string with the logged-in user's id, so
                            // users cannot reward themselves.
                            if (Long.toString(en.staff_id).equals(user_id)) {
                                ToastUtil.showToast(self, R.string.not_award_yourself);
                                return;
                            }
                            // The returned dialog is stored in rewardDialog so rewardListener can
                            // close it after a successful reward.
                            rewardDialog = new AwardDialog().showAwardDialog(self, blessSettings, "birthday", 0L, en.staff_id);
                        }
                    });
                }
            } else {
                blessButton.setText(R.string.bless);
                blessButton.setBackgroundResource(R.drawable.wish);
                blessButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry is marked blessed and its count raised locally right away,
                        // without waiting for onBlessed; notifying the adapter rebinds the cell,
                        // so the button switches to its blessed form.
                        sendBless(employee.staff_id); // 发送祝福
                        employee.has_blessed = true;
                        employee.blessing_count++;
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            // The header URL goes through ImageUtil2.resizeUrl before the avatar loads it.
            avatar.setImageURI(Uri.parse(ImageUtil2.resizeUrl(en.header_url)));
        }
    }

    /**
     * The result comes back through dataListener.onBlessed, which only shows a toast on success.
     */
    private void sendBless(int staff_id) {
        ((ElnRemoteBusiness) appRuntime.getManager(1)).sendBirthdayBless(staff_id);
    }
}
