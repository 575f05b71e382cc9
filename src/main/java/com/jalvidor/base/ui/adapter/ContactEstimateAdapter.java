/*
 * Shows contacts in a ListView with avatar, name and department, where the check box marks a
 * single estimator. Rows are recycled through a ContactHolder kept in the view's tag. A click
 * updates the shared ContactSelectManager selection and the estimator flags on the contacts in the
 * constructor's list. notifyDataSetChanged then rebinds every row, so each check box reflects its
 * contact's flag.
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

public class ContactEstimateAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    static class ContactHolder {
        SimpleDraweeView head;
        TextView name;
        TextView message;
        CheckBox checkBox;
    }

    /**
     * Held by reference, not copied, so the estimator flags written in the click handler land on
     * the caller's ContactEn objects.
     */
    private List<ContactEn> contacts;
    private LayoutInflater inflater;

    private boolean showCheckBox;

    public ContactEstimateAdapter(Context context, List<ContactEn> cs, boolean showCheckBox) {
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
        // A null view means there is no row to recycle: inflate one and store its holder in the
        // tag, which the else branch reads back.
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

        // The contact travels in the check box tag, so the listener reads it from the clicked view
        // rather than from a holder that may since have been rebound.
        holder.checkBox.setTag(en);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the CheckBox has already toggled, so isChecked gives
                // the state the user just chose.
                Object obj = v.getTag();
                if (null != obj && obj instanceof ContactEn) {
                    ContactEn en = (ContactEn) obj;
                    if (((CheckBox) v).isChecked()) {
                        ContactSelectManager.getInstance().addContact(en);
                    } else {
                        ContactSelectManager.getInstance().removeContact(en);
                    }
                }


                // Sets estimator to the clicked row's checked state and false for all others, then
                // refreshes, so at most one estimator remains. position is captured
                // when the row is bound.
                boolean estimator;
                boolean checked = ((CheckBox) v).isChecked();
                for (int i = 0; i < contacts.size(); i++) {
                    estimator = checked && position == i;
                    // A previous estimator on another row is also dropped from the selection
                    // manager. For example, with rows 0 to 2 and row 0 the estimator, checking row
                    // 2 removes row 0's contact and leaves only row 2 flagged.
                    if (position != i && contacts.get(i).estimator) {
                        ContactSelectManager.getInstance().removeContact(contacts.get(i));
                    }
                    contacts.get(i).estimator = estimator;
                }
                notifyDataSetChanged();
            }
        });



        // setChecked fires no click listener, so restoring the box from the flag on each bind
        // leaves the selection manager untouched.
        holder.checkBox.setChecked(en.estimator);
        return view;


    }

}
