/*
 * Lists contacts with avatar, name and department in a ListView, optionally with a check box tied
 * to the shared ContactSelectManager selection. Rows recycle through a ContactHolder stored in the
 * view tag. When check boxes are shown, each bind reads the box state from the manager and each
 * click adds or removes that contact, so the checked state follows the manager rather than the row
 * view.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.ContactSelectManager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {

	@Override
	public Object getItem(int position) {
		return getContact(position);
	}

	static class ContactHolder {
		SimpleDraweeView head;
		TextView name;
		TextView message;
		CheckBox checkBox;
	}

	/**
	 * Kept by reference, and getCount and getContact read it live, so its current size sets the
	 * row count.
	 */
	private List<ContactEn> contacts;
	private LayoutInflater inflater;

	private boolean showCheckBox;

	public ContactListAdapter(Context context, List<ContactEn> cs, boolean showCheckBox) {
		contacts = cs;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.showCheckBox = showCheckBox;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	public ContactEn getContact(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ContactHolder holder = null;
		// No recycled view: inflate a row and cache its children in the tag for later reuse.
		if (null == view) {
			holder = new ContactHolder();
			view = inflater.inflate(R.layout.contact_listview_child_cell, null);
			holder.head = (SimpleDraweeView) view.findViewById(R.id.head);
			holder.name = (TextView) view.findViewById(R.id.contact_name);
			holder.message = (TextView) view.findViewById(R.id.contact_message);
			holder.checkBox = (CheckBox) view.findViewById(R.id.contact_listview_child_cell_CB);
			view.setTag(holder);
		} else {
			holder = (ContactHolder) view.getTag();
		}

		ContactEn en = getContact(position);
		holder.head.setImageURI(Uri.parse(ImageUtil2.resizeUrl(en.header_url)));
		holder.name.setText(en.staff_name);
		holder.message.setText(en.department_name);
		if (showCheckBox) {
			// The checked state is read from the manager on every bind, because a recycled box may
			// still show the previous contact's state.
			holder.checkBox.setChecked(ContactSelectManager.getInstance().containsContact(en));
			holder.checkBox.setTag(en);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Object obj = v.getTag();
					if (null != obj && obj instanceof ContactEn) {
						ContactEn en = (ContactEn) obj;
						// The box has toggled before onClick runs, so isChecked is the new state
						// to mirror into the manager.
						if (((CheckBox) v).isChecked()) {
							ContactSelectManager.getInstance().addContact(en);
						} else {
							ContactSelectManager.getInstance().removeContact(en);
						}
					}
				}
			});
		} else {
			// GONE removes the box and its space. showCheckBox is fixed for the adapter's life, so
			// either every row goes this way or none does.
			holder.checkBox.setVisibility(View.GONE);
		}
		return view;
	}

}
