/*
 * Lets the user pick staff members for a plan or task from a lazily loaded organization tree, a
 * recent-contacts group or a name search. The picks are then either confirmed on a follow-up
 * screen or used to ask the server to swap the assessor named by replaceId; whether an incoming
 * list was passed decides which. The current picks live in the ContactSelectManager singleton, and
 * selectionObserver checks every change and enables the action buttons. Server replies reach
 * dataListener and inviteListener through appRuntime. ContactLoadTask builds child nodes into the
 * scratch list workItems off the UI thread and then copies it into baseItems, which backs the
 * tree.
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
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.ClickFilter;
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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择联系人 画面
 */
public class ChousePersonActivity extends TitlebarActivity {

    /**
     * Bundle key for the ArrayList of ContactEn: launch() writes it, initData reads it back, and
     * the next-step and onBack paths put the outgoing picks under the same key.
     */
    public static final String INTENT_LIST_KEY = "list";

    public static final String INTENT_QUESTION_DETAIL = "question_detail"; // 问题 详情 页

    private TextView nextButton, chosenCountView, replaceButton;

    /**
     * Built in initData over orgItems and baseItems, and used for both expanding nodes and reading
     * clicked rows back as TreeNode.
     */
    private BaseTreeAdapter<ContactEn> treeAdapter;
    private ListView contactListView;

    /**
     * Top-level "org:" nodes, filled only by onTopDepartments.
     */
    private LinkedList<TreeNode<ContactEn>> orgItems;
    private LinkedList<TreeNode<ContactEn>> baseItems;
    /**
     * Scratch copy of baseItems. ContactLoadTask.onPreExecute refills it from baseItems, loadData
     * inserts child nodes into it on the background thread, and applyResult copies it back, so
     * baseItems never changes while the work runs.
     */
    private LinkedList<TreeNode<ContactEn>> workItems;

    /**
     * Incoming list from the launching screen, shown in the swipe list. A non-empty list switches
     * the screen to replace mode. chosenAdapter wraps this same list object, so removing a row
     * here and notifying the adapter updates the view.
     */
    private ArrayList<ContactEn> chosenContacts;
    /**
     * Refilled from the manager's selection on every next-step click before it is handed to
     * PersonConfirmActivity.
     */
    private ArrayList<ContactEn> confirmContacts;
    private ContactListAdapter chosenAdapter;
    private SwipeMenuListView chosenListView;
    private LinearLayout chosenLayout;
    private String orgId;
    private String deptId;
    private EditText searchEdit;
    private ImageView clearButton;
    private ListView searchListView;
    private ContactListAdapter2 searchAdapter;
    private List<ContactEn> searchResults;
    private EmptyEmbeddedContainer emptyContainer;
    private LGProblemEn problem;
    /**
     * Compared with the TYPE_* constants to choose the search hint, whether top departments load,
     * and the onBack limits.
     */
    private int chooseType;
    /**
     * Last tapped tree row; applyResult marks this row as an opened group when a load found no
     * parent node to expand.
     */
    private int selectedPosition;

    /**
     * Id of the recent-contacts group node, and also the prefix of its child ids ("latest:" plus
     * the user id) built in addPersonItems.
     */
    public static final String PRE_LATEST      = "latest:";

    public static final int TYPE_NEW_INVITE_ANSWER = 0;     // 新建问题--邀请回答
    public static final int TYPE_at_SOME_BODY = 1;          // at 某人
    public static final int TYPE_DETAIL_INVITE_ANSWER = 2;  // 问题详情--邀请回答
    public static final int TYPE_CHOOSE_LIVE_TARGET = 3;//直播编辑，选择人员
    /**
     * Upper bound on the number of picks, read from the "max" extra (default 1). selectionObserver
     * forces it to 1 in replace mode.
     */
    private int maxCount = 1;

    /**
     * planId and taskId travel to PersonConfirmActivity and into the replace request; replaceId
     * becomes that request's old_assess_id.
     */
    private String planId;
    private String taskId;
    private String replaceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Listeners are registered before initData starts the first remote load, so dataListener
        // is already in place when the reply arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chouse_person);

