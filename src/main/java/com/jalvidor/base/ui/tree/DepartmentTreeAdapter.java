/*
 * Renders department tree rows, each with an indented name, an expand arrow and a follow button,
 * and handles taps on that button. A tap calls MomentManager.followDepartment with 2 to follow, or
 * with 0 after a confirmation dialog. It then swaps the button for a progress bar in place. The
 * row's data has state, which picks the add or remove look, and stateUI: values 1 or 3 keep the
 * spinner showing, and taps are acted on only at -1. updateFocusState writes the outcome back and
 * resets stateUI to -1.
 */
package com.jalvidor.base.ui.tree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.DepartmentNodeEn;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.base.BaseApplication;

import java.util.LinkedList;

public class DepartmentTreeAdapter extends BaseTreeAdapter<DepartmentNodeEn> implements View.OnClickListener {
    /**
     * Holds the confirmation dialog now shown, so a later tap can dismiss it before opening
     * another.
     */
    private CommonDialog dialog = null;

    public DepartmentTreeAdapter(LinkedList<TreeNode<DepartmentNodeEn>> visibleItems, LinkedList<TreeNode<DepartmentNodeEn>> allItems) {
        super(visibleItems, allItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imgTriangle;
        TextView txtName;
        View view;
        if (convertView == null) {
            view = ((BaseActivity) parent.getContext()).
                    getLayoutInflater().inflate(R.layout.department_tree_item, parent, false);
        } else {
            view = convertView;
        }

        TreeNode<DepartmentNodeEn> node = visibleItems.get(position);
        // onClick reads this node back through the button's parent, so relLayout must sit directly
        // in this root view.
        view.setTag(node);

        DepartmentNodeEn depart = node.getData();

        int level = node.getLevel();
        imgTriangle = (ImageView) view.findViewById(R.id.imgTriangle);
        txtName = (TextView) view.findViewById(R.id.txtName);

        txtName.setText(node.getName());
        // The indent is one step more than the level. With the default indentWidth, level 0 gives
        // 20 pixels and level 2 gives 60.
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
        ImageView imgFocus = (ImageView) relLayout.findViewById(R.id.imgFocus);
        TextView txtFocus = (TextView) relLayout.findViewById(R.id.txtFocus);
        ProgressBar waiting = (ProgressBar) view.findViewById(R.id.progress_bar);
        // wd is the follow button's visibility and pw the progress bar's. Both start hidden, and
        // exactly one is made visible below.
        int wd = View.INVISIBLE;
        int pw = View.INVISIBLE;
        if (depart.stateUI == 1 || depart.stateUI == 3) {
            pw = View.VISIBLE;
        } else {
            if (depart.state == 2) {
                imgFocus.setImageResource(R.drawable.focus_dep_remove);
                txtFocus.setText(R.string.remove_focus);
                txtFocus.setTextColor(parent.getContext().getResources().getColor(R.color.color_b));
                wd = View.VISIBLE;
            } else if (depart.state == 0) {
                imgFocus.setImageResource(R.drawable.focus_dep_add);
                txtFocus.setText(R.string.add_focus);
                txtFocus.setTextColor(parent.getContext().getResources().getColor(R.color.color_f));
                wd = View.VISIBLE;
            } else {
                // Any state other than 0 or 2 shows the spinner instead of a button.
                pw = View.VISIBLE;
            }
        }
        // Visibility is set only when it differs from the current value.
        if (relLayout.getVisibility() != wd) {
            relLayout.setVisibility(wd);
        }
        if (waiting.getVisibility() != pw) {
            waiting.setVisibility(pw);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.relLayout) {
            TreeNode<DepartmentNodeEn> node = (TreeNode<DepartmentNodeEn>) ((View) view.getParent()).getTag();
            DepartmentNodeEn depart = node.getData();
            // Any stateUI other than -1 makes the tap do nothing.
            if (depart.stateUI != -1) {
                return;
            }
            MomentManager manager = (MomentManager) ((BusinessRuntime) BaseApplication.getInstance().getAppRuntime()).getManager(2);
            if (depart.state == 2) {
                confirmCancelFocus(view, depart);
            } else if (depart.state == 0) {
                // Following is capped: with 10 or more departments already followed, only a toast
                // is shown.
                if (manager.getDepartmentCount() < 10) {
                    manager.followDepartment(depart, 2);
                    // showProgress changes only this row's views. The data is not touched, so a
                    // later redraw shows whatever state and stateUI hold.
                    showProgress(view);
                } else {
                    Toast.makeText(view.getContext(), R.string.hint_max_focus_departments, Toast.LENGTH_SHORT).show();
                }
            }


        }
    }

    private void showProgress(View view) {
        // view is the tapped button; its progress bar is found through the button's parent.
        if (view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
        ProgressBar progressBar = (ProgressBar) ((View) view.getParent()).findViewById(R.id.progress_bar);
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void confirmCancelFocus(final View anchor, final DepartmentNodeEn info) {
        // A dialog still showing from an earlier tap is dismissed first, so at most one is open.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        dialog = CommonDialog.createDialog(anchor.getContext(), null, anchor.getContext().getString(R.string.cancel_focus_confirm),
                anchor.getContext().getString(R.string.okay),
                new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog p, View v) {
                        // Confirming sends state 0 for the department and swaps the anchor button
                        // for the progress bar.
                        MomentManager manager = (MomentManager) ((BusinessRuntime) BaseApplication.getInstance().getAppRuntime()).getManager(2);
                        manager.followDepartment(info, 0);
                        showProgress(anchor);
                    }
                },
                anchor.getContext().getString(R.string.cancel),
                new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog p, View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Finds the first visible node whose data id matches. It sets the new state only on success,
     * and resets stateUI to -1 either way so the button responds again. Nodes outside visibleItems
     * are left unchanged, and the list is not redrawn here.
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
