/*
 * Lets the user pick a department for a ranking, either by expanding a department tree loaded one
 * level at a time or by searching by keyword, and lets them follow departments from either list.
 * onCreate registers two response observers and requests the root level; a tap on a collapsed row
 * asks for its children and dataListener splices them in under it, while a tap on an expanded row
 * removes its descendants. A search hides the tree and shows a result list until cancel or back
 * restores it. The screen closes when an EventBus message reports a chosen department that has a
 * name, and observers are removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.DepartmentNodeEn;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.ui.adapter.FocusDepartmentRankingAdapter;
import com.jalvidor.base.ui.tree.RankingDepartmentTreeAdapter;
import com.jalvidor.base.ui.tree.TreeNode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddFocusedDepartmentActivityForRanking extends TitlebarActivity implements View.OnClickListener,
		View.OnKeyListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

	private ListView searchResultList;
	private ListView departmentList;
	private EditText searchEditText;
	private RankingDepartmentTreeAdapter departmentAdapter;
	private FocusDepartmentRankingAdapter searchAdapter;
	private ImageView clearButton;
	/**
	 * Keyword of the latest search sent; search replies carrying any other keyword are ignored.
	 */
	private String searchKeyword;
	/**
	 * Rows in display order; each loaded child sits directly after its parent or after earlier
	 * siblings, which the collapse logic in onItemClick relies on.
	 */
	private LinkedList<TreeNode<DepartmentNodeEn>> treeItems;
	/**
	 * Every loaded node in arrival order; both lists go to the adapter and collapse removes nodes
	 * from both.
	 */
	private LinkedList<TreeNode<DepartmentNodeEn>> allTreeItems;
	private ElnRemoteBusiness departmentManager;

	/**
	 * Receives department data: tree levels go into treeItems, search results go to searchAdapter.
	 */
	private ResponseDispatcher dataListener = new ResponseDispatcher() {
		@Override
		public void onSubdivision(boolean result, int parent_id, int level, List<DepartmentNodeEn> data) {
			if (data != null && data.size() > 0) {
				// Stays -1 for the root load (parent_id 0), so child j goes to index j; with a
				// parent at index 3, three children land at 4, 5 and 6.
				int parentIndex = -1;
				// The parent is found by the parent_id of the first child, while the callback's
				// parent_id only decides whether to look; if no row matches, the children go to
				// the top.
				int parentId = data.get(0).parent_id;
				if (0 < parent_id) {
					for (int i = 0; i < treeItems.size(); i++) {
						TreeNode<DepartmentNodeEn> node = treeItems.get(i);
						if (node.getData().id == parentId) {
							parentIndex = i;
							break;
						}
					}
				}

				for (int j = 0; j < data.size(); j++) {
					DepartmentNodeEn entity = data.get(j);
					TreeNode<DepartmentNodeEn> node = new TreeNode<DepartmentNodeEn>(entity, entity.name, level,
							Integer.toString(entity.id), Integer.toString(entity.parent_id), entity.has_subdivision,
							false);
					treeItems.add(parentIndex + j + 1, node);
					allTreeItems.add(node);
				}
			}
			// Runs even for an empty reply, so the progress shown for an expand is dismissed; the
			// tapped node stays marked expanded with no children.
			departmentAdapter.notifyDataSetChanged();
			dismissProgress();
		}

		@Override
		public void onSearchDepartments(boolean result, String keyword, List<Department> data) {
			// A reply for an older keyword is dropped, so typing a new search before the first
			// answers cannot show stale results.
			if (keyword != null && keyword.equals(searchKeyword)) {
				dismissProgress();
				if (searchResultList.getVisibility() != View.VISIBLE) {
					searchResultList.setVisibility(View.VISIBLE);
				}
				searchAdapter.setItems(data);
				searchAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Applies a follow result to both adapters so the two lists agree, but redraws only the list
	 * that is showing.
	 */
	private MomentResponseObserver departmentListener = new MomentResponseObserver() {
		@Override
		public void onFollowDepartment(boolean result, Department data, int position) {
			searchAdapter.updateState(result, data, position);
			if (searchResultList.getVisibility() == View.VISIBLE) {
				searchAdapter.notifyDataSetChanged();
			}
			departmentAdapter.updateFocusState(result, data, position);
			if (departmentList.getVisibility() == View.VISIBLE) {
				departmentAdapter.notifyDataSetChanged();
			}
		}

	};

	public static void launch(BaseActivity c) {
		Intent i = new Intent(c, AddFocusedDepartmentActivityForRanking.class);
		c.startActivity(i);
	}

	/**
	 * The caller receives request code 1008.
	 */
	public static void launchForResult(BaseActivity c) {
		Intent i = new Intent(c, AddFocusedDepartmentActivityForRanking.class);
		c.startActivityForResult(i, 1008);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.add_my_focused_dep);
		this.setTitle(R.string.choose_dep);
		// Needed for onEventMainThread; the registration is undone in onDestroy.
		EventBus.getDefault().register(this);

		// Focus goes to the root view at start rather than to the search field.
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();

		setTitlebarText(1, getString(R.string.cancel));
		setTitlebarShowTextOrDrawable(1, 1);

		searchAdapter = new FocusDepartmentRankingAdapter();
		searchResultList = (ListView) this.findViewById(R.id.listSearch);
		searchResultList.setAdapter(searchAdapter);
		clearButton = (ImageView) this.findViewById(R.id.txtCancel);
		clearButton.setOnClickListener(this);
		// Hidden until text is typed; SearchTextWatcher toggles it from then on.
		clearButton.setVisibility(View.INVISIBLE);
		searchEditText = (EditText) this.findViewById(R.id.search_edittext);
		searchEditText.setOnEditorActionListener(this);
		searchEditText.setOnKeyListener(this);
		searchEditText.addTextChangedListener(new SearchTextWatcher());
		departmentList = (ListView) findViewById(R.id.treeViewDepartment);
		treeItems = new LinkedList<TreeNode<DepartmentNodeEn>>();
		allTreeItems = new LinkedList<TreeNode<DepartmentNodeEn>>();
		departmentAdapter = new RankingDepartmentTreeAdapter(treeItems, allTreeItems);
		departmentList.setAdapter(departmentAdapter);
		departmentList.setOnItemClickListener(this);
		// Dismissed in onSubdivision once the root level arrives.
		showProgress(getString(R.string.data_loading));

		appRuntime.registerObserver(departmentListener);
		appRuntime.registerObserver(dataListener);
		departmentManager = (ElnRemoteBusiness) appRuntime.getManager(1);
		// Root request: parent id 0, level 0.
		departmentManager.loadSubdepartmentsExtra(0, 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		appRuntime.unregisterObserver(departmentListener);
		appRuntime.unregisterObserver(dataListener);
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		// The node comes from the row view's tag rather than from position.
		final TreeNode<DepartmentNodeEn> node = (TreeNode<DepartmentNodeEn>) view.getTag();
		DepartmentNodeEn info = node.getData();
		if (node.isExpanded()) {
			// Children are inserted right after their parent, so every row directly below this
			// node with a deeper level is a descendant. Those rows are removed from both lists.
			int index = -1;
			for (int i = 0; i < treeItems.size(); i++) {
				if (treeItems.get(i).getData().id == info.id) {
					index = i;
					break;
				}
			}
			// Removes rows while they are deeper than the tapped node; with the node at level 1 on
			// index 2 and rows of levels 2, 3, 1 below it, rows 3 and 4 go and the loop stops at
			// the level-1 row.
			while (index >= 0 && index + 1 < treeItems.size()
					&& treeItems.get(index + 1).getLevel() > node.getLevel()) {
				TreeNode<DepartmentNodeEn> tmp = treeItems.remove(index + 1);
				allTreeItems.remove(tmp);
			}
			node.setExpanded(false);
			departmentAdapter.notifyDataSetChanged();
		} else {
			showProgress(getString(R.string.data_loading));
			// Marked expanded before the reply arrives; the children get the next level, e.g. 2
			// for a level-1 row.
			node.setExpanded(true);
			int new_level = (node.getLevel()) + 1;
			int id = info.id;
			departmentManager.loadSubdepartmentsExtra(id, new_level);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The keyboard's send or done action runs the search and consumes the event.
		if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
			searchDepartments();
			return true;
		}
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Acts only on ACTION_DOWN, so one Enter press starts one search.
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			searchDepartments();
			return true;
		}
		return false;
	}

	/**
	 * This runs the search. An empty keyword only shows a toast. Otherwise searchKeyword is set
	 * before the request so onSearchDepartments can match the reply, and the tree is hidden behind
	 * the results.
	 */
	private void searchDepartments() {
		String keyword = searchEditText.getText().toString();
		if (keyword == null || keyword.length() == 0) {
			Toast.makeText(this, R.string.input_the_search_keyword, Toast.LENGTH_SHORT).show();
		} else {
			showProgress(getString(R.string.loading_data));
			searchKeyword = keyword;
			departmentManager.loadDepartmentsFlagged(searchKeyword);
			// Hides the soft keyboard once the search is sent.
			closeInputMethod(this);
			if (searchResultList.getVisibility() != View.VISIBLE) {
				searchResultList.setVisibility(View.VISIBLE);
			}
			if (departmentList.getVisibility() != View.GONE) {
				departmentList.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Reset for the clear button: emptying the text makes the watcher hide the button, the
		// results are cleared and the tree, with its expansion state unchanged, shows again.
		if (v.getId() == R.id.txtCancel) {
			searchEditText.setText("");
			searchAdapter.clear();
			closeInputMethod(this);
			if (searchResultList.getVisibility() != View.GONE) {
				searchResultList.setVisibility(View.GONE);
			}
			if (departmentList.getVisibility() != View.VISIBLE) {
				departmentList.setVisibility(View.VISIBLE);
			}
		}
	}

	@Subscribe
	public void onEventMainThread(EventMessage event) {
		try {
			// CODE_DEP_CHOOSE carries a TreeNode as JSON, CODE_DEP_CHOOSE_SEARCH a Department. The screen
			// closes only when the parsed item has a non-empty name; any parse error is printed
			// and ignored.
			if (event != null && event.code == EventMessage.CODE_DEP_CHOOSE && event.data != null) {
				String data = event.data.toString();
				// The TypeToken keeps the generic type, so Gson builds a TreeNode whose data is a
				// DepartmentNodeEn.
				Type type = new TypeToken<TreeNode<DepartmentNodeEn>>() {
				}.getType();
				TreeNode<DepartmentNodeEn> treeNode = new Gson().fromJson(data, type);
				if (treeNode != null && treeNode.getData() != null && !TextUtils.isEmpty(treeNode.getData().name)) {
					finish();
				}
			}

			if (event != null && event.code == EventMessage.CODE_DEP_CHOOSE_SEARCH && event.data != null) {
				String data = event.data.toString();
				Department department = new Gson().fromJson(data, Department.class);
				if (department != null && department.name != null && !TextUtils.isEmpty(department.name)) {
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 搜索结果显示时，返回键先退出搜索
	@Override
	public void onBackPressed() {
		// Reuses the clear-button handler, so back first performs the same reset and only leaves
		// the screen when no results are showing.
		if (searchResultList.getVisibility() == View.VISIBLE) {
			View v = findViewById(R.id.txtCancel);
			onClick(v);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Shows the clear button while the field has text; an empty field sets it to GONE, unlike the
	 * INVISIBLE set in onCreate.
	 */
	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			if (clearButton != null) {
				// A null Editable falls through to VISIBLE.
				if (s != null && s.length() == 0) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	}
}
