/*
 * Renders department tree rows where tapping a row's button picks that department. It uses the
 * same indentation, arrow and button-or-spinner layout as DepartmentTreeAdapter, but the button's
 * icon and text never change. A tap turns the row's whole TreeNode into JSON and posts it on the
 * default EventBus as a CODE_DEP_CHOOSE message. The adapter's data is left unchanged.
 */
package com.jalvidor.base.ui.tree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.DepartmentNodeEn;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.util.GsonUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedList;

public class RankingDepartmentTreeAdapter extends BaseTreeAdapter<DepartmentNodeEn> implements View.OnClickListener {
	private CommonDialog dialog = null;

	public RankingDepartmentTreeAdapter(LinkedList<TreeNode<DepartmentNodeEn>> visibleItems, LinkedList<TreeNode<DepartmentNodeEn>> allItems) {
		super(visibleItems, allItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imgTriangle;
		TextView txtName;
		View view;
		if (convertView == null) {
			view = ((BaseActivity) parent.getContext()).
					getLayoutInflater().inflate(R.layout.department_tree_item_for_ranking, parent, false);
		} else {
			view = convertView;
		}

		TreeNode<DepartmentNodeEn> node = visibleItems.get(position);
		// onClick reads this tag through the button's parent, so relLayout must be a direct child
		// of the row root.
		view.setTag(node);

		DepartmentNodeEn depart = node.getData();

		int level = node.getLevel();
		imgTriangle = (ImageView) view.findViewById(R.id.imgTriangle);
		txtName = (TextView) view.findViewById(R.id.txtName);

		txtName.setText(node.getName());
		// The indent is level plus one, times indentWidth.
		imgTriangle.setPadding(indentWidth * (level + 1), imgTriangle.getPaddingTop(),
				imgTriangle.getPaddingRight(), imgTriangle.getPaddingBottom());

		if (node.isGroup() && !node.isExpanded()) {
			imgTriangle.setImageResource(R.drawable.list_pack);
			imgTriangle.setVisibility(View.VISIBLE);
		} else if (node.isGroup() && node.isExpanded()) {
			imgTriangle.setImageResource(R.drawable.list_expand);
			imgTriangle.setVisibility(View.VISIBLE);
		} else if (!node.isGroup()) {
			imgTriangle.setImageResource(R.drawable.list_pack);
			imgTriangle.setVisibility(View.INVISIBLE);
		}
		RelativeLayout relLayout = (RelativeLayout) view.findViewById(R.id.relLayout);
		relLayout.setOnClickListener(this);
		TextView txtFocus = (TextView) relLayout.findViewById(R.id.txtFocus);
		ProgressBar waiting = (ProgressBar) view.findViewById(R.id.progress_bar);
		int wd = View.INVISIBLE;
		int pw = View.INVISIBLE;
		// stateUI 1 or 3 shows only the spinner. Otherwise state 0 or 2 shows the button, and any
		// other state shows the spinner.
		if (depart.stateUI == 1 || depart.stateUI == 3) {
			pw = View.VISIBLE;
		} else {
			if (depart.state == 2 || depart.state == 0) {
				wd = View.VISIBLE;
			} else {
				pw = View.VISIBLE;
			}
		}
		if (relLayout.getVisibility() != wd) {
			relLayout.setVisibility(wd);
		}
		if (waiting.getVisibility() != pw) {
			waiting.setVisibility(pw);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.relLayout) {
			TreeNode node = (TreeNode) ((View) v.getParent()).getTag();
			DepartmentNodeEn dept = (DepartmentNodeEn) node.getData();
			// The whole node, data included, goes into the JSON string, so subscribers get a
			// serialized copy rather than the live node.
			String json = GsonUtil.fromObject2Json(node);
			EventBus.getDefault().post(new EventMessage<String>(EventMessage.CODE_DEP_CHOOSE, json));
		}
	}


	/**
	 * Sets the first visible node with a matching id to the new state on success, and resets its
	 * stateUI to -1 either way. The list is not redrawn here.
	 */
	public void updateFocusState(boolean success, Department info, int state) {
		for (TreeNode<DepartmentNodeEn> node : visibleItems) {
			DepartmentNodeEn depart = node.getData();
			if (depart.id != info.id) {
				continue;
			}
			if (success) {
				depart.state = state;
			}
			depart.stateUI = -1;
			break;
		}
	}
}