        appRuntime.registerObserver(dataListener);
        appRuntime.registerObserver(inviteListener);
        EventBus.getDefault().register(this);
        // initViews must come first because initData sets button visibility and list adapters on
        // the views it finds.
        initViews();
        initData();
    }

    /**
     * Reads the launch extras, picks the mode, resets the shared selection, starts the top-level
     * department load and wires the three list adapters.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            planId = intent.getStringExtra("plan_id");
            taskId = intent.getStringExtra("taskId");
            replaceId = intent.getStringExtra("replaceId");
            maxCount = intent.getIntExtra("max", 1);
            Bundle originBundle = intent.getExtras();
            if (originBundle != null) {
                // A Bundle needs a class loader to rebuild custom Parcelables; the app's loader,
                // taken from UserInfo2, lets ContactEn be rebuilt.
                originBundle.setClassLoader(UserInfo2.class.getClassLoader());
                chosenContacts = originBundle.getParcelableArrayList(INTENT_LIST_KEY);
            }
        }
        // Null when there were no extras or no list under INTENT_LIST_KEY; an empty list keeps the
        // later size checks and the adapter working.
        if (chosenContacts == null) {
            chosenContacts = new ArrayList<>();
        }
        if(confirmContacts == null){
            confirmContacts = new ArrayList<>();
        }

        // A non-empty incoming list means an existing assignee is being replaced, so only the
        // replace button shows. Otherwise people are being added and only the next-step button
        // shows.
        if (chosenContacts.size() > 0) {
            //辅导评价修改学员列表
            setTitle(getString(R.string.assess_exchange_tutor_title));
            replaceButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        } else {
            //动态计划任务，加人;
            setTitle(getString(R.string.add_people));
            nextButton.setVisibility(View.VISIBLE);
            replaceButton.setVisibility(View.GONE);
        }
        // The singleton may still hold picks from an earlier screen, so it is cleared before this
        // screen starts observing it.
        ContactSelectManager.getInstance().clear();
        ContactSelectManager.getInstance().registerObserver(selectionObserver);
        orgItems = new LinkedList<>();
        baseItems = new LinkedList<>();
        workItems = new LinkedList<>();
        // Live-target mode skips the org tree. Otherwise the progress dialog stays up until
        // onTopDepartments dismisses it.
        if(TYPE_CHOOSE_LIVE_TARGET != chooseType) {
            showProgress(getString(R.string.data_loading));
            ElnRemoteBusiness businessManager = (ElnRemoteBusiness) appRuntime.getManager(1);
            businessManager.loadTopDepartments();
        }

        treeAdapter = new ContactTreeAdapter(orgItems, baseItems, true);
        contactListView.setAdapter(treeAdapter);
        contactListView.setOnItemClickListener(itemClickListener);

        // Non-selectable list of the incoming contacts, backed directly by chosenContacts.
        chosenAdapter = new ContactListAdapter(self, chosenContacts, false);
        chosenListView.setAdapter(chosenAdapter);

        // searchResults is shared with searchAdapter and refilled in place by onStaffSearched, so
        // only a notify is needed afterwards.
        searchResults = new ArrayList<>();
        searchAdapter = new ContactListAdapter2(self, searchResults, true, chooseType);
        searchListView.setAdapter(searchAdapter);
        // Runs last because it reads chosenAdapter.getCount().
        updateChosenListVisibility();
    }

    /**
     * Starts this screen with the plan and task ids, an optional list of existing contacts (its
     * presence selects replace mode), the assessor id to replace and the pick limit.
     */
    public static void launch(Activity activity, String plan_id, String taskId, ArrayList<ContactEn> list, String replaceId, int max) {
        Intent intent = new Intent(activity, ChousePersonActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(INTENT_LIST_KEY, list);
        intent.putExtras(bundle);
        intent.putExtra("plan_id", plan_id);
        intent.putExtra("taskId", taskId);
        intent.putExtra("replaceId", replaceId);
        intent.putExtra("max", max);
        activity.startActivity(intent);
    }

    private void initViews() {
        chosenLayout = (LinearLayout) findViewById(R.id.ll_live_chosen);

        chosenListView = (SwipeMenuListView) findViewById(R.id.lv_live_chosen_people);
        initSwipeMenu(chosenListView);

        searchEdit = (EditText) findViewById(R.id.edittext_layout_ET);
        // chooseType is read here, before initData has run.
        int hintId = TYPE_CHOOSE_LIVE_TARGET == chooseType ? R.string.search_name : R.string.search;
        searchEdit.setHint(hintId);
        searchListView = (ListView) findViewById(R.id.module_lg_discuss_invite_layout_searchLV);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setNoDataDefault(getString(R.string.search_no_result));
        clearButton = (ImageView) findViewById(R.id.txtCancel);
        clearButton.setOnClickListener(clickListener);
        clearButton.setVisibility(View.GONE);
        // Send, done, search or a hardware Enter all run doSearch; returning true consumes the
        // action so the IME does not handle it again.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
                if (id == EditorInfo.IME_ACTION_SEND || id == EditorInfo.IME_ACTION_DONE
                        || id == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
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

            // When the field becomes empty, hides the clear button and the empty container and
            // brings the tree back, so clearing the text also leaves search mode.
            @Override
            public void afterTextChanged(Editable editable) {
                if (clearButton != null) {
                    if (editable != null && editable.length() == 0) {
                        clearButton.setVisibility(View.GONE);
                        emptyContainer.setVisibility(View.GONE);
                        contactListView.setVisibility(View.VISIBLE);
                        updateChosenListVisibility();
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Assigned after the text watcher is attached; the watcher only uses it on later edits,
        // after initViews has returned.
        contactListView = (ListView) findViewById(R.id.contacts_layout_contactView);
        nextButton = (TextView) findViewById(R.id.tv_next_step);
        // Both action buttons start disabled; only selectionObserver enables them, once the
        // selection is non-empty and within maxCount.
        nextButton.setEnabled(false);

        replaceButton = (TextView) findViewById(R.id.tv_replace);
        replaceButton.setEnabled(false);

        chosenCountView = (TextView) findViewById(R.id.tv_chouse_nume);
        nextButton.setOnClickListener(clickListener);
        replaceButton.setOnClickListener(clickListener);
        // The count label starts at zero; selectionObserver keeps it in step with the selection
        // size.
        chosenCountView.setText(getString(R.string.chouse_num, 0));
    }

    /**
     * Gives every row of the chosen list a single 90dp red delete action and handles taps on it.
     */
    private void initSwipeMenu(SwipeMenuListView menuListView) {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem closeItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                closeItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // set item width
                closeItem.setWidth(EnvironmentUtils.dip2px(90));
                // set item title
                closeItem.setTitle("删除");
                // set item title fontsize
                closeItem.setTitleSize(15);
                // set item title font color
                closeItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(closeItem);

            }
        };
        menuListView.setMenuCreator(creator);
        menuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int pos, SwipeMenu swipeMenu, int index) {
                // Index 0 is the only menu item created. The row is removed from chosenContacts
                // and from the shared selection, and the adapter is refreshed.
                switch (index) {
                    case 0://删除
                        // The contact is fetched before the row is removed so the same object is
                        // passed to the manager; after remove(pos) that position holds the next
                        // row.
                        ContactEn contact = chosenAdapter.getContact(pos);
                        chosenContacts.remove(pos);
                        ContactSelectManager.getInstance().removeContact(contact);
                        chosenAdapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Called from initData and whenever the search text is cleared.
     */
    private void updateChosenListVisibility() {
        // In TYPE_CHOOSE_LIVE_TARGET mode the tree is hidden and only the chosen list is shown.
        // Any mode hides the chosen list when it has no rows.
        if (chooseType == TYPE_CHOOSE_LIVE_TARGET) {
            contactListView.setVisibility(View.GONE);
            chosenListView.setVisibility(View.VISIBLE);
        }
        if(chosenAdapter.getCount() == 0){
            chosenListView.setVisibility(View.GONE);
        }
    }

    /**
     * Leaving with Back goes through onBack(false), which returns RESULT_OK with an empty bundle
     * and finishes before the default handling.
     */
    @Override
    public void onBackPressed() {
        onBack(false);
        super.onBackPressed();
    }


    /**
     * Converts recent-contact rows into ContactEn for the recent group. The stored user id string
     * is parsed to an int, so a non-numeric id throws NumberFormatException.
     */
    private ArrayList<ContactEn> toContacts(List<MomentEntity> recentEntities) {
        ArrayList<ContactEn> contacts = new ArrayList<>();
        for (MomentEntity entity : recentEntities) {
            ContactEn contact = new ContactEn();
            contact.staff_name = entity.getUserName();
            contact.department_name = entity.getDeptName();
            contact.header_url = entity.getHeaderImageUrl();
            // NumberFormatException here ends the loop and the call.
            contact.user_id = Integer.parseInt(entity.getUserId());

            contacts.add(contact);
        }
        return contacts;
    }

    // 保存联系人
    public void onStaffSelected(ArrayList<ContactEn> staffs) {
        // Records each picked contact as a recent contact owned by the signed-in user and stamped
        // with the current time; loadData reads these rows back for the PRE_LATEST group. A null
        // list does nothing.
        if (staffs != null) {
            for (int i = 0; i < staffs.size(); i++) {
                ContactEn contact = staffs.get(i);
                MomentEntity entity = new MomentEntity();
                String myId = UserInfo2.getInstance(this).user_id;

                entity.setUserId(String.valueOf(contact.user_id));
                entity.setUserName(contact.staff_name);
                entity.setDeptName(contact.department_name);
                entity.setLastContactTime((new Date()).getTime());
                entity.setHeaderImageUrl(contact.header_url);
                entity.setOwnerId(myId);

                RecentContactDao dao = new RecentContactDao(this);
                dao.save(entity);
            }
        }
    }

    private void afterSearch() {
    }

    /**
     * @result: 返回父项
     */
    private TreeNode addDepartmentItems(List<DepartmentEn> depts) {
        // Inserts department nodes under the node whose id is "org:" or "dept:" plus the
        // department's parent id. The parent is looked up only while none has been found. Each new
        // node goes in at the parent's index and the index then advances, so children land ahead
        // of the parent in input order. For example, with the parent at 3 and departments A and B,
        // A goes to 3, B to 4 and the parent moves to 5. Returns that parent, or null if none
        // matched or an exception was thrown.
        TreeNode depItem = null;
        if (depts != null) {
            try {

                int index = 0;
                for (DepartmentEn department : depts) {
                    if (depItem == null) {
                        for (int i = 0; i < workItems.size(); i++) {
                            depItem = workItems.get(i);
                            if (("org:" + department.department_parent_id).equals(depItem.getId())
                                    || ("dept:" + department.department_parent_id).equals(depItem.getId())) {
                                index = i;
                                break;
                            } else {
                                depItem = null;
                            }
                        }
                    }
                    // A department whose parent cannot be found is dropped.
                    if (depItem != null) {
                        TreeNode node = new TreeNode(null, department.department_name, depItem.getLevel() + 1,
                                "dept:" + department.department_id,
                                depItem.getId(), true, false);

                        // A node already present is skipped, and index does not advance for it.
                        boolean exist = false;
                        for (TreeNode n : workItems) {
                            if (n.equals(node)) {
                                exist = true;
                                break;
                            }
                        }

                        if (!exist) {
                            workItems.add(index, node);
                            index++;
                        }
                    }
                }
                FLog.d("InvitePersonActivity", ">>>>>>>>>> mGetDepartmentEvent -- RequestGetSubDepartmentOrPerson end <<<<<<<<<");
            } catch (Exception e) {
                FLog.e("InvitePersonActivity", e, ">>>>>>>>>> mGetDepartmentEvent -- RequestGetSubDepartmentOrPerson <<<<<<<<<");
                depItem = null;
            }
        }
        return depItem;
    }

    /**
     * @result: 返回父项
     */
    private TreeNode addPersonItems(List<ContactEn> staffs, boolean isLatest) {
        // Places each staff member under the first node in workItems that matches. When isLatest
        // is set this is the PRE_LATEST group, with id "latest:" plus the user id; otherwise it is
        // a dept:/org: node for the staff's department_id, with id "peo:" plus the user id. The
        // inner scan restarts for each staff member, so each one is inserted just ahead of its
        // parent and the members keep their input order. Returns the last parent matched, or null
        // if none matched or an exception was thrown.
        TreeNode depItem = null;
        if (staffs != null) {
            try {

                for (ContactEn staff : staffs) {
                    for (int i = 0; i < workItems.size(); i++) {
                        TreeNode item = workItems.get(i);
                        if (PRE_LATEST.equals(item.getId()) && isLatest) {       // workItems 里的最新联系人[最新联系人，部门，个人] 插入最新联系人
                            TreeNode pNode = new TreeNode(staff, "", item.getLevel() + 1,
                                    "latest:"+staff.user_id,
                                    item.getId(), false, false);
                            if (!workItems.contains(pNode))
                                workItems.add(i, pNode);
                            depItem = item;
                            break;
                        } else {
                            if (("dept:" + staff.department_id).equals(item.getId())
                                    || ("org:" + staff.department_id).equals(item.getId())) {
                                TreeNode pNode = new TreeNode(staff, "", item.getLevel() + 1,
                                        "peo:" + staff.user_id,
                                        item.getId(), false, false);
                                if (!workItems.contains(pNode))     // workItems 中不存在时插入
                                    workItems.add(i, pNode);
                                depItem = item;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                FLog.e("InvitePersonActivity", e, ">>>>>>>>>> OnGetContact <<<<<<<<<");
                depItem = null;
            }
        }
        return depItem;
    }

    /**
     * Merges one load result into the tree. onPreExecute seeds workItems from baseItems on the UI
     * thread. doInBackground inserts the new nodes. onPostExecute publishes workItems into
     * baseItems and opens the node that was loaded.
     */
    private class ContactLoadTask extends AsyncTask<CallResult<OrgMembersEn>, Integer, Void> {
        /**
         * Parents returned by addPersonItems and addDepartmentItems; null means that kind of child
         * found no parent.
         */
        TreeNode personItem = null;
        TreeNode departmentItem = null;
        /**
         * Id of the node being loaded: "org:…", "dept:…" or PRE_LATEST; it picks the branch in
         * loadData and applyResult.
         */
        String elementId;

        public ContactLoadTask(String eId) {
            elementId = eId;
        }

        /**
         * Opens the first parent that is still collapsed, trying the person parent before the
         * department parent. If neither applies and this was the recent group, it flips the open
         * flag of the node at adapter position 0. When no parent was found at all, the tapped row
         * (selectedPosition) is marked as an opened group so an empty org or department still
         * shows as opened.
         */
        protected void applyResult(Void result) {
            super.onPostExecute(result);
            baseItems.clear();
            baseItems.addAll(workItems);
            if (personItem != null && !personItem.isExpanded()) {
                treeAdapter.toggleNode(personItem);
            } else if (departmentItem != null && !departmentItem.isExpanded()) {
                treeAdapter.toggleNode(departmentItem);
            } else if(elementId.equals(PRE_LATEST)) {
                TreeNode node = (TreeNode) treeAdapter.getItem(0);
                node.setExpanded(!node.isExpanded());
                treeAdapter.notifyDataSetChanged();
            } else if ((personItem == null) && (departmentItem == null)) {
                TreeNode node = (TreeNode) treeAdapter.getItem(selectedPosition);
                node.setExpanded(true);
                node.setGroup(true);
                treeAdapter.notifyDataSetChanged();
            }
            dismissProgress();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The background work starts from the tree as it is currently shown.
            workItems.clear();
            workItems.addAll(baseItems);
        }

        @Override
        protected void onPostExecute(Void result) {
            applyResult(result);
        }

        @Override
        protected Void doInBackground(CallResult<OrgMembersEn>[] preParas) {
            return loadData(preParas);
        }

        /**
         * For org/dept loads, people are added before departments, and each batch is inserted just
         * ahead of the parent. With parent P, people p1 and p2 and departments d1 and d2, the
         * result is p1, p2, d1, d2, P. For PRE_LATEST the passed data is not read; at most the
         * first ten recent rows of the signed-in user are loaded from the database instead.
         */
        protected Void loadData(CallResult<OrgMembersEn>... preParas) {
            if(elementId.startsWith("org:") || elementId.startsWith("dept:")){
                long time = System.currentTimeMillis();
                OrgMembersEn ms = preParas[0].data;
                List<DepartmentEn> dList = ms.department_vo_list;
                List<ContactEn> pList = ms.staff_vo_list;
                personItem = addPersonItems(pList, false);
                departmentItem = addDepartmentItems(dList);
            } else if(elementId.equals(PRE_LATEST)) {
                String userId = UserInfo2.getInstance(ChousePersonActivity.this).user_id;
                RecentContactDao dao = new RecentContactDao(ChousePersonActivity.this);
                List<MomentEntity> recentEntities = dao.queryByOwnerId(userId);
                if(recentEntities != null){
                    ArrayList<ContactEn> contacts;
                    // subList(0, 10) keeps the first ten rows in the order the DAO returned them.
                    if(recentEntities.size() > 10){
                        recentEntities = recentEntities.subList(0,10);
                    }
                    contacts = toContacts(recentEntities);
                    personItem = addPersonItems(contacts, true);
                }
            }
            return null;
        }
    }

    /**
     * Runs a remote staff search with the trimmed text, empties the old results and swaps the tree
     * for the result area until onStaffSearched fills it. Empty or blank text only shows a hint
     * and resets the field, which through afterTextChanged brings the tree back. Exceptions are
     * logged and not rethrown.
     */
    private void doSearch() {
        try {
            String searchText = searchEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(searchText)) {
                showProgress(getString(R.string.data_loading));
                ElnRemoteBusiness businessManager = (ElnRemoteBusiness) appRuntime.getManager(1);
                businessManager.searchStaff(searchText, 100);
                searchResults.clear();
                searchAdapter.notifyDataSetChanged();
                emptyContainer.setVisibility(View.VISIBLE);
                contactListView.setVisibility(View.GONE);
            } else {
                ToastUtil.showToast(self, getString(R.string.hint_search_content));
                searchEdit.setText("");
            }
        } catch (Exception e) {
            FLog.e("InvitePersonActivity", e, "mClickListener -- R.id.edittext_layout_Btn");
        }
        afterSearch();
    }

    // 组织、部门及联系人搜索回调
    private ResponseDispatcher dataListener = new ResponseDispatcher() {
        // Replies for the tree and for search. Each top department becomes a level-0 "org:" node
        // with an empty parent id and is added to both orgItems and baseItems. The progress dialog
        // is dismissed even when deps is null.
        @Override
        public void onTopDepartments(boolean rc, ArrayList<DepartmentEn> deps) {
            // 获取组织或部门
            if (deps != null) {
                for (DepartmentEn dep : deps) {
                    TreeNode node = new TreeNode(
                            null,
                            dep.department_name,
                            0,
                            "org:" + dep.department_id,
                            "",
                            true,
                            false);
                    orgItems.add(node);
                    baseItems.add(node);
                }
                if (treeAdapter != null) {
                    treeAdapter.notifyDataSetChanged();
                }
            }
            dismissProgress();
        }

        // On success, the elementId extra names the node whose children arrived, and a
        // ContactLoadTask merges them. On failure only the progress dialog is closed and the tree
        // stays unchanged.
        @Override
        public void onExpertStaff(boolean rc, CallResult<OrgMembersEn> callObj) {
            // 获取部门成员及部门
            if (rc) {
                Bundle b = callObj.extras;
                String elementId = b.getString("elementId");
                ContactLoadTask task = new ContactLoadTask(elementId);
                task.execute(callObj);
            } else {
                dismissProgress();
            }
        }

        // Hides the chosen list while results are shown. On success it rebuilds searchResults,
        // switches the empty container to its no-data style when nothing remains, and hides the
        // keyboard. On failure only the progress dialog closes.
        @Override
        public void onStaffSearched(boolean rc, ArrayList<ContactEn> staffs) {
            dismissProgress();
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            chosenLayout.setVisibility(View.GONE);
            if (rc && staffs != null) {
                searchResults.clear();
                if(TYPE_CHOOSE_LIVE_TARGET == chooseType){
                    for(ContactEn en : staffs){
                        if(chosenContacts != null && chosenContacts.size() > 0){
                            for(ContactEn temp : chosenContacts){
                                if(temp.user_id != en.user_id){
                                    searchResults.add(en);
                                    break;
                                }
                            }
                        } else {
                            searchResults.add(en);
                        }
                    }
                } else{
                    for (ContactEn en : staffs) {
                        if(chosenContacts != null && chosenContacts.size() > 0){
                            for(ContactEn temp : chosenContacts){
                                if(temp.user_id != en.user_id){
                                    searchResults.add(en);
                                    break;
                                }
                            }
                        } else {
                            searchResults.add(en);
                        }
                    }
                }

                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                }
                if (searchResults.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                closeKeyboard(self, searchEdit);
            }
        }
    };

    /**
     * Replies to invite and task-staff requests; the two task-staff replies close the screen on
     * success.
     */
    private ApiResponseDispatcher inviteListener = new ApiResponseDispatcher() {
        @Override
        public void respAddInvite(boolean rc, int pos) {
            if (rc) {
                ArrayList<LGInvitedPeopleEn> invites = new ArrayList<>();
                for (int i = 0; i < chosenContacts.size(); i++) {
                    LGInvitedPeopleEn invite = new LGInvitedPeopleEn();
                    invite.setInvitee_id("" + chosenContacts.get(i).user_id);
                    invite.setInvitee_name(chosenContacts.get(i).account_name);
                    invites.add(invite);
                }
                ToastUtil.showToast(self, R.string.invite_success);
            }
        }

        @Override
        public void respTaskAccessStaffPut(boolean rc, CallResult<Void> callObj) {
            if (rc) {
                finish();
            }
        }

        @Override
        public void respPostTaskAccessStaff(boolean rc) {
            if (rc) {
                finish();
            }
        }
    };

    /**
     * Runs on each selection change. An empty selection grays out and disables both buttons.
     * Otherwise, in order: in replace mode maxCount becomes 1 and a first pick that matches an
     * incoming contact is removed; picking oneself is undone; and a selection larger than maxCount
     * loses the pick at index maxCount. Each removal returns early without touching the counter.
     * Only a selection that passes all three checks updates the count and enables the buttons.
     */
    private Observer selectionObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            boolean initial = ContactSelectManager.getInstance().isEmpty();
            List<ContactEn> selected = ContactSelectManager.getInstance().getContacts();
            if (initial) {
                chosenCountView.setText(getString(R.string.chouse_num, 0));
                nextButton.setBackgroundColor(getResources().getColor(R.color.item_gray_text));
                replaceButton.setBackgroundColor(getResources().getColor(R.color.item_gray_text));
                nextButton.setEnabled(false);
                replaceButton.setEnabled(false);
            } else {
                // The replace flow swaps a single assessor, so only one pick is allowed.
                if (chosenContacts.size() > 0) {//已有学员时，判断选择的人是否与已有学员一致
                    maxCount = 1;
                    for (ContactEn contact : chosenContacts) {
                        if (contact.user_id == selected.get(0).user_id) {//学员和辅导人员一致
                            ContactSelectManager.getInstance().removeContact(selected.get(0));//取消这个导师
                            searchAdapter.notifyDataSetChanged();
                            ToastUtil.showToast(self, getString(R.string.assess_exchange_exist_tutor_tips));
                            return;
                        }
                    }
                }
                for (ContactEn en : selected) {
                    if (UserInfo2.getInstance(ChousePersonActivity.this).user_id.
                            equals(String.valueOf(en.user_id))) {//不能选择自己
                        ContactSelectManager.getInstance().removeContact(en);
                        searchAdapter.notifyDataSetChanged();
                        ToastUtil.showToast(self, getString(R.string.no_select_myself));
                        return;
                    }
                }
                // Example: with maxCount 3 and four picks, selected.get(3), the fourth, is
                // removed; the toast appears only when the limit is 9.
                if(selected.size() > maxCount){
                    if(maxCount == 9)
                        ToastUtil.showToast(self, getString(R.string.toast_exceed_limit_9));
                    searchAdapter.notifyDataSetChanged();
                    ContactSelectManager.getInstance().removeContact(selected.get(maxCount));
                } else {
                    chosenCountView.setText(getString(R.string.chouse_num, selected.size()));
                    nextButton.setBackgroundColor(getResources().getColor(R.color.complete_color));
                    replaceButton.setBackgroundColor(getResources().getColor(R.color.complete_color));
                    nextButton.setEnabled(true);
                    replaceButton.setEnabled(true);
                }
            }
        }
    };

    /**
     * Next step copies the selection into confirmContacts, rejects more than 9 picks, and opens
     * PersonConfirmActivity with the plan and task ids. The clear button empties the search field.
     * Replace sends the first pick as the new assess_id together with replaceId, planId and
     * taskId.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_next_step:
                    // ClickFilter drops rapid repeat taps so the confirm screen is not opened
                    // twice.
                    if (!ClickFilter.isClickAllowed()) return;
                    Intent result = new Intent();
                    Bundle resultBundle = new Bundle();
                    confirmContacts.clear();
                    confirmContacts.addAll(ContactSelectManager.getInstance().getContacts());
                    if (confirmContacts.size() > 9) {
                        ToastUtil.showToast(self, R.string.toast_exceed_limit_9);
                        return;
                    }
                    resultBundle.putParcelableArrayList(INTENT_LIST_KEY, confirmContacts);
                    result.putExtras(resultBundle);
                    PersonConfirmActivity.launch(self, confirmContacts, planId, taskId);
                    break;
                case R.id.txtCancel:
                    // Setting empty text triggers afterTextChanged, which restores the tree view.
                    searchEdit.setText("");
                    searchAdapter.notifyDataSetChanged();
                    treeAdapter.notifyDataSetChanged();
                    clearButton.setVisibility(View.GONE);
                    break;
                case R.id.tv_replace://改变辅导人员
                    if (!ClickFilter.isClickAllowed()) return;
                    // The replace button is only enabled by selectionObserver when the selection
                    // is non-empty, which is why get(0) is read without a check.
                    List<ContactEn> replaceContact = ContactSelectManager.getInstance().getContacts();
                    ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("old_assess_id", replaceId);
                    map.put("assess_id", replaceContact.get(0).user_id);
                    map.put("plan_id", planId);
                    map.put("task_id", taskId);
                    apiManager.updateStaffAssess(map);
                    break;
            }
        }
    };

    /**
     * Stores the tapped row for applyResult. A collapsed org or dept node has its prefix stripped
     * and its children requested; a progress dialog shows until the reply is merged. A collapsed
     * recent group is filled locally with an empty OrgMembersEn, since loadData reads the database
     * for it. An already expanded node is collapsed by toggling. Collapsed nodes of other kinds
     * fall through with no action here.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            selectedPosition =  i;
            TreeNode selectNode = (TreeNode) treeAdapter.getItem(i);
            boolean expanded = selectNode.isExpanded();
            if (expanded == false) {
                String nodeId = selectNode.getId();
                if (nodeId.startsWith("org:")) {
                    showProgress(getString(R.string.data_loading));
                    orgId = nodeId.replace("org:", "");
                    ElnRemoteBusiness businessManager = (ElnRemoteBusiness) appRuntime
                            .getManager(1);
                    businessManager.loadExpertStaffAndDepartments(orgId, nodeId);
                } else if (nodeId.startsWith("dept:")) {
                    deptId = nodeId.replace("dept:", "");
                    showProgress(getString(R.string.data_loading));
                    ElnRemoteBusiness businessManager = (ElnRemoteBusiness) appRuntime
                            .getManager(1);
                    businessManager.loadExpertStaffAndDepartments(deptId, nodeId);
                } else if(nodeId.equals(PRE_LATEST)) {
                    // 最新联系人：以空的成员数据在本地加载
                    CallResult<OrgMembersEn> callResult = new CallResult<>();
                    // loadData ignores these empty lists for PRE_LATEST; they only give the task a
                    // non-null CallResult to carry.
                    OrgMembersEn om = new OrgMembersEn();
                    om.department_vo_list = new ArrayList<>();
                    om.staff_vo_list = new ArrayList<>();
                    callResult.data = om;
                    ContactLoadTask task = new ContactLoadTask(nodeId);
                    task.execute(callResult);
                }
            } else {
                treeAdapter.toggleNode(selectNode);
                treeAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * With confirmed set, the manager's selection replaces chosenContacts and is saved as recent
     * contacts. Detail-invite mode then sends invites and returns without finishing. Live-target
     * mode refuses more than 4 picks. Otherwise the list is put into the result. Without
     * confirmation the result bundle is empty. Both paths that get this far set RESULT_OK and
     * finish.
     */
    public void onBack(boolean confirmed) {
        Intent result = new Intent();
        Bundle resultBundle = new Bundle();

        if (confirmed) {
            chosenContacts.clear();
            chosenContacts.addAll(ContactSelectManager.getInstance().getContacts());
            onStaffSelected(chosenContacts);
            if (sendInvites()) {
                return;
            }

            if (TYPE_CHOOSE_LIVE_TARGET == chooseType && chosenContacts.size() > 4) {
                    ToastUtil.showToast(self, R.string.toast_exceed_limit);
                return;
            }
            resultBundle.putParcelableArrayList(INTENT_LIST_KEY, chosenContacts);
        }
        result.putExtras(resultBundle);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * In detail-invite mode, sends the chosen user ids as string receivers of the problem's
     * question and returns true, even when nothing was sent because the list is empty or problem
     * is null. Every other mode returns false so onBack continues.
     */
    private boolean sendInvites() {
        if (chooseType == TYPE_DETAIL_INVITE_ANSWER) {
            try {
                if (chosenContacts != null && !chosenContacts.isEmpty() && problem != null) {
                    String[] receivers = new String[chosenContacts.size()];
                    for (int i = 0; i < chosenContacts.size(); i++) {
                        receivers[i] = "" + chosenContacts.get(i).user_id;
                    }
                    ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
                    QuestionNoticeEn question = new QuestionNoticeEn();
                    question.question_id = problem.getId();
                    question.receivers = receivers;
                    apiManager.addQuestionInvitees(question);
                }
            } catch (Exception e) {
                FLog.e("InvitePersonActivity", e, "onActivityResult -- INS_ADD_LG_INVITE");
            }
            return true;
        }
        return false;
    }

    /**
     * Hides the soft keyboard only when the view is attached to a window, since a null window
     * token cannot be used.
     */
    public static void closeKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Undoes every registration made in onCreate and initData, so the shared runtime, the
     * selection singleton and EventBus no longer call this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ContactSelectManager.getInstance().unregisterObserver(selectionObserver);
        appRuntime.unregisterObserver(dataListener);
        appRuntime.unregisterObserver(inviteListener);
    }

    /**
     * Any posted EventMessage with code 8 closes this screen; every other code and a null message
     * are ignored.
     */
    @Subscribe
    public void onEventMainThread(EventMessage eventMessage) {
        if (eventMessage == null) return;
        switch (eventMessage.code){
            case 8:
                finish();
                break;
            default:
                break;
        }
    }

}
