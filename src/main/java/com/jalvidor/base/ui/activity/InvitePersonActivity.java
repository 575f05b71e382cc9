/*
 * Lets the user pick staff members from a department tree, a recent-contacts branch or a remote
 * name search, and returns the picks to the calling activity. Top departments arrive through
 * dataListener. Clicking an unexpanded node requests its staff and sub-departments, and LoadTask
 * splices the reply into workItems, a copy of displayItems, before copying it back on the UI
 * thread. The current picks live in the ContactSelectManager singleton, which contactsObserver
 * watches to show or hide the right title button. Confirming copies those picks into
 * selectedContacts and records them as recent contacts. It then either posts question invitations
 * and waits for inviteCallback, or returns the list as the activity result.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.db.RecentContactDao;
import com.jalvidor.base.common.entity.OrgMembersEn;
import com.jalvidor.base.common.entity.QuestionNoticeEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.ui.adapter.ContactListAdapter;
import com.jalvidor.base.ui.adapter.ContactListAdapter2;
import com.jalvidor.base.ui.tree.BaseTreeAdapter;
import com.jalvidor.base.ui.tree.ContactTreeAdapter;
import com.jalvidor.base.ui.tree.TreeNode;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.ContactSelectManager;
import com.jalvidor.base.ui.contacts.DepartmentEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGInvitedPeopleEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.entity.MomentEntity;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.swipemenulistview.SwipeMenu;
import com.jalvidor.lib.ui.widget.swipemenulistview.SwipeMenuCreator;
import com.jalvidor.lib.ui.widget.swipemenulistview.SwipeMenuItem;
import com.jalvidor.lib.ui.widget.swipemenulistview.SwipeMenuListView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Behaviour branches on the launch type. Live-target mode hides the tree, shows the
 * swipe-to-delete chosen list, skips the department load and rejects more than four picks.
 * Detail-invite mode sends invitations itself instead of returning the list directly.
 */
public class InvitePersonActivity extends TitlebarActivity {

    /**
     * INTENT_LIST_KEY is used both for the incoming pre-selected list and for the outgoing result
     * list, so callers read the picks back under the same key.
     */
    public static final String INTENT_LIST_KEY = "list";
    public static final String INTENT_QUESTION_DETAIL = "question_detail";
    /**
     * 通过@ 选择人员
     */
    public final static int TYPE_at_SOME_BODY = 1;

    /**
     * 知识问答 详情界面 邀请 回答人
     */
    public final static int TYPE_DETAIL_INVITE_ANSWER = 2;  // 知识问答 详情界面 邀请 回答人
    /**
     * 移动课堂，选择直播课程的目标人
     */
    public static final int TYPE_CHOOSE_LIVE_TARGET = 3;

    /**
     * 知识问答 发布问题界面 邀请 回答人
     */
    public final static int TYPE_NEW_INVITE_ANSWER = 0;  // 默认 新提问 邀请 回答人

    /**
     * Id of the recent-contacts root node; its children get this prefix plus the user id, e.g.
     * user 42 becomes "latest:42". Department nodes use "org:" or "dept:" and staff nodes use
     * "peo:".
     */
    public final static String PRE_LATEST = "latest:";
    /**
     * The same list instance is handed to chosenAdapter, so removals and refills here show in the
     * chosen list once it is notified; on confirm it is refilled from ContactSelectManager.
     */
    private ArrayList<ContactEn> selectedContacts;
    private LGProblemEn question;

    private int type = TYPE_NEW_INVITE_ANSWER;
    private EmptyEmbeddedContainer emptyContainer;
    private EditText searchEdit;
    private ListView searchListView, contactsListView;
    private ContactListAdapter2 searchAdapter;
    private ImageView clearButton;
    /**
     * rootItems and displayItems are handed to the tree adapter. workItems is the scratch copy
     * that LoadTask edits on its background thread, so displayItems is only replaced on the UI
     * thread in onPostExecute.
     */
    private java.util.LinkedList<TreeNode<ContactEn>> rootItems, displayItems, workItems;
    private BaseTreeAdapter<ContactEn> contactAdapter;

