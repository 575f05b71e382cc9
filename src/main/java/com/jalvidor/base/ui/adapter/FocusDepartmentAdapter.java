/*
 * Backs a list of departments that can be followed or unfollowed, with one full-height placeholder
 * row when there is nothing to list. setItems fills the list and chooses between the placeholder
 * and department rows. getView binds each row from its Department's state, showing an add button,
 * a remove button or a progress bar. A click on the button goes to onClick, which either asks for
 * confirmation before unfollowing or starts a follow through MomentManager, and swaps the button
 * for the progress bar at once. updateState writes a new state onto the matching item so the next
 * getView repaints that row.
 */
package com.jalvidor.base.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.base.BaseApplication;

import java.util.LinkedList;
import java.util.List;

public class FocusDepartmentAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Rows in display order; get(position) on a LinkedList walks from one end of the list.
     */
    List<Department> items = new LinkedList<>();
    /**
     * While true, getCount reports one row and getView draws only the placeholder; setItems sets
     * it.
     */
    private boolean empty = true;
    /**
     * Kept so that a second click can dismiss the earlier confirmation before a new one is built.
     */
    private CommonDialog dialog = null;

    @Override
    public int getCount() {
        return empty ? 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return empty ? getEmptyView(position, convertView, parent) : getFocusView(position, convertView, parent);
    }

    /**
     * Recognises a recycled placeholder: a RelativeLayout with exactly one child that holds the
     * no-data view. Both row builders use it so they never bind into the wrong layout.
     */
    private boolean isEmptyView(View convertView) {
        return convertView != null && convertView instanceof RelativeLayout &&
                ((RelativeLayout) convertView).getChildCount() == 1 &&
                convertView.findViewById(R.id.empty_no_data) != null;
    }

    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        if (!isEmptyView(convertView)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_list_item, parent, false);
            TextView tv = (TextView) convertView.findViewById(R.id.empty_no_data);
            tv.setText(R.string.no_data);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty, 0, 0);
        }
        // The list's current height is applied again on every call, because the list may have been
        // resized since then; layout params of any other class are replaced rather than edited.
        if (convertView.getLayoutParams() == null) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()));
        } else {
            final ViewGroup.LayoutParams lp0 = convertView.getLayoutParams();
            if (!(lp0 instanceof AbsListView.LayoutParams)) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()));
            } else {
                final AbsListView.LayoutParams lp = (AbsListView.LayoutParams) lp0;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = parent.getHeight();
            }
        }
        return convertView;
    }

    private View getFocusView(int position, View convertView, ViewGroup parent) {
        View rlFocusView;
        // A recycled placeholder has a different layout, so a department row is inflated instead;
        // the cast requires the list to sit in a BaseActivity context.
        if (convertView == null || isEmptyView(convertView)) {
            final BaseActivity activity = (BaseActivity) parent.getContext();
            LayoutInflater inflater = activity.getLayoutInflater();
            rlFocusView = inflater.inflate(R.layout.focused_dep_item, parent, false);
        } else {
            rlFocusView = convertView;
        }
        Department item = items.get(position);
        TextView txtName = (TextView) rlFocusView.findViewById(R.id.txtName);
        txtName.setText(item.name);
        RelativeLayout relLayout = (RelativeLayout) rlFocusView.findViewById(R.id.relLayout);

        // onClick finds the department through the tag set below on relLayout's parent, so
        // relLayout must stay a direct child of the row root.
        relLayout.setOnClickListener(this);
        ImageView imgFocus = (ImageView) relLayout.findViewById(R.id.imgFocus);
        TextView txtFocus = (TextView) relLayout.findViewById(R.id.txtFocus);
        ProgressBar progressBar = (ProgressBar) ((View) relLayout.getParent()).findViewById(R.id.progress_bar);

        // Exactly one of the button and the progress bar ends up visible. State 2 draws the
        // remove-focus button and state 0 the add-focus one. Each case resets the image, text and
        // colour, so a recycled row keeps nothing from its last department.
        switch (item.state) {
            default:
                // any other state means a request is in progress
                if (relLayout.getVisibility() != View.INVISIBLE) {
                    relLayout.setVisibility(View.INVISIBLE);
                }
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                imgFocus.setImageResource(R.drawable.focus_dep_remove);
                txtFocus.setText(R.string.remove_focus);
                txtFocus.setTextColor(parent.getContext().getResources().getColor(R.color.color_b));
                if (relLayout.getVisibility() != View.VISIBLE) {
                    relLayout.setVisibility(View.VISIBLE);
                }
                if (progressBar.getVisibility() != View.INVISIBLE) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                break;
            case 0:
                imgFocus.setImageResource(R.drawable.focus_dep_add);
                txtFocus.setText(R.string.add_focus);
                txtFocus.setTextColor(parent.getContext().getResources().getColor(R.color.color_f));
                if (relLayout.getVisibility() != View.VISIBLE) {
                    relLayout.setVisibility(View.VISIBLE);
                }
                if (progressBar.getVisibility() != View.INVISIBLE) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                break;
        }
        rlFocusView.setTag(item);

        return rlFocusView;
    }

    /**
     * Clears the list first, so null or an empty list leaves no old rows behind; the departments
     * are copied into the adapter's own list. Nothing is notified here.
     */
    public void setItems(List<Department> departments) {
        items.clear();
        if (departments == null || departments.size() == 0) {
            empty = true;
        } else {
            empty = false;
            items.addAll(departments);
        }
    }

    /**
     * Leaves empty false, so getCount returns 0 and no placeholder appears.
     */
    public void clear() {
        items.clear();
        empty = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relLayout) {
            MomentManager momentManager = (MomentManager) ((BusinessRuntime) BaseApplication.getInstance().getAppRuntime())
                    .getManager(2);
            Department des = (Department) ((View) v.getParent()).getTag();
            // State 2, shown with the remove button, asks for confirmation first; state 0 is
            // followed at once; any other state does nothing.
            if (des.state == 2) {
                confirmCancelFocus(v, des);

            } else if (des.state == 0) {
                // A follow goes ahead only while fewer than 10 are counted: at 9 the request is
                // sent, at 10 a toast is shown and nothing is sent.
                if (momentManager.getDepartmentCount() < 10) {
                    momentManager.followDepartment(des, 2);
                    showProgress(v);
                } else {
                    Toast.makeText(v.getContext(), R.string.hint_max_focus_departments, Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Swaps the clicked button for the row's progress bar straight away; the next getView sets
     * both again from the item's state.
     */
    private void showProgress(View v) {
        if (v.getVisibility() != View.INVISIBLE) {
            v.setVisibility(View.INVISIBLE);
        }
        ProgressBar progressBar = (ProgressBar) ((View) v.getParent()).findViewById(R.id.progress_bar);
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismisses any dialog still showing, so only one confirmation exists at a time. The confirm
     * button sends the unfollow and shows progress on the clicked view.
     */
    private void confirmCancelFocus(final View v, final Department des) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        dialog = CommonDialog.createDialog(v.getContext(), null,
                v.getContext().getString(R.string.cancel_focus_confirm),
                v.getContext().getString(R.string.okay),
                new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View contentView) {
                        MomentManager momentManager = (MomentManager) ((BusinessRuntime) BaseApplication.getInstance().getAppRuntime())
                                .getManager(2);
                        momentManager.followDepartment(des, 0);
                        showProgress(v);
                    }
                },
                v.getContext().getString(R.string.cancel),
                new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View contentView) {
                        // The parameter named dialog hides the field, so the qualified name is
                        // needed to reach the adapter's dialog.
                        FocusDepartmentAdapter.this.dialog.dismiss();
                    }
                });

        dialog.show();
    }

    /**
     * Updates the first item whose id is equal when compared with ==. The state is copied only
     * when follow is true, and stateUI is reset to -1 on any match. A department that is not found
     * is appended as the given object.
     */
    public void updateState(boolean follow, Department department, int state) {
        boolean contains = false;
        for (Department item : items) {
            if (item.id == department.id) {
                if (follow) {
                    item.state = state;
                }
                item.stateUI = -1;
                contains = true;
                break;
            }
        }
        if (!contains) {
            items.add(department);
        }
    }
}
