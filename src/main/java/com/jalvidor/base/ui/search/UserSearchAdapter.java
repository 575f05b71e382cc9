/*
 * Binds user search results into cps_question_people_item rows that show the avatar, the
 * keyword-highlighted user name and the department. Each row stores its ContactEn under the
 * R.string.tag key. A one-off click listener reads that key and opens the user's home page.
 * getListType supplies the Gson list type for parsing.
 */
package com.jalvidor.base.ui.search;

import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.ContactEn;
import com.jalvidor.base.common.util.HighlightUtils;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.lib.util.OnOneOffClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class UserSearchAdapter extends SearchBaseAdapter<ContactEn> {


    public UserSearchAdapter(SearchBaseAdapter.SearchAdapterConfig config) {
        super(config);
    }


    public UserSearchAdapter() {
        super();
    }


    @Override
    protected void bindItemView(ViewHolder helper, ContactEn item, int position) {
        // Binding runs only when getItem(position) is non-null, though the click tag set below is
        // item rather than this looked-up contact.
        final ContactEn contact = getItem(position);
        if (contact != null) {
            SimpleDraweeView headView = (SimpleDraweeView) helper.findView(R.id.head);
            headView.setImageURI(contact.getPhotoUrl());
            TextView contactNameView = helper.getTextView(R.id.contact_name);

            contactNameView.setText(HighlightUtils.highlightKeywords(getContext(), contact.getUserName(), keywords));
            TextView contactMessageView = helper.getTextView(R.id.contact_message);
            contactMessageView.setText(contact.getDepartmentName());


            View userLl = helper.findView(R.id.user_ll);
            // Using a resource id as the key keeps this tag separate from the view's plain tag;
            // the listener reads it back with the same key.
            userLl.setTag(R.string.tag, item);
            userLl.setOnClickListener(clickListener);
            userLl.setBackgroundResource(R.drawable.white);
        }

    }

    private OnOneOffClickListener clickListener = new OnOneOffClickListener() {
        @Override
        public void onOneClick(View view) {
            ContactEn tag = (ContactEn) view.getTag(R.string.tag);
            if (tag != null) {
                // The user id is converted to a string, and the name and photo URL are passed
                // along to the home page.
                HomePageActivity.launch(getContext(), String.valueOf(tag.getUserId()), tag.getUserName(), tag.getPhotoUrl());
            }
        }
    };


    @Override
    public Type getListType() {
        return new TypeToken<List<ContactEn>>() {
        }.getType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cps_question_people_item;
    }
}
