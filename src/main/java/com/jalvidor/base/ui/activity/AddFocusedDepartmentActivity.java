/*
 * Lets the user browse a lazily loaded department tree or search departments by keyword, and
 * reflects focus changes from elsewhere. treeItems is the ordered list of visible tree rows and
 * flatItems collects the same nodes; both are shared with DepartmentTreeAdapter. Expanding a row
 * requests its children, which onSubdivision inserts right after the parent; collapsing removes
 * its deeper rows from both lists. A search stores its keyword so that only the matching response
 * fills the search list, which temporarily replaces the tree. The clear button or back returns to
 * the tree.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.api.DepartmentFocusDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.DepartmentNodeEn;
import com.jalvidor.base.ui.adapter.FocusDepartmentAdapter;
import com.jalvidor.base.ui.tree.DepartmentTreeAdapter;
import com.jalvidor.base.ui.tree.TreeNode;

import java.util.LinkedList;
import java.util.List;

public class AddFocusedDepartmentActivity extends TitlebarActivity implements View.OnClickListener,
        View.OnKeyListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    public static void launch(BaseActivity activity) {
        Intent intent = new android.content.Intent(activity, AddFocusedDepartmentActivity.class);
        activity.startActivity(intent);
    }

    private ElnRemoteBusiness departmentManager;
    private ListView departmentTree;
    private DepartmentTreeAdapter treeAdapter;
    private LinkedList<TreeNode<DepartmentNodeEn>> treeItems;

    private LinkedList<TreeNode<DepartmentNodeEn>> flatItems;
    private ListView searchList;
    private FocusDepartmentAdapter searchAdapter;
    private EditText searchEdit;

    private ImageView clearButton;

    private String searchKeyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_my_focused_dep);
        setTitle(R.string.add_focused_dep2);
        // Focusing the root view keeps the search field from starting with focus.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        setTitlebarText(2, getString(R.string.finish));
        setTitlebarClickListener(2, null);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(1, getString(R.string.cancel));
        setTitlebarShowTextOrDrawable(1, 1);

        //控件注册
        searchAdapter = new FocusDepartmentAdapter();
        searchList = (ListView) findViewById(R.id.listSearch);
        searchList.setAdapter(searchAdapter);

        clearButton = (ImageView) findViewById(R.id.txtCancel);
        clearButton.setOnClickListener(this);
        // ClearButtonWatcher shows the button once text is typed and hides it when the field is
        // emptied.
        clearButton.setVisibility(View.INVISIBLE);

        searchEdit = (EditText) findViewById(R.id.search_edittext);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setOnKeyListener(this);
        searchEdit.addTextChangedListener(new ClearButtonWatcher());

        departmentTree = (ListView) findViewById(R.id.treeViewDepartment);
        treeItems = new LinkedList<TreeNode<DepartmentNodeEn>>();
        flatItems = new LinkedList<TreeNode<DepartmentNodeEn>>();
        // The adapter holds these same lists, so every change to them must be followed by
        // notifyDataSetChanged.
        treeAdapter = new DepartmentTreeAdapter(treeItems, flatItems);
        departmentTree.setAdapter(treeAdapter);
        departmentTree.setOnItemClickListener(this);

        //数据加载
        showProgress(getString(R.string.data_loading));
        //事件注册
        appRuntime.registerObserver(selectionListener);
        appRuntime.registerObserver(departmentListener);

        departmentManager = (ElnRemoteBusiness) appRuntime.getManager(1);
        // First load with id 0 and level 0; its nodes are inserted at the head of treeItems by
        // onSubdivision.
        departmentManager.loadDepartments(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //事件注销
        appRuntime.unregisterObserver(selectionListener);
        appRuntime.unregisterObserver(departmentListener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The node comes from the row view's tag, not from the position.
        TreeNode<DepartmentNodeEn> node = (TreeNode<DepartmentNodeEn>) view.getTag();
        final DepartmentNodeEn dep = node.getData();
        if (node.isExpanded()) {
            // 折叠节点, 删除所有子节点
            int i = treeItems.indexOf(node) + 1;
            // Removal never advances i because the list shifts. For example, a level-0 node at
            // index 2 with rows at 3 and 4 of level 1 and 2 and a level-0 row at 5 loses rows 3
            // and 4, then stops.
            while (i > 0 && i < treeItems.size() && treeItems.get(i).getLevel() > node.getLevel()) {
                TreeNode<DepartmentNodeEn> child = treeItems.remove(i);
                flatItems.remove(child);
            }
            node.setExpanded(false);
            treeAdapter.notifyDataSetChanged();
        } else {
            // 展开节点, 同时可能会请求数据插入子节点
            showProgress(getString(R.string.data_loading));
            node.setExpanded(true);
            int level = node.getLevel() + 1;
            int clickId = dep.id;
            // Children are requested on every expand because collapsing discarded them; they get
            // the parent's level plus one.
            departmentManager.loadDepartments(clickId, level);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both the Send and the Done keyboard actions start a search.
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
            searchDepartments();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter searches, so one press runs a single search.
        if ((KeyEvent.KEYCODE_ENTER == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // 处理事件
            searchDepartments();
            return true;
        }
        return false;
    }

    private void searchDepartments() {
        // The keyword is not trimmed; a field of spaces still triggers a search.
        String keyword = searchEdit.getText().toString();
        if (keyword != null && keyword.length() != 0) {
            showProgress(getString(R.string.loading_data));
            // Stored before the request so onSearchDepartments can drop responses for older
            // keywords.
            searchKeyword = keyword;
            departmentManager.searchDepartments(searchKeyword);

            //隐藏键盘
            closeInputMethod(this);

            //展现搜索结果
            if (searchList.getVisibility() != View.VISIBLE) {
                searchList.setVisibility(View.VISIBLE);
            }
            if (departmentTree.getVisibility() != View.GONE) {
                departmentTree.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(this, R.string.input_the_search_keyword, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.txtCancel) {

            // Emptying the field triggers ClearButtonWatcher, which hides the button.
            searchEdit.setText("");
            searchAdapter.clear();

            //隐藏键盘
            closeInputMethod(this);

            //隐藏搜索结果, 展现部门树
            if (searchList.getVisibility() != View.GONE) {
                searchList.setVisibility(View.GONE);
            }
            if (departmentTree.getVisibility() != View.VISIBLE) {
                departmentTree.setVisibility(View.VISIBLE);
            }

        }

    }

    private ResponseDispatcher departmentListener = new ResponseDispatcher() {

        @SuppressWarnings("unchecked")
        @Override
        public void onSubdivision(boolean success, int clickLoadId, int level, List<DepartmentNodeEn> nodes) {
            if (nodes != null && nodes.size() > 0) {

                // The parent is found by the first returned node's parent_id, so all nodes in one
                // response are taken to share that parent.
                int clickId = nodes.get(0).parent_id;

                // 查找被点击的父节点位置
                int clickIndex = -1;
                // With a non-positive clickLoadId, or a parent that is not found, clickIndex stays
                // -1 and nodes are inserted from index 0.
                if (clickLoadId > 0) {
                    for (int i = 0; i < treeItems.size(); ++i) {
                        TreeNode<DepartmentNodeEn> node = treeItems.get(i);
                        DepartmentNodeEn childNode = node.getData();
                        if (childNode.id == clickId) {
                            clickIndex = i;
                            break;
                        }
                    }
                }

                // 请求增加的节点
                for (int i = 0; i < nodes.size(); ++i) {
                    DepartmentNodeEn child = nodes.get(i);
                    TreeNode<DepartmentNodeEn> node = new TreeNode<DepartmentNodeEn>(child,
                            child.name, level, Integer.toString(child.id), Integer
                                    .toString(child.parent_id), child.has_subdivision, false);
                    // Offsetting by i keeps the server order directly below the parent row.
                    treeItems.add(clickIndex + i + 1, node);
                    flatItems.add(node);
                }
            }
            // Runs even for an empty or null list, so the progress dialog is always dismissed.
            treeAdapter.notifyDataSetChanged();
            dismissProgress();
        }


        @Override
        public void onSearchDepartments(boolean isSuc, String condition, List<Department> departments) {

            //此次数据加载为手动触发,避免数据交错,需过滤
            if (condition == null || !condition.equals(searchKeyword)) {
                return;
            }

            dismissProgress();
            if (searchList.getVisibility() != View.VISIBLE) {
                searchList.setVisibility(View.VISIBLE);
            }
            searchAdapter.setItems(departments);
            searchAdapter.notifyDataSetChanged();
        }

    };

    private DepartmentFocusDispatcher selectionListener = new DepartmentFocusDispatcher() {

        @Override
        public void onDepartmentFocusChanged(boolean isSuc, Department data, int op) {
            // Both adapters record the change so either view is current, but only the visible one
            // is redrawn now.
            searchAdapter.updateState(isSuc, data, op);
            if (searchList.getVisibility() == View.VISIBLE) {
                searchAdapter.notifyDataSetChanged();
            }
            treeAdapter.updateFocusState(isSuc, data, op);
            if (departmentTree.getVisibility() == View.VISIBLE) {
                treeAdapter.notifyDataSetChanged();
            }
        }


    };

    @Override
    public void onBackPressed() {
        // While results are shown, back acts like the clear button instead of leaving the screen.
        if(searchList.getVisibility() == View.VISIBLE) {
            onClick(findViewById(R.id.txtCancel));
        }else{
            super.onBackPressed();
        }
    }

    private class ClearButtonWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Guards against text events arriving before clearButton is assigned in onCreate.
            if (null != clearButton) {
                if (null != s && s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
