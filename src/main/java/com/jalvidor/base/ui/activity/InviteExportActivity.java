/*
 * Screen for choosing experts to invite. It pages an expert list from ApiManager, filtered by a
 * search keyword and by up to five label chips, and tracks the current picks in the
 * SelectedContactsHolder singleton, whose observer copies them into selectedContacts. Server
 * replies arrive through two dispatchers, which are registered on appRuntime in onCreate and
 * removed in onDestroy. A tree of organisation, department and recent-contact nodes is also built:
 * ContactLoadTask stages new nodes in mTempNodes off the main thread and then copies them into
 * mDisplayNodes. On confirm, onBack either submits invitees for a question or returns the picks as
 * the activity result.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.db.RecentContactDao;
import com.jalvidor.base.common.entity.ExpertList;
import com.jalvidor.base.common.entity.QuestionNoticeEn;
import com.jalvidor.base.common.entity.OrgMembersEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.ContactListAdapter2;
import com.jalvidor.base.ui.tree.BaseTreeAdapter;
import com.jalvidor.base.ui.tree.ContactTreeAdapter;
import com.jalvidor.base.ui.tree.TreeNode;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.DepartmentEn;
import com.jalvidor.base.ui.contacts.SelectedContactsHolder;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExpertLabel;
import com.jalvidor.base.ui.lg.entity.LGInvitedPeopleEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.entity.MomentEntity;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class InviteExportActivity extends TitlebarActivity implements XListView.IXListViewListener {
    public static final String INTENT_LIST_KEY = "list";

    /**
     * Bundle key used both for the contacts passed in by launch and for the picks returned in the
     * result Intent.
     */
    public static final String INTENT_LIST_KEY_EXPERT = "list_expert";
    public static final String INTENT_QUESTION_DETAIL = "question_detail";
    /**
     * Id of the recent-contacts root node; its child nodes use this prefix followed by the user
     * id.
     */
    public static final String PRE_LATEST = "latest:";
    /**
     * Values of the "type" extra, which defaults to TYPE_NEW_INVITE_ANSWER when absent.
     */
    public static final int TYPE_NEW_INVITE_ANSWER = 0;
    public static final int TYPE_at_SOME_BODY = 1;
    public static final int TYPE_DETAIL_INVITE_ANSWER = 2;
    public static final int TYPE_CHOOSE_LIVE_TARGET = 3;
    public static final int TYPE_NEW_INVITE_EXPORT = 4;
    /**
     * Trimmed search text sent with every expert request; an empty string means no keyword filter.
     */
    private String searchKeyword = "";


    // 下面的 List<> 仅作为临时操作数据结果暂存的容器
    private ArrayList<ContactEn> selectedContacts;// 当前通讯录已选数据容器

    private LGProblemEn questionDetail;

    private LinkedList<TreeNode<ContactEn>> mRootNodes;// 树形通讯录所有根节点List
    private LinkedList<TreeNode<ContactEn>> mDisplayNodes;// 树形通讯录显示部分节点List
    /**
     * Worked on by ContactLoadTask off the main thread, so mDisplayNodes is only replaced on the
     * main thread in onPostExecute.
     */
    private LinkedList<TreeNode<ContactEn>> mTempNodes;// 树形通讯录产生新数据的暂存容器List(与上面俩容器长度可能不相同,代表异步中产生新时点)

    private BaseTreeAdapter<ContactEn> contactAdapter;
    private int type;
    private EditText eTSearch;
    private EmptyEmbeddedContainer containerempty;
    private ImageView btnCancel;

    private String deptId;
    private String orgId;

    private XListView listView;
    private List<ContactEn> lists;

    private ContactListAdapter2 listAdapter;
    /**
     * Ids of the selected label chips; clickListener keeps this at five entries or fewer.
     */
    private List<Long> labelIds = new ArrayList<>();
    /**
     * One-based page of the expert list: reset to 1 for a new query and incremented by onLoadMore.
     */
    private int page = 1;
    private int pageSize = 20;
    WordWrapView labelContainer;
    /**
     * Backs adapter; respPostExpertList replaces it on the first page and appends to it on later
     * pages.
     */
    private List<ContactEn> experts = new ArrayList<>();
    /**
     * Last clicked tree position, read back in ContactLoadTask.onPostExecute when nothing new was
     * matched.
     */
    private int selectPosition;
    private ContactListAdapter2 adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_export);
        String title = getString(R.string.ask_export_answer);
        setTitle(title);
        // Both dispatchers must be registered before initData fires the first requests, or their
        // replies could be missed.
        appRuntime.registerObserver(contactListener);
        appRuntime.registerObserver(inviteListener);
        // type is read before initViews because the title bar text and the search hint depend on
        // it.
        type = getIntent().getIntExtra("type", TYPE_NEW_INVITE_ANSWER);

        initViews();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                // 为Parcelable反序列化指定ClassLoader
                b.setClassLoader(UserInfo2.class.getClassLoader());
                b.setClassLoader(LGProblemEn.class.getClassLoader());
                // Contacts already chosen by the caller; a missing key leaves this null, and it is
                // replaced by an empty list below.
                selectedContacts = b.getParcelableArrayList(INTENT_LIST_KEY_EXPERT);
                questionDetail = b.getParcelable(INTENT_QUESTION_DETAIL);
            }
        }
        if (selectedContacts == null) {
            selectedContacts = new ArrayList<>();
        }
        // The holder is a singleton, so it is cleared before the incoming picks are added. The
        // observer is registered first so that any notification from addContacts reaches it.
        SelectedContactsHolder.getInstance().clear();
        SelectedContactsHolder.getInstance().registerObserver(contactsObserver);
        SelectedContactsHolder.getInstance().addContacts(selectedContacts);
        mRootNodes = new LinkedList<TreeNode<ContactEn>>();
        mDisplayNodes = new LinkedList<TreeNode<ContactEn>>();
        mTempNodes = new LinkedList<TreeNode<ContactEn>>();
        // The tree adapter shares the root and display lists by reference, so later edits to those
        // lists show up after notifyDataSetChanged.
        contactAdapter = new ContactTreeAdapter(mRootNodes, mDisplayNodes, true);
        adapter = new ContactListAdapter2(self, experts,true, type);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        // The first expert page and the label chips are requested right away; their replies arrive
        // in inviteListener.
        syncType();
        loadExperts();
        containerempty.setVisibility(View.VISIBLE);
        loadExpertLabels();
    }

    /**
     * Starts this screen for a result. The contacts and problem travel as parcelables, and the
     * mode travels as the int extra "type", which onCreate reads.
     */
    public static void launch(Activity activity, int requestCode, int type, ArrayList<ContactEn> contacts, LGProblemEn problemEn) {
        Intent intent = new Intent(activity, InviteExportActivity.class);
        Bundle b = new Bundle();
        b.putParcelableArrayList(INTENT_LIST_KEY_EXPERT, contacts);
        b.putParcelable(INTENT_QUESTION_DETAIL, problemEn);
        intent.putExtras(b);
        intent.putExtra("type", type);

        activity.startActivityForResult(intent, requestCode);

    }

    private void initViews() {
        setTitlebarShowTextOrDrawable(LOC_LEFT, SHOW_TEXT);
        setTitlebarText(LOC_LEFT, R.string.cancel);
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarTextColorStateList(LOC_RIGHT, R.color.title_right_blue_color);
        String value = type == TYPE_CHOOSE_LIVE_TARGET ?
                getString(R.string.signature_save) : getString(R.string.finish);
        setTitlebarText(LOC_RIGHT, value);
        // The confirm button stays hidden until contactsObserver sees the selection change.
        setRightTextVisible(false);
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                // The confirm button saves: the selection is either submitted or returned to the
                // caller.
                onBack(true);
                return false;
            }
        });
        eTSearch = findViewById(R.id.edittext_layout_ET);
        int hint = type == TYPE_CHOOSE_LIVE_TARGET ?
                R.string.search_name : R.string.search;
        eTSearch.setHint(hint);
        listView = findViewById(R.id.module_lg_discuss_invite_layout_searchLV);
        containerempty = findViewById(R.id.empty_container);
        containerempty.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        containerempty.setNoDataDefault(getString(R.string.search_no_result));
        btnCancel = findViewById(R.id.txtCancel);
        btnCancel.setOnClickListener(clickListener);
        btnCancel.setVisibility(View.GONE);
        eTSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter on a hardware keyboard and the send, done and search IME actions all run a
                // search; other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchContacts();
                    return true;
                }
                return false;
            }
        });
        eTSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null == btnCancel) {
                    return;
                }
                // Clearing the text hides the cancel button and the empty view. searchKeyword
                // keeps its last value until the next search.
                if (s != null && s.length() == 0) {
                    btnCancel.setVisibility(View.GONE);
                    containerempty.setVisibility(View.GONE);
                    syncType();
                } else {
                    btnCancel.setVisibility(View.VISIBLE);
                }
            }
        });
        labelContainer = findViewById(R.id.laylaables);
    }

    private void syncType() {
        switch (type) {
            case TYPE_CHOOSE_LIVE_TARGET:
                break;
        }
    }

    private void setRightTextVisible(boolean isVisible) {
        // rightText is the title bar's right text view, which carries the confirm label set above.
        rightText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Returns an empty result with RESULT_OK; the selection is not saved on back.
        onBack(false);
        super.onBackPressed();
    }

    /**
     * Maps stored recent-contact rows to ContactEn. A user id that is not numeric makes
     * Integer.parseInt throw NumberFormatException, which this method does not catch.
     */
    private ArrayList<ContactEn> convertRecentContacts(List<MomentEntity> recentContactInfoList) {
        ArrayList<ContactEn> friends = new ArrayList<ContactEn>();
        ContactEn contactEn = null;
        for (MomentEntity recentContactInfo : recentContactInfoList) {
            contactEn = new ContactEn();
            contactEn.staff_name = recentContactInfo.getUserName();
            contactEn.department_name = recentContactInfo.getDeptName();
            contactEn.header_url = recentContactInfo.getHeaderImageUrl();
            contactEn.user_id = Integer.parseInt(recentContactInfo.getUserId());
            friends.add(contactEn);
        }
        return friends;
    }

    /**
     * Records each given contact as a recent contact of the logged-in user, stamped with the
     * current time, through a new RecentContactDao per contact. A null list does nothing.
     */
    public void onStaffSelected(ArrayList<ContactEn> contacts) {
        if (contacts != null) {
            MomentEntity recentContactInfo = null;
            ContactEn contactEn = null;
            RecentContactDao recentContactDao = null;
            for (int i = 0; i < contacts.size(); i++) {
                contactEn = contacts.get(i);

                recentContactInfo = new MomentEntity();
                String ownerId = UserInfo2.getInstance(this).user_id;
                recentContactInfo.setUserId(String.valueOf(contactEn.user_id));
                recentContactInfo.setUserName(contactEn.staff_name);
                recentContactInfo.setDeptName(contactEn.department_name);
                recentContactInfo.setLastContactTime(new Date().getTime());
                recentContactInfo.setHeaderImageUrl(contactEn.header_url);
                recentContactInfo.setOwnerId(ownerId);

                recentContactDao = new RecentContactDao(this);
                recentContactDao.save(recentContactInfo);
            }
        }
    }

    /**
     * 解析服务端获取部门数据,注入到暂存容器中作前期的排序使用
     *
     * @param departments 部门数据元
     * @return 父级节点对象
     */
    private TreeNode buildDepartmentNodes(List<DepartmentEn> departments) {
        // The parent is looked up once, using the first department's parent id against both the
        // "org:" and "dept:" ids, so every department in the list is hung under that one node.
        if (departments != null) {
            try {
                TreeNode parentNode = null;
                int index = 0;
                for (DepartmentEn dept : departments) {
                    if (parentNode == null) {
                        for (int i = 0; i < mTempNodes.size(); i++) {
                            final TreeNode temp = mTempNodes.get(i);
                            if (("org:" + dept.department_parent_id).equals(temp.getId())
                                    || ("dept:" + dept.department_parent_id).equals(temp
                                    .getId())) {
                                parentNode = temp;
                                index = i;
                                break;
                            }
                        }
                    }
                    if (parentNode != null) {
                        // New department nodes sit one level below the parent and use the "dept:"
                        // id prefix, which the click handler and the next load match on.
                        TreeNode node = new TreeNode(null, dept.department_name, parentNode.getLevel() + 1, "dept:" + dept.department_id, parentNode.getId(), true, false);

                        // 不重复加入,依赖重写的equals方法判断
                        boolean isExisted = false;
                        for (TreeNode tn : mTempNodes) {
                            if (tn.equals(node)) {
                                isExisted = true;
                                break;
                            }
                        }
                        if (!isExisted) {
                            // Insertion starts at the parent's index, pushing the parent down, and
                            // index++ keeps the departments in server order. Example: parent at 3
                            // with departments A and B gives A at 3, B at 4 and the parent at 5.
                            mTempNodes.add(index, node);
                            index++;
                        }
                    }
                }
                FLog.d("InvitePersonActivity", ">>>>>>>>>> mGetDepartmentEvent -- RequestGetSubDepartmentOrPerson end <<<<<<<<<");
                // Returns null when the list is empty or no node matches the parent id, so
                // onPostExecute falls back to other branches.
                return parentNode;
            } catch (Exception e) {
                FLog.e("InvitePersonActivity", e, ">>>>>>>>>> mGetDepartmentEvent -- RequestGetSubDepartmentOrPerson <<<<<<<<<");
                return null;
            }
        }
        return null;
    }

    // 将联系人插入暂存容器中其所属节点的位置,返回最后匹配到的父节点
    private TreeNode matchContactNodes(List<ContactEn> contacts, boolean isRecentContact) {
        if (contacts != null) {
            try {
                TreeNode matchNode = null;
                for (ContactEn contact : contacts) {
                    for (int i = 0; i < mTempNodes.size(); i++) {

                        TreeNode node = mTempNodes.get(i);
                        if (PRE_LATEST.equals(node.getId()) && isRecentContact) {
                            TreeNode tmp = new TreeNode<ContactEn>(contact, "", node.getLevel() + 1, PRE_LATEST + contact.user_id, node.getId(), false, false);
                            if (!mTempNodes.contains(tmp)) {
                                mTempNodes.add(i, tmp);
                            }
                            matchNode = node;
                            break;

                        } else if (("dept:" + contact.department_id).equals(node.getId()) || ("org:" + contact.department_id).equals(node.getId())) {
                            TreeNode tmp = new TreeNode<ContactEn>(contact, "", node.getLevel() + 1, "peo:" + contact.user_id, node.getId(), false, false);
                            if (!mTempNodes.contains(tmp)) {
                                mTempNodes.add(i, tmp);
                            }

                            matchNode = node;

                            break;
                        }
                    }

                }
                // Only the parent of the last matched contact is returned, and it is null when no
                // contact matched.
                return matchNode;
            } catch (Exception e) {
                FLog.e("InvitePersonActivity", e, ">>>>>>>>>> OnGetContact <<<<<<<<<");
                return null;
            }
        }
        return null;
    }

    private ResponseDispatcher contactListener = new ResponseDispatcher() {
        @Override
        public void onTopDepartments(boolean result, ArrayList<DepartmentEn> departments) {
            // The recent-contacts root is always added first, which is why onPostExecute can find
            // it with getItem(0).
            TreeNode latest = new TreeNode<ContactEn>(null, getString(R.string.moments_latest_contacts), 0, PRE_LATEST, "", true, false);
            mRootNodes.add(latest);
            mDisplayNodes.add(latest);
            if (departments != null) {
                for (final DepartmentEn temp : departments) {
                    // Each top department becomes a level-0 root with an "org:" id, which the
                    // click handler uses to request its members.
                    TreeNode node = new TreeNode<ContactEn>(null, temp.department_name, 0, "org:" + temp.department_id, "", true, false);
                    mRootNodes.add(node);
                    mDisplayNodes.add(node);
                }
                if (contactAdapter != null) {
                    contactAdapter.notifyDataSetChanged();
                }
            }
            dismissProgress();
        }

        @Override
        public void onExpertStaff(boolean result, CallResult<OrgMembersEn> callResult) {
            if (result) {
                // The node id stored under "elementId" decides which branch ContactLoadTask runs.
                String keyword = callResult.extras.getString("elementId");
                new ContactLoadTask(keyword).execute(callResult);
            } else {
                dismissProgress();
            }
        }

        /**
         * 人员搜索结果返回
         */
        @Override
        public void onStaffSearched(boolean result, ArrayList<ContactEn> lists) {
            dismissProgress();
            containerempty.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (result && lists != null) {
                InviteExportActivity.this.lists.clear();
                // When choosing a live target, the current user is dropped by comparing the string
                // user id with each contact's numeric id.
                if (type == TYPE_CHOOSE_LIVE_TARGET) {
                    for (ContactEn m : lists) {
                        // 直播数据源中去除用户自己
                        if (!UserInfo2.getInstance(InviteExportActivity.this).user_id.equals(String.valueOf(m.user_id))) {
                            InviteExportActivity.this.lists.add(m);
                        }
                    }
                } else {
                    InviteExportActivity.this.lists.addAll(lists);
                }
                if (null != listAdapter) {
                    listAdapter.notifyDataSetChanged();
                }
                // An empty filtered result switches the empty view to its no-data style.
                if (InviteExportActivity.this.lists.isEmpty()) {
                    containerempty.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                closeKeyboard(self, eTSearch);
            }

        }
    };

    private ApiResponseDispatcher inviteListener = new ApiResponseDispatcher() {
        @Override
        public void respAddInvite(boolean isSuccess, int errCode) {
            // Only success is handled: a toast confirms it, and errCode is not read.
            if (isSuccess) {
                ArrayList<LGInvitedPeopleEn> result = new ArrayList<LGInvitedPeopleEn>();
                LGInvitedPeopleEn en = null;
                for (int i = 0; i < selectedContacts.size(); i++) {
                    en = new LGInvitedPeopleEn();
                    en.setInvitee_id("" + selectedContacts.get(i).user_id);
                    en.setInvitee_name(selectedContacts.get(i).account_name);
                    result.add(en);
                }
                ToastUtil.showToast(self, R.string.invite_success);
            }
        }

        @Override
        public void respPostExpertList(boolean isSuccess, CallResult<ExpertList> result) {
            dismissProgress();
            containerempty.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (isSuccess) {
                if (result != null && result.data != null) {
                    // startTime == 1 marks a fresh first page, which replaces the list; any other
                    // value appends.
                    if (result.startTime == 1) {
                        experts.clear();
                        experts.addAll(result.data.getExpertsVos());
                    } else {
                        experts.addAll(result.data.getExpertsVos());
                    }
                    // A short page ends paging. Example: with pageSize 20, a page of 7 finishes
                    // loading with no more pages, while a full page of 20 keeps load-more on.
                    listView.finishLoad(result.data.getExpertsVos().size() < pageSize);
                }
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // On failure, load-more is turned off, and the empty style below applies if no
                // experts are loaded.
                listView.finishLoad(true);
            }
            if (experts.isEmpty()) {
                containerempty.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
            closeKeyboard(self, eTSearch);
        }

        @Override
        public void respPostExpertLabelList(boolean isSuccess, CallResult<List<ExpertLabel>> result) {
            if (isSuccess) {
                if (result != null && result.data != null) {
                    // Chips are rebuilt from scratch, each tagged with its label id so
                    // clickListener can parse it back.
                    labelContainer.removeAllViews();
                    for (ExpertLabel en : result.data) {
                        TextView view = (TextView) getLayoutInflater().inflate(R.layout.expert_label_item,
                                labelContainer, false);
                        view.setMaxWidth(EnvironmentUtils.getScreenWidth() - EnvironmentUtils.dip2px(30));
                        view.setText(en.getLabel_name());
                        view.setOnClickListener(clickListener);
                        view.setTag(en.getId());
                        labelContainer.addView(view);
                    }
                }
                // New chips start unselected, so the selected ids are cleared to match them.
                labelIds.clear();
            }
        }
    };
    private Observer contactsObserver = new Observer() {

        @Override
        public void update(Observable observable, Object data) {
            // Copies the holder's contents into selectedContacts and then shows the confirm
            // button.
            reloadSelectedContacts();
            setRightTextVisible(true);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectPosition = position;
            TreeNode treeNode = (TreeNode) contactAdapter.getItem(position);
            // A collapsed node is loaded from its source before it is shown; an expanded node is
            // only collapsed locally, without a new request.
            if (!treeNode.isExpanded()) {
                // 检查是否拉取过信息,并做相应处理,避免多次响应,提高响应效率
                String keyword = treeNode.getId();
                if (keyword.startsWith("org:")) {
                    // 点击机构二级部门时
                    showProgress(getString(R.string.data_loading));
                    // The prefix is stripped to get the server id, while the full node id is sent
                    // along as well.
                    orgId = keyword.replace("org:", "");
                    ElnRemoteBusiness rm = (ElnRemoteBusiness) appRuntime.getManager(1);
                    rm.loadExpertStaffAndDepartments(orgId, keyword);

                } else if (keyword.startsWith("dept:")) {
                    // 点击机构三级部门时
                    deptId = keyword.replace("dept:", "");
                    showProgress(getString(R.string.data_loading));
                    ElnRemoteBusiness rm = (ElnRemoteBusiness) appRuntime.getManager(1);
                    rm.loadExpertStaffAndDepartments(deptId, keyword);
                } else if (keyword.equals(PRE_LATEST)) {
                    // Recent contacts come from the local database, so an empty CallResult is
                    // built only to start ContactLoadTask down its PRE_LATEST branch.
                    CallResult<OrgMembersEn> result = new CallResult<OrgMembersEn>();
                    OrgMembersEn members = new OrgMembersEn();
                    members.department_vo_list = new ArrayList<DepartmentEn>();
                    members.staff_vo_list = new ArrayList<ContactEn>();
                    result.data = members;
                    new ContactLoadTask(keyword).execute(result);
                }
            } else {
                contactAdapter.toggleNode(treeNode);
                contactAdapter.notifyDataSetChanged();
            }

        }
    };

    private class ContactLoadTask extends AsyncTask<CallResult<OrgMembersEn>, Void, Void> {

        private String keyword;
        TreeNode userNode = null;
        TreeNode deptNode = null;

        public ContactLoadTask(String keyword) {
            this.keyword = keyword;
        }

        /**
         * Runs on the main thread and snapshots the visible nodes into mTempNodes. The background
         * step edits only that copy, never the list the adapter is drawing.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mTempNodes.clear();
            mTempNodes.addAll(mDisplayNodes);
        }

        @Override
        protected Void doInBackground(CallResult<OrgMembersEn>... params) {
            if (keyword.startsWith("org:") || keyword.startsWith("dept:")) {
                System.currentTimeMillis();
                List<DepartmentEn> departments = params[0].data.department_vo_list;
                List<ContactEn> contacts = params[0].data.staff_vo_list;
                userNode = matchContactNodes(contacts, false);
                deptNode = buildDepartmentNodes(departments);
            } else if (keyword.equals(PRE_LATEST)) {
                String userId = UserInfo2.getInstance(InviteExportActivity.this).user_id;
                RecentContactDao rDB = new RecentContactDao(InviteExportActivity.this);
                List<MomentEntity> list;
                list = rDB.queryByOwnerId(userId);
                if (list != null) {
                    List<MomentEntity> shownRecent;
                    // Only the first ten stored recent contacts are shown. Example: 14 rows give a
                    // view of rows 0 to 9.
                    if (list.size() > 10) {
                        shownRecent = list.subList(0, 10);
                    } else {
                        shownRecent = list;
                    }
                    ArrayList<ContactEn> friends = convertRecentContacts(shownRecent);
                    userNode = matchContactNodes(friends, true);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The staged nodes replace the display list on the main thread, before any node is
            // toggled.
            mDisplayNodes.clear();
            mDisplayNodes.addAll(mTempNodes);

            // The order of precedence is: expand the parent of the inserted contacts, else the
            // department parent, else toggle the recent root.
            if (userNode != null && !userNode.isExpanded()) {
                contactAdapter.toggleNode(userNode);
            } else if (deptNode != null && !deptNode.isExpanded()) {
                contactAdapter.toggleNode(deptNode);
            } else if (keyword.equals(PRE_LATEST)) {
                TreeNode node = (TreeNode) contactAdapter.getItem(0);
                node.setExpanded(!node.isExpanded());
                contactAdapter.notifyDataSetChanged();
            } else if (userNode == null && deptNode == null) {
                // When nothing matched, the clicked node is marked expanded and no longer a group,
                // so a later click only toggles it and does not fetch it again.
                TreeNode node = (TreeNode) contactAdapter.getItem(selectPosition);
                node.setExpanded(true);
                node.setGroup(false);
                contactAdapter.notifyDataSetChanged();
            }
            dismissProgress();
        }
    }

    /**
     * Any exception while copying is logged, which can leave selectedContacts partly filled.
     */
    private void reloadSelectedContacts() {
        try {
            selectedContacts.clear();
            selectedContacts.addAll(SelectedContactsHolder.getInstance().getContacts());
        } catch (Exception e) {
            FLog.e("InvitePersonActivity", e, "onActivityResult -- List<UserBean> ");
        }
    }

    /**
     * When isSave is true, the holder's picks are copied first. In TYPE_DETAIL_INVITE_ANSWER mode
     * the method returns after submitting, so no result is set and finish is not called here.
     * Otherwise the picks, or an empty bundle when not saving, are returned with RESULT_OK.
     */
    public void onBack(boolean isSave) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        if (isSave) {
            selectedContacts.clear();
            selectedContacts.addAll(SelectedContactsHolder.getInstance().getContacts());

            boolean isSubmitInvite = submitInvite();
            if (isSubmitInvite) {
                return;
            }
            b.putParcelableArrayList(INTENT_LIST_KEY_EXPERT, selectedContacts);
        }
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns true for TYPE_DETAIL_INVITE_ANSWER even when nothing was sent, because the selection
     * was empty, questionDetail was null, or an exception occurred. Every other type returns false
     * so the caller returns the picks instead.
     */
    private boolean submitInvite() {
        switch (type) {
            case TYPE_DETAIL_INVITE_ANSWER:
                try {
                    if (selectedContacts != null && !selectedContacts.isEmpty() && questionDetail != null) {// 含被邀请人
                        // Receivers are sent as string user ids. Example: contacts 12 and 40 give
                        // ["12", "40"].
                        String[] rs = new String[selectedContacts.size()];
                        for (int i = 0; i < selectedContacts.size(); i++) {
                            rs[i] = "" + selectedContacts.get(i).user_id;
                        }

                        ApiManager rm = (ApiManager) appRuntime.getManager(3);
                        QuestionNoticeEn l = new QuestionNoticeEn();
                        l.question_id = questionDetail.getId();
                        l.receivers = rs;
                        rm.addQuestionInvitees(l);
                    }
                } catch (Exception e) {
                    FLog.e("InvitePersonActivity", e, "onActivityResult -- " + "INS_ADD_LG_INVITE");
                }
                return true;
        }
        return false;
    }

    private void searchContacts() {
        try {
            // A blank query shows a toast and clears the field, and searchKeyword is left empty. A
            // non-blank query restarts paging at page 1.
            searchKeyword = eTSearch.getText().toString().trim();
            if (TextUtils.isEmpty(searchKeyword)) {
                ToastUtil.showToast(self, getString(R.string.hint_search_content));
                eTSearch.setText("");

            } else {
                page = 1;
                loadExperts();
                lists.clear();
                listAdapter.notifyDataSetChanged();
                containerempty.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            FLog.e("InvitePersonActivity", e, "mClickListener -- R.id.edittext_layout_Btn");
        }
        // This runs on both paths, so selectedContacts reflects the holder after every search
        // attempt.
        reloadSelectedContacts();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_ExportLabel) {
                // The tag holds the label id set in respPostExpertLabelList. Passing a Long object
                // to remove calls remove(Object), not remove by index.
                Long lId = Long.parseLong(v.getTag().toString());
                if (labelIds.contains(lId)) {
                    ((TextView) v).setBackgroundResource(R.drawable.expert_labal_not_select);
                    labelIds.remove(lId);
                } else {
                    // A sixth chip is refused with a toast, and no new request is made.
                    if (labelIds.size() >= 5) {
                        ToastUtil.showToast(self,
                                R.string.expert_invite_tags_maxnum);
                        return;
                    }
                    ((TextView) v).setBackgroundResource(R.drawable.expert_labal_select);
                    labelIds.add(lId);
                }
                // Any change to the chips restarts the expert list at page 1 with the new label
                // filter.
                page = 1;
                loadExperts();
                containerempty.setVisibility(View.VISIBLE);
            } else if (id == R.id.txtCancel) {
                // Clearing the text fires afterTextChanged, which also hides the empty view.
                eTSearch.setText("");
                btnCancel.setVisibility(View.GONE);
            }
        }
    };

    private void loadExperts() {
        showProgress(getString(R.string.data_loading));
        ApiManager rm = (ApiManager) appRuntime.getManager(3);
        rm.listExperts(searchKeyword, labelIds, page, pageSize);
    }

    private void loadExpertLabels() {
        showProgress(getString(R.string.data_loading));
        ApiManager rm = (ApiManager) appRuntime.getManager(3);
        rm.listExpertLabels();
    }

    @Override
    public void onStartPullDown() {

    }

    @Override
    public void onRefresh() {
        page = 1;
        loadExperts();
    }

    @Override
    public void onLoadMore() {
        // The next page number is requested, and respPostExpertList appends it because startTime
        // is not 1.
        page++;
        loadExperts();
    }

    public static void closeKeyboard(Context mContext, View editText) {
        InputMethodManager im = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
        // Without a window token, for example when the view is not attached, the keyboard is left
        // as it is.
        if (editText != null && editText.getWindowToken() != null) {
            im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer and both dispatchers added in onCreate and initData, so replies
        // that arrive later no longer reach this activity.
        SelectedContactsHolder.getInstance().unregisterObserver(contactsObserver);
        appRuntime.unregisterObserver(contactListener);
        appRuntime.unregisterObserver(inviteListener);
    }
}
