/*
 * Renders contact tree rows. A group row shows an indented name with a collapsed or expanded
 * arrow. A contact row shows avatar, name and department and, when checkable, a checkbox bound to
 * the shared ContactSelectManager selection. One inflated layout holds both cells, and getView
 * shows one and hides the other, caching child views in a ContactViewHolder stored as the view's
 * tag. Ticking a box updates the selection and redraws the list, so every row rereads its checked
 * state.
 */
package com.jalvidor.base.ui.tree;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.ContactSelectManager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

public class ContactTreeAdapter extends BaseTreeAdapter<ContactEn> {
    /**
     * When false, bindContact leaves the checkbox's state and listener untouched.
     */
    private boolean checkable;

    public ContactTreeAdapter(LinkedList<TreeNode<ContactEn>> visibleItems, LinkedList<TreeNode<ContactEn>> allItems, boolean checkable) {
        super(visibleItems, allItems);
        this.checkable = checkable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder = null;
        View view = null;
        // A new row inflates contact_treeview_item and stores its looked-up views as the tag. A
        // recycled row reuses that tag, so each branch below must reset whatever it does not set.
        if (convertView == null) {
            holder = new ContactViewHolder();
            // The list's context must be a BaseActivity, or this cast throws.
            view = ((BaseActivity) parent.getContext()).
                    getLayoutInflater().inflate(R.layout.contact_treeview_item, null);
			/* for group */
            holder.groupCell = view.findViewById(R.id.treeview_item_group_cell);
            holder.childCell = view.findViewById(R.id.treeview_item_child_cell);
            holder.disclosureImg = (ImageView) view.findViewById(R.id.contact_group_disclosureImg);
            holder.groupName = (TextView) view.findViewById(R.id.contact_group_name);
			/* for child */
            holder.headImg = (SimpleDraweeView) view.findViewById(R.id.head);
            holder.nameText = (TextView) view.findViewById(R.id.contact_name);
            holder.messageText = (TextView) view.findViewById(R.id.contact_message);
            holder.checkBox = (CheckBox) view.findViewById(R.id.contact_listview_child_cell_CB);
            view.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
            view = convertView;
        }
        /* bind data with position */

        TreeNode<ContactEn> node = visibleItems.get(position);

        ContactEn contact = node.getData();

        int level = node.getLevel();
        if (node.isGroup()) {
            holder.groupCell.setVisibility(View.VISIBLE);
            holder.childCell.setVisibility(View.GONE);
            // Only the left padding changes, to level times indentWidth. With the default 20, a
            // level-2 group gets 40 pixels.
            holder.disclosureImg.setPadding(
                    level * indentWidth,
                    holder.disclosureImg.getPaddingTop(),
                    holder.disclosureImg.getPaddingRight(),
                    holder.disclosureImg.getPaddingBottom());
            holder.groupName.setText(node.getName());
            // Collapsed groups show list_pack and expanded groups show list_expand.
            if (node.isGroup() && !node.isExpanded()) {
                holder.disclosureImg.setImageResource(R.drawable.list_pack);
                holder.disclosureImg.setVisibility(View.VISIBLE);
            } else if (node.isGroup() && node.isExpanded()) {
                holder.disclosureImg.setImageResource(R.drawable.list_expand);
                holder.disclosureImg.setVisibility(View.VISIBLE);
            } else if (!node.isGroup()) {
                holder.disclosureImg.setImageResource(R.drawable.list_pack);
                holder.disclosureImg.setVisibility(View.INVISIBLE);
            }
        } else if (contact != null) {
            holder.groupCell.setVisibility(View.GONE);
            holder.childCell.setVisibility(View.VISIBLE);
            holder.childCell.setPadding(
                    level * indentWidth,
                    holder.childCell.getPaddingTop(),
                    holder.childCell.getPaddingRight(),
                    holder.childCell.getPaddingBottom());
            bindContact(holder, contact);
        } else { //隐藏两种单元格，防止复用导致显示出现问题
            holder.groupCell.setVisibility(View.GONE);
            holder.childCell.setVisibility(View.GONE);
        }

        return view;
    }

    private void bindContact(ContactViewHolder holder, final ContactEn contact) {
        // The header URL goes through ImageUtil2.resizeUrl before it is parsed into a Uri for the
        // Fresco view.
        holder.headImg.setImageURI(Uri.parse(ImageUtil2.resizeUrl(contact.header_url)));
        holder.nameText.setText(contact.staff_name);
        holder.messageText.setText(contact.department_name);
        if (checkable) {
            // The checked state comes from the selection singleton rather than the view, so a
            // recycled checkbox shows this contact's value.
            holder.checkBox.setChecked(ContactSelectManager.getInstance().containsContact(contact));
            // The tag carries this row's contact, so the click handler acts on the contact bound
            // now even after the view is reused.
            holder.checkBox.setTag(contact);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof ContactEn) {
                        ContactEn contact = (ContactEn) tag;
                        boolean isChecked = ((CheckBox) v).isChecked();
                        // isChecked already reflects the toggle made by this click, so it gives
                        // the new selection state.
                        if (isChecked) {
                            ContactSelectManager.getInstance().addContact(contact);
                        } else {
                            ContactSelectManager.getInstance().removeContact(contact);
                        }
                        // Redraws the visible rows, so each one rereads its checked state from the
                        // selection.
                        ContactTreeAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Caches a row's child views from the single layout. The group fields serve group rows and the
     * contact fields serve contact rows.
     */
    static class ContactViewHolder {
        // for group
        View groupCell;
        View childCell;
        ImageView disclosureImg;
        TextView groupName;
        // for Contact
        SimpleDraweeView headImg;
        TextView nameText;
        TextView messageText;
        CheckBox checkBox;
    }
}