    /**
     * 直播被选中的人
     */
    private LinearLayout chosenLayout;
    private SwipeMenuListView chosenListView;
    private ContactListAdapter chosenAdapter;
    private List<ContactEn> searchResults;
    /**
     * Row last clicked in the tree; LoadTask uses it to mark that row as a leaf when a load
     * inserted nothing.
     */
    private int selectedPosition;
    /**
     * Ids from the last click with their "org:" or "dept:" prefix stripped, passed as the first
     * argument of the staff-and-department load.
     */
    private String orgId;//当前机构id
    private String deptId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_person);

        // A missing extra falls back to TYPE_NEW_INVITE_ANSWER, which, like
        // TYPE_DETAIL_INVITE_ANSWER, selects the invite-answer title below.
        type = getIntent().getIntExtra("type", TYPE_NEW_INVITE_ANSWER);
        String title = (type == TYPE_at_SOME_BODY ? getString(R.string.moments_select_staff)
                : (type == TYPE_CHOOSE_LIVE_TARGET ? getString(R.string.choose_target) : getString(R.string.invite_answer)));
        setTitle(title);//设置标题
        // Both dispatchers stay registered until onDestroy; dataListener receives department,
        // staff and search replies, and inviteCallback receives the invitation reply.
        appRuntime.registerObserver(dataListener);
        appRuntime.registerObserver(inviteCallback);
        // initViews must run first, because initData attaches adapters to the list views it looks
        // up and calls updateListVisibility, which needs chosenLayout.
        initViews();
        initData();
    }

    //读取传入数据并初始化列表
    private void initData() {
        Intent data = getIntent();
        if (data != null) {
            Bundle b = data.getExtras();
            if (b != null) {
                b.setClassLoader(UserInfo2.class.getClassLoader());
                b.setClassLoader(LGProblemEn.class.getClassLoader());
                // Either extra may be absent: a missing list becomes an empty one just below, and
                // a missing question makes sendInvites post nothing.
                selectedContacts  = b.<ContactEn>getParcelableArrayList(INTENT_LIST_KEY);
                question = b.getParcelable(INTENT_QUESTION_DETAIL);
            }
        }
        if (selectedContacts == null) {
            selectedContacts = new ArrayList<ContactEn>();
        }
        // The manager is a singleton, so it is cleared and seeded with the incoming picks before
        // this screen's observer starts reacting to it.
        ContactSelectManager.getInstance().clear();
        ContactSelectManager.getInstance().registerObserver(contactsObserver);
        ContactSelectManager.getInstance().setSelectedContacts(selectedContacts);

        rootItems = new java.util.LinkedList<TreeNode<ContactEn>>();
        displayItems = new java.util.LinkedList<TreeNode<ContactEn>>();
        workItems = new java.util.LinkedList<TreeNode<ContactEn>>();

        // Live-target mode never shows the tree, so the top departments are not requested and no
        // progress dialog is opened.
        if (type != TYPE_CHOOSE_LIVE_TARGET) {
            showProgress(getString(R.string.data_loading));
            ElnRemoteBusiness manager = (ElnRemoteBusiness) appRuntime.getManager(1);
            manager.loadTopDepartments();
        }

        contactAdapter = new ContactTreeAdapter(rootItems, displayItems, true);
        contactsListView.setAdapter(contactAdapter);
        contactsListView.setOnItemClickListener(itemClickListener);

        chosenAdapter = new ContactListAdapter(self, selectedContacts, false); //导入界面
        chosenListView.setAdapter(chosenAdapter);

        searchResults = new ArrayList<>(); //搜索
        searchAdapter = new ContactListAdapter2(self, searchResults, true, type);
        searchListView.setAdapter(searchAdapter);
        updateListVisibility();
    }

    /**
     * Starts the picker for a result. The caller's onActivityResult gets RESULT_OK with the picks
     * under INTENT_LIST_KEY, or without that extra when the user backs out.
     */
    public static void launch(Activity context, int requestCode, int type, ArrayList<ContactEn> contactEns, LGProblemEn question) {
        Intent intent = new Intent(context, InvitePersonActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(INTENT_LIST_KEY, contactEns);
        bundle.putParcelable(INTENT_QUESTION_DETAIL, question);
        intent.putExtras(bundle);
        intent.putExtra("type", type);
        context.startActivityForResult(intent, requestCode);
    }

    private void initViews() {
        setTitlebarShowTextOrDrawable(LOC_LEFT, SHOW_TEXT);
        setTitlebarText(LOC_LEFT, R.string.cancel);
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarTextColorStateList(LOC_RIGHT, R.color.title_right_blue_color);

        // The right button reads save in live-target mode and finish otherwise; it stays hidden
        // until contactsObserver shows it.
        String rightTxt = type == TYPE_CHOOSE_LIVE_TARGET ? getString(R.string.signature_save) : getString(R.string.finish);
        setTitlebarText(LOC_RIGHT, rightTxt);
        setRightTextVisible(false);
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                // Confirms the selection; onBack may keep the screen open when an invite is
                // pending or the live-target limit is exceeded.
                onBack(true);
                return false;
            }
        });
        //导入界面（直播选择目标人）
        chosenLayout = (LinearLayout) findViewById(R.id.ll_live_chosen);
        chosenListView = (SwipeMenuListView) findViewById(R.id.lv_live_chosen_people);
        initSwipeMenu(chosenListView);
        //搜索界面
        searchEdit = (EditText) findViewById(R.id.edittext_layout_ET);

        final int hintId = type == TYPE_CHOOSE_LIVE_TARGET ? R.string.search_name : R.string.search;
        searchEdit.setHint(hintId);
        searchListView = (ListView) findViewById(R.id.module_lg_discuss_invite_layout_searchLV);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setNoDataDefault(getString(R.string.search_no_result));
        // The clear button starts hidden and is shown by the text watcher once the field has text.
        clearButton = (ImageView) findViewById(R.id.txtCancel);
        clearButton.setOnClickListener(clickListener);
        clearButton.setVisibility(View.GONE);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Search, send or done IME actions, or a hardware Enter key, start the search;
                // returning true consumes the event.
                if (i == EditorInfo.IME_ACTION_SEARCH
                        || i == EditorInfo.IME_ACTION_SEND
                        || i == EditorInfo.IME_ACTION_DONE
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (clearButton != null) {
                    // Emptying the field leaves search mode: the tree is shown again, and
                    // updateListVisibility then re-hides it in live-target mode.
                    if (editable != null && editable.length() == 0) {
                        clearButton.setVisibility(View.GONE);
                        emptyContainer.setVisibility(View.GONE);
                        contactsListView.setVisibility(View.VISIBLE);
                        updateListVisibility();
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        //通讯录ListView
        contactsListView = (ListView) findViewById(R.id.contacts_layout_contactView);
    }

    /**
     * Gives each row of the chosen list a single delete action, so the listener below only handles
     * menu index 0.
     */
    private void initSwipeMenu(SwipeMenuListView listView) {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(EnvironmentUtils.dip2px(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The contact is removed by position from selectedContacts, which is the
                        // adapter's own list, and from the manager. Without the manager removal, a
                        // later confirm, which refills from the manager, would bring the contact
                        // back.
                        ContactEn remove = chosenAdapter.getContact(position);
                        selectedContacts.remove(position);
                        // remove the manager cache
                        ContactSelectManager.getInstance().removeContact(remove);
                        chosenAdapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Live-target mode swaps the tree for the chosen-people panel; in every mode an empty chosen
     * list is hidden.
     */
    private void updateListVisibility() {
        if (type == TYPE_CHOOSE_LIVE_TARGET) {
            contactsListView.setVisibility(View.GONE);
            chosenLayout.setVisibility(View.VISIBLE);
            chosenListView.setVisibility(View.VISIBLE);
        }

        if (chosenAdapter.getCount() == 0) {
            chosenListView.setVisibility(View.GONE);
        }
    }


    private void setRightTextVisible(boolean state) {
        // GONE rather than INVISIBLE, so a hidden button takes no title bar space.
        int visible = state ? View.VISIBLE : View.GONE;
        rightText.setVisibility(visible);
    }

    private ResponseDispatcher dataListener = new ResponseDispatcher() {

        @Override
        public void onTopDepartments(boolean result, ArrayList<DepartmentEn> data) {
            // itemClickListener compares against this exact key to load recent contacts from the
            // local table.
            TreeNode root = new TreeNode(null, getString(R.string.moments_latest_contacts), 0, PRE_LATEST, "", true, false);
            // Added before the departments, and even when data is null, so it is always row 0;
            // LoadTask's PRE_LATEST branch flips getItem(0) on that assumption.
            rootItems.add(root);
            displayItems.add(root);
            //加载根级部门
            if (data != null) {
                for (DepartmentEn orgEn : data) {
                    // Top-level departments get "org:" ids, which route their clicks to the org
                    // branch of itemClickListener.
                    root = new TreeNode(null, orgEn.department_name, 0, "org:" + orgEn.department_id, "", true, false);
                    rootItems.add(root);
                    displayItems.add(root);
                }

                if (contactAdapter != null) {
                    contactAdapter.notifyDataSetChanged();
                }
            }

            // Runs whether or not data arrived, closing the dialog opened in initData.
            dismissProgress();
        }

        @Override
        public void onExpertStaff(boolean success, CallResult<OrgMembersEn> result) {
            if (success) {
                // The element id in the reply's extras becomes LoadTask's key; its "org:" or
                // "dept:" prefix decides whether staff and departments are inserted.
                String elementId = result.extras.getString("elementId");
                new LoadTask(elementId).execute(result);
            } else {
                // On failure no LoadTask runs, so the dialog is closed here instead of in
                // onPostExecute.
                dismissProgress();
            }
        }

        @Override
        public void onStaffSearched(boolean result, ArrayList<ContactEn> data) {

            dismissProgress();
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            // The chosen panel is hidden while results show; clearing the search field restores it
            // through updateListVisibility only in live-target mode.
            chosenLayout.setVisibility(View.GONE);
            // On failure or null data the list stays as doSearch left it, already cleared, and the
            // keyboard stays open.
            if (result && data != null) {
                searchResults.clear();
                if (type == TYPE_CHOOSE_LIVE_TARGET) {
                    for (ContactEn staff : data) {
                        // Live targets exclude the signed-in user; ids are compared as strings,
                        // e.g. a stored "42" matches staff.user_id 42.
                        if (!UserInfo2.getInstance(InvitePersonActivity.this).user_id.equals(String.valueOf(staff.user_id))) {
                            searchResults.add(staff);
                        }
                    }
                } else {
                    searchResults.addAll(data);
                }


                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                }

                // An empty result switches the container to its no-data style; the no-data text
                // was set in initViews.
                if (searchResults.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }

                closeKeyboard(self, searchEdit);
            }
        }
    };

    private ApiResponseDispatcher inviteCallback = new ApiResponseDispatcher() {

        @Override
        public void respAddInvite(boolean result, int bean) {
            // Only success finishes the screen; on failure the activity stays open with the
            // selection intact.
            if (result) {
                ArrayList<LGInvitedPeopleEn> data = new ArrayList<LGInvitedPeopleEn>();
                for (int i = 0; i < selectedContacts.size(); i++) {
                    LGInvitedPeopleEn en = new LGInvitedPeopleEn();
                    en.setInvitee_id("" + selectedContacts.get(i).user_id);
                    en.setInvitee_name(selectedContacts.get(i).account_name);

                    data.add(en);
                }

                ToastUtil.showToast(self, R.string.invite_success);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The result carries the same selectedContacts list that onBack filled from the
                // manager before sending.
                bundle.putParcelableArrayList(INTENT_LIST_KEY, selectedContacts);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    };


    /**
     * Runs on notifications from ContactSelectManager and only adjusts the right title button.
     */
    private Observer contactsObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            // refresh
            boolean selected = ContactSelectManager.getInstance().isEmpty();
            if (type == TYPE_CHOOSE_LIVE_TARGET) {
                setRightTextVisible(true);
            } else {
                setRightTextVisible(!selected);
            }
        }
    };


    @Override
    public void onBackPressed() {
        // onBack(false) sets RESULT_OK without the list extra and finishes, so backing out still
        // reports RESULT_OK, distinguishable only by the missing extra.
        onBack(false);
        super.onBackPressed();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowID) {
            // Stored before any load so LoadTask can find the clicked row later.
            selectedPosition = position;
            TreeNode treeNode = (TreeNode) contactAdapter.getItem(position);
            // An unexpanded node is loaded each time it is opened; an expanded one is only toggled
            // by the adapter, without a reload.
            if (!treeNode.isExpanded()) {
                String elementId = treeNode.getId();

                //部门
                if (elementId.startsWith("org:")) {
                    showProgress(getString(R.string.data_loading));
                    // replace strips the prefix, e.g. "org:15" gives "15"; the full element id
                    // goes along as the second argument.
                    orgId = elementId.replace("org:", "");
                    ElnRemoteBusiness manager = (ElnRemoteBusiness) appRuntime.getManager(1);
                    manager.loadExpertStaffAndDepartments(orgId, elementId);

                    //下级部门
                } else if (elementId.startsWith("dept:")) {
                    deptId = elementId.replace("dept:", "");
                    showProgress(getString(R.string.data_loading));
                    ElnRemoteBusiness manager = (ElnRemoteBusiness) appRuntime.getManager(1);
                    manager.loadExpertStaffAndDepartments(deptId, elementId);

                } else if (elementId.equals(PRE_LATEST)) {
                    // Recent contacts come from the local table, so an empty reply is built here
                    // and handed straight to LoadTask. No progress dialog is shown, though
                    // onPostExecute still dismisses one.
                    CallResult<OrgMembersEn> result = new CallResult<>();
                    OrgMembersEn en = new OrgMembersEn();
                    en.department_vo_list = new ArrayList<>();
                    en.staff_vo_list = new ArrayList<>();
                    result.data = en;
                    new LoadTask(elementId).execute(result);
                }
            } else {
                contactAdapter.toggleNode(treeNode);
                contactAdapter.notifyDataSetChanged();
            }
        }
    };
    //取消 删除输入框
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.txtCancel) {
                // Clearing the text also fires the text watcher, which restores the tree and hides
                // the search results.
                searchEdit.setText("");
                clearButton.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Runs one tree expansion. onPreExecute snapshots displayItems into workItems, doInBackground
     * inserts the new nodes into workItems, and onPostExecute copies workItems back and expands
     * the affected node. Its fields carry the parents found in the background to the UI thread.
     */
    private class LoadTask extends AsyncTask<CallResult<OrgMembersEn>, Void, Void> {
        TreeNode contactItem = null;
        String key = null;
        TreeNode departmentItem = null;

        public LoadTask(String id) {
            this.key = id;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            //构建树结构
            displayItems.clear();
            displayItems.addAll(workItems);

            // The staff parent is expanded first, then the department parent; only when neither
            // applies does the key decide. For PRE_LATEST with no recent contacts, row 0 just
            // flips its expanded flag. For a department that returned nothing, the clicked row is
            // marked expanded and not a group, so later clicks toggle instead of reloading.
            if (contactItem != null && !contactItem.isExpanded()) {
                contactAdapter.toggleNode(contactItem);
            } else if (departmentItem != null && !departmentItem.isExpanded()) {
                contactAdapter.toggleNode(departmentItem);
            } else if (key.equals(PRE_LATEST)) {
                TreeNode preLatestNode = (TreeNode) contactAdapter.getItem(0);
                preLatestNode.setExpanded(!preLatestNode.isExpanded());
                contactAdapter.notifyDataSetChanged();
            } else if (contactItem == null && departmentItem == null) {
                TreeNode node = (TreeNode) contactAdapter.getItem(selectedPosition);
                node.setExpanded(true);
                node.setGroup(false);
                contactAdapter.notifyDataSetChanged();
            }

            dismissProgress();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Starts from the rows now shown, so inserts land relative to current positions.
            workItems.clear();
            workItems.addAll(displayItems);
        }

        @Override
        protected Void doInBackground(CallResult<OrgMembersEn>... params) {
            // 本地加载联系人数据
            if (key.startsWith("org:") || key.startsWith("dept:")) {
                long start_time = System.currentTimeMillis();

                // params[0].data must be non-null, but its lists may be null; insertContacts and
                // insertDepartments return null for a null list.
                List<DepartmentEn> department_vo_list = params[0].data.department_vo_list;
                List<ContactEn> staff_vo_list = params[0].data.staff_vo_list;

                // Staff go in before departments, and both look up parents in workItems, which by
                // then also holds the staff rows just inserted.
                contactItem = insertContacts(staff_vo_list, false);
                departmentItem = insertDepartments(department_vo_list);
            } else if (key.equals(PRE_LATEST)) {
                // 最近访问
                String userId = UserInfo2.getInstance(InvitePersonActivity.this).user_id;
                List<MomentEntity> latestContacts = new RecentContactDao(InvitePersonActivity.this).queryByOwnerId(userId);
                if (latestContacts != null) {
                    // Keeps the first ten rows in the order the DAO returns them, e.g. 14 stored
                    // contacts show only ten.
                    if (latestContacts.size() > 10) {
                        latestContacts = latestContacts.subList(0, 10);
                    }

                    List<ContactEn> contactEns = toContacts(latestContacts);
                    contactItem = insertContacts(contactEns, true);
                }
            }

            return null;
        }
    }

    /**
     * Only name, department name, photo and id are copied; other ContactEn fields keep their
     * defaults. Integer.parseInt throws NumberFormatException for a stored id that is not a
     * decimal int, and nothing here catches it.
     */
    private ArrayList<ContactEn> toContacts(List<MomentEntity> from) {
        ArrayList<ContactEn> contacts = new ArrayList<ContactEn>();
        for (final MomentEntity entity : from) {
            ContactEn contactEn = new ContactEn();
            contactEn.staff_name = entity.getUserName();
            contactEn.department_name = entity.getDeptName();
            contactEn.header_url = entity.getHeaderImageUrl();
            contactEn.user_id = Integer.parseInt(entity.getUserId());
            contacts.add(contactEn);
        }
        return contacts;
    }

    /**
     * Writes each picked contact to the recent-contacts table with the current time and the
     * signed-in user as owner. The PRE_LATEST branch later reads these rows back by owner id.
     */
    public void onStaffSelected(ArrayList<ContactEn> selectStaffs) {
        if (selectStaffs != null) {
            // 记录最近用户
            for (int i = 0; i < selectStaffs.size(); i++) {
                ContactEn userBean = selectStaffs
                        .get(i);
                MomentEntity recentContact = new MomentEntity();
                String myUserId = UserInfo2.getInstance(InvitePersonActivity.this).user_id;
                recentContact.setUserId(String.valueOf(userBean.user_id));
                recentContact.setUserName(userBean.staff_name);
                recentContact.setDeptName(userBean.department_name);
                recentContact.setLastContactTime(new Date().getTime());
                recentContact.setHeaderImageUrl(userBean.header_url);
                recentContact.setOwnerId(myUserId);
                RecentContactDao dao = new RecentContactDao(InvitePersonActivity.this);
                dao.save(recentContact);
            }
        }
    }


    /**
     * The parent is looked up only until found: the first department whose parent id matches an
     * "org:" or "dept:" row fixes it, and every later department attaches to that same row.
     * Returns that row, or null when the list is null, nothing matches or an exception occurs;
     * rows inserted before an exception stay in workItems.
     */
    private TreeNode insertDepartments(List<DepartmentEn> contacts) {
        TreeNode parent = null;
        if (contacts != null) {
            try {

                int index = 0;
                for (DepartmentEn userBean : contacts) {
                    if (parent == null) {
                        for (int i = 0; i < workItems.size(); i++) {
                            TreeNode node = workItems.get(i);

                            boolean matched = ("org:" + userBean.department_parent_id).equals(node.getId()) || ("dept:" + userBean.department_parent_id).equals(node.getId());
                            if (matched) {
                                parent = node;
                                index = i;
                                break;
                            }
                        }
                    }

                    if (parent != null) {
                        TreeNode childNode = new TreeNode<ContactEn>(null, userBean.department_name, parent.getLevel() + 1, "dept:" + userBean.department_id, parent.getId(), true, false);
                        // Depends on TreeNode equality to skip a department already in the list.
                        if (!workItems.contains(childNode)) {
                            // Adding at the parent's former index puts children ahead of it in
                            // list order: with [A, B] and A at 0, departments d1 and d2 give [d1,
                            // d2, A, B].
                            workItems.add(index++, childNode);
                        }
                    }
                }

                FLog.d("InvitePersonActivity", ">>>>>>>>>> mGetDepartmentEvent -- RequestGetSubDepartmentOrPerson end <<<<<<<<<");
            } catch (Exception e) {
                FLog.e("InvitePersonActivity", e, ">>>>>>>>>> mGetDepartmentEvent -- RequestGetSubDepartmentOrPerson <<<<<<<<<");
                return null;
            }
        }

        return parent;
    }

    /**
     * Each contact gets its own scan of workItems and goes under the first row that is either the
     * PRE_LATEST row (recent mode only) or the "dept:"/"org:" row matching its department_id.
     * Contacts with no match are skipped. Returns the parent of the last placed contact, or null
     * for a null list, no matches or an exception.
     */
    private TreeNode insertContacts(List<ContactEn> contacts, boolean isLatestContact) {
        TreeNode parent = null;

        if (contacts != null) {
            try {

                for (ContactEn userBean : contacts) {

                    for (int i = 0; i < workItems.size(); i++) {
                        TreeNode node = workItems.get(i);

                        if (PRE_LATEST.equals(node.getId()) && isLatestContact) {
                            TreeNode childNode = new TreeNode<ContactEn>(userBean, "", node.getLevel() + 1, PRE_LATEST + userBean.user_id, node.getId(), false, false);
                            if (!workItems.contains(childNode)) {
                                // Inserted at the parent's index, so the child lands just before
                                // the parent, which shifts down one; e.g. PRE_LATEST at 0 with
                                // contact 42 gives ["latest:42", "latest:"].
                                workItems.add(i, childNode);
                            }
                            parent = node;
                            break;
                        } else if (("dept:" + userBean.department_id).equals(node.getId()) || ("org:" + userBean.department_id).equals(node.getId())) {  //部门
                            TreeNode childNode = new TreeNode<ContactEn>(userBean, "", node.getLevel() + 1, "peo:" + userBean.user_id, node.getId(), false, false);
                            if (!workItems.contains(childNode)) {
                                workItems.add(i, childNode);
                            }
                            parent = node;
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                FLog.e("InvitePersonActivity", e, ">>>>>>>>>> OnGetContact <<<<<<<<<");
                return null;
            }
        }

        return parent;
    }

    /**
     * Refreshes selectedContacts from the manager after a search request; an exception is logged
     * and may leave the list cleared.
     */
    private void reloadSelected() {
        try {
            selectedContacts.clear();
            selectedContacts.addAll(ContactSelectManager.getInstance().getContacts());
        } catch (Exception e) {
            FLog.e("InvitePersonActivity", e, "onActivityResult -- List<UserBean> ");
        }
    }

    /**
     * With finish false the result has no list extra. With finish true the picks are synced and
     * saved as recent contacts before either check, so they are recorded even when the screen
     * stays open. For example, five live targets show the limit toast and nothing is returned.
     */
    public void onBack(boolean finish) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        if (finish) {
            selectedContacts.clear();
            selectedContacts.addAll(ContactSelectManager.getInstance().getContacts());
            onStaffSelected(selectedContacts);
            // In detail-invite mode, sendInvites posts the invite and returns true. The activity
            // then stays open until the invite's reply sets the result and closes it.
            if (sendInvites()) {
                return;
            }
            if (type == TYPE_CHOOSE_LIVE_TARGET && selectedContacts.size() > 4) {
                ToastUtil.showToast(self, R.string.toast_exceed_limit);
                return;
            }
            bundle.putParcelableArrayList(INTENT_LIST_KEY, selectedContacts);
        }

        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * In detail-invite mode it returns true even when nothing is posted, because the list is
     * empty, the question is missing or the call throws; onBack then leaves the screen open with
     * no result. Receivers are user ids as strings, e.g. ids 7 and 12 give {"7", "12"}.
     */
    private boolean sendInvites() {
        if (type == TYPE_DETAIL_INVITE_ANSWER) {
            try {
                if (selectedContacts != null && !selectedContacts.isEmpty() && question != null) {
                    String[] receivers = new String[selectedContacts.size()];
                    for (int i = 0; i < selectedContacts.size(); i++) {
                        receivers[i] = "" + selectedContacts.get(i).user_id;
                    }

                    ApiManager manager = (ApiManager) appRuntime.getManager(3);
                    QuestionNoticeEn questionNotice = new QuestionNoticeEn();
                    questionNotice.question_id = question.getId();
                    questionNotice.receivers = receivers;

                    manager.addQuestionInvitees(questionNotice);
                }
            } catch (Exception e) {
                FLog.e("InvitePersonActivity", e, "onActivityResult -- INS_ADD_LG_INVITE");
            }
            return true;
        }

        return false;
    }

    /**
     * Blank or whitespace-only input only shows a hint and clears the field. Otherwise the old
     * results are cleared at once, the tree is hidden, and onStaffSearched later fills the list.
     * reloadSelected runs in both cases.
     */
    private void doSearch() {
        try {
            String key = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                ToastUtil.showToast(self, getString(R.string.hint_search_content));
                searchEdit.setText("");
            } else {
                showProgress(getString(R.string.data_loading));
                ElnRemoteBusiness manager = (ElnRemoteBusiness) appRuntime.getManager(1);
                manager.searchStaff(key, 100);

                searchResults.clear();
                searchAdapter.notifyDataSetChanged();
                emptyContainer.setVisibility(View.VISIBLE);
                contactsListView.setVisibility(View.GONE); //隐藏选择部门界面
            }

        } catch (Exception e) {
            FLog.e("InvitePersonActivity", e, "mClickListener -- R.id.edittext_layout_Btn");
        }

        reloadSelected();
    }

    /**
     * Hides the soft keyboard only while v is attached to a window; with no window token it does
     * nothing.
     */
    public static void closeKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (v != null && v.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager singleton would otherwise keep notifying this destroyed activity's observer;
        // the two dispatchers are likewise removed from appRuntime.
        ContactSelectManager.getInstance().unregisterObserver(contactsObserver);
        appRuntime.unregisterObserver(dataListener);
        appRuntime.unregisterObserver(inviteCallback);
    }
}
