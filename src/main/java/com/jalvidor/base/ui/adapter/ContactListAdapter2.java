/*
 * Binds contacts to rows that show an avatar, a name and a department, and, when checkable, lets
 * the user tick contacts into the shared ContactSelectManager selection. Rows are recycled through
 * a ContactViewHolder kept as the view's tag. Each bind reads the tick from the manager, and each
 * click writes it back, so a tick follows the contact rather than the recycled row. In select mode
 * 3, adding a contact is refused once the manager already holds four.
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
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The contacts list is held by reference, so changes the caller makes to it show up on the next
 * refresh.
 */
public class ContactListAdapter2 extends BaseAdapter {
	private List<ContactEn> contacts;
	private LayoutInflater inflater;
	private Context context;
	private boolean checkable;
	private int selectMode;

	public ContactListAdapter2(Context context, List<ContactEn> contacts, boolean checkable, int selectMode) {
		this.context = context;
		this.contacts = contacts;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.checkable = checkable;
		this.selectMode = selectMode;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int index) {
		return getContact(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	public ContactEn getContact(int index) {
		return contacts.get(index);
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The child views are looked up only once per inflated row and kept in the holder for
			// later binds.
			ContactViewHolder holder = new ContactViewHolder();
			convertView = inflater.inflate(R.layout.contact_listview_child_cell, null);
			holder.headImage = (SimpleDraweeView) convertView.findViewById(R.id.head);
			holder.nameView = (TextView) convertView.findViewById(R.id.contact_name);
			holder.messageView = (TextView) convertView.findViewById(R.id.contact_message);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_listview_child_cell_CB);
			convertView.setTag(holder);
		}
		ContactViewHolder holder = (ContactViewHolder) convertView.getTag();
		ContactEn contact = getContact(index);

		holder.headImage.setImageURI(Uri.parse(ImageUtil2.resizeUrl(contact.header_url)));
		holder.nameView.setText(contact.staff_name);
		holder.messageView.setText(contact.department_name);

		if (checkable) {
			// The tick is read from the manager instead of being kept from the previous bind,
			// because a recycled row may have shown a different contact.
			holder.checkBox.setChecked(ContactSelectManager.getInstance().containsContact(contact));
			// The contact is stored on the checkbox so the click handler gets the contact this row
			// shows now.
			holder.checkBox.setTag(contact);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object tag = v.getTag();
					if (tag != null && tag instanceof ContactEn) {
						CheckBox cb = (CheckBox) v;
						ContactEn contact = (ContactEn) tag;
						// A CheckBox has already toggled itself by the time onClick runs, so
						// isChecked() is the state the user just asked for.
						if (cb.isChecked()) {
							// live mode allows at most 4 selected contacts
							if (selectMode == 3 && ContactSelectManager.getInstance()
									.size() == 4) {
								ToastUtil.showToast(context, R.string.toast_live_user_limit);
								// This reverts the tick the tap just made. For example, with four
								// contacts already selected, tapping a fifth checks it and then
								// unchecks it here, so the view matches the unchanged selection.
								cb.setChecked(false);
							} else {
								ContactSelectManager.getInstance().addContact(contact);
							}
						} else {
							ContactSelectManager.getInstance().removeContact(contact);
						}
					}
				}
			});
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ContactViewHolder {
		SimpleDraweeView headImage;
		TextView nameView;
		TextView messageView;
		CheckBox checkBox;
	}
}
