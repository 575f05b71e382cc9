/*
 * Adapts live sessions into a list with no date headers and no drawable beside the name, building
 * on LiveListAdapter2's binding. Callers page results in by calling addItems repeatedly, which
 * appends to the list made in the constructor and records the reported total. clear resets both
 * before a fresh load.
 */
package com.jalvidor.base.ui.adapter;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.ui.entity.LiveSessionEn;

import java.util.LinkedList;
import java.util.List;

public class CheckableListAdapter extends LiveListAdapter2 {

	private boolean selectable;
	private int total;

	public CheckableListAdapter() {
		super(ElnApplication.getInstance(), null);

		selectable = true;
		total = 0;
		items = new LinkedList<>();
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean getSelectable() {
		return selectable;
	}

	public void clear() {
		items.clear();
		total = 0;
	}

	/**
	 * A null list changes nothing, including the total. Otherwise the total is taken as given
	 * unless the merged list is still empty, e.g. addItems(empty, 40) on a cleared adapter leaves
	 * total 0.
	 */
	public void addItems(List<LiveSessionEn> _items, int total) {
		if (_items != null) {
			items.addAll(_items);
			this.total = total;
			if (items.size() == 0) {
				this.total = 0;
			}
		}
	}

	public int getTotal() {
		return total;
	}

	@Override
	public void onBindExtra(ViewHolder holder, LiveSessionEn data, int position) {
		super.onBindExtra(holder, data, position);
		holder.getTextView(R.id.tv_name).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

	}

	@Override
	protected boolean isDateHeaderEnabled() {
		return false;
	}

}
