/*
 * Lists departments for a ranking screen, using the same placeholder and row-recycling scheme as
 * the other department adapter. A click on a row's button does not call the manager. Instead it
 * turns a state-0 department into a string with GsonUtil and posts it on the default EventBus with
 * CODE_DEP_CHOOSE_SEARCH, and whichever subscriber handles that code acts on it. setItems chooses
 * between the placeholder and rows, getView binds each row from its state, and updateState writes
 * states back or appends departments that are not listed yet.
 */
package com.jalvidor.base.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.GsonUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedList;
import java.util.List;

public class FocusDepartmentRankingAdapter extends BaseAdapter implements View.OnClickListener {
    List<Department> items = new LinkedList<>();
    /**
     * While true, getCount reports a single row and getView draws the placeholder; setItems with
     * data, or updateState appending a department, turns it off.
     */
    private boolean empty = true;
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
        return empty ? getEmptyView(position, convertView, parent) : getRankingView(position, convertView, parent);
    }

    private boolean isEmptyView(View convertView) {
        return convertView != null && convertView instanceof RelativeLayout &&
                ((RelativeLayout) convertView).getChildCount() == 1 &&
                convertView.findViewById(R.id.empty_no_data) != null;
    }

    /**
     * Reuses or inflates the placeholder and stretches it to the list's current height, applying
     * that height again on each call in case the list was resized.
     */
    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        if (!isEmptyView(convertView)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_list_item, parent, false);
            TextView tv = (TextView) convertView.findViewById(R.id.empty_no_data);
            tv.setText(R.string.no_data);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty, 0, 0);
        }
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

    private View getRankingView(int position, View convertView, ViewGroup parent) {
        View rlFocusView;
        // A recycled placeholder cannot serve as a department row, so a new one is inflated; the
        // cast requires a BaseActivity context.
        if (convertView == null || isEmptyView(convertView)) {
            final BaseActivity activity = (BaseActivity) parent.getContext();
            LayoutInflater inflater = activity.getLayoutInflater();
            rlFocusView = inflater.inflate(R.layout.focused_dep_item_for_ranking, parent, false);
        } else {
            rlFocusView = convertView;
        }
        Department item = items.get(position);
        TextView txtName = (TextView) rlFocusView.findViewById(R.id.txtName);
        txtName.setText(item.name);
        RelativeLayout relLayout = (RelativeLayout) rlFocusView.findViewById(R.id.relLayout);

        // onClick reads the department from the tag of relLayout's parent, which is the row root
        // tagged below, so relLayout must remain its direct child.
        relLayout.setOnClickListener(this);
        TextView txtFocus = (TextView) relLayout.findViewById(R.id.txtFocus);
        ProgressBar progressBar = (ProgressBar) ((View) relLayout.getParent()).findViewById(R.id.progress_bar);

        // States 2 and 0 look the same here: the button is visible and the progress bar hidden.
        // The button's text and image stay as the layout defines them.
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

                if (relLayout.getVisibility() != View.VISIBLE) {
                    relLayout.setVisibility(View.VISIBLE);
                }
                if (progressBar.getVisibility() != View.INVISIBLE) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                break;
            case 0:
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
     * Replaces the contents with a copy of the given departments; null or an empty list switches
     * to the placeholder. The list view is not notified here.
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
     * Leaves empty false, so the list shows no rows at all instead of the placeholder.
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
            Department department = (Department) ((View) v.getParent()).getTag();
            // The condition holds only for state 0; clicks in state 2 or in any other state are
            // ignored.
            if (department.state != 2 && department.state == 0) {
                //关注部门
                String s = GsonUtil.fromObject2Json(department);
                // Subscribers receive the department as a string made at click time, not the
                // object held in this list.
                EventBus.getDefault().post(new EventMessage<String>(EventMessage.CODE_DEP_CHOOSE_SEARCH, s));
            }

        }
    }

    /**
     * Only the first item with an equal id (compared with ==) is updated: state is copied when
     * follow is true, and stateUI is reset to -1 on any match. A department that is not found is
     * appended and the placeholder is switched off, so a list that was empty starts showing rows.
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
            empty = false;
        }
    }
}
