/*
 * Search-result section for knowledge-base entries. bindItemView highlights the search keywords in
 * the title and picks one field to show as the content line. This adapter is also the click
 * listener of every row; the bound item rides on the row's tag and onClick reads it back to open
 * the entry's detail screen.
 */
package com.jalvidor.base.ui.search;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.KnowledgeItem;
import com.jalvidor.base.common.util.HighlightUtils;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.KnowledgeDetailActivity;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 说明：知识库adapter
 */
public class KnowledgeSearchAdapter extends SearchBaseAdapter<KnowledgeItem> implements View.OnClickListener {

    public KnowledgeSearchAdapter (SearchAdapterConfig config) {
        super(config);
    }

    public KnowledgeSearchAdapter () {

    }

    @Override
    protected void bindItemView(ViewHolder holder, KnowledgeItem item, int position) {
        // The tag key is a resource id, as keyed view tags require; the one shared listener relies
        // on it to find which item was tapped.
        View parent = holder.findView(R.id.item_knowledge_list);
        parent.setOnClickListener(this);
        parent.setTag(R.string.tag, item);

        TextView title = holder.getTextView(R.id.tv_title);
        TextView content = holder.getTextView(R.id.tv_content);

        title.setText(HighlightUtils.highlightKeywords(this.getContext(), item.getName(), this.keywords));

        // Content priority: the content text if it contains a keyword, else the class name with a
        // classification prefix, else the author with an author prefix, else the content anyway.
        if (HighlightUtils.containsKeyword(item.getContent(), this.keywords)) {
            content.setText(HighlightUtils.highlightKeywords(this.getContext(), item.getContent().trim(), this.keywords));
        } else {
            if (HighlightUtils.containsKeyword(item.getKnowledgeClassName(), this.keywords)) {
                content.setText(TextUtils.concat(SpannableString.valueOf(this.getContext().getString(R.string.cps_knowledge_classification)), HighlightUtils.highlightKeywords(this.getContext(), item.getKnowledgeClassName().trim(), this.keywords)));
            } else {
                if (HighlightUtils.containsKeyword(item.getAuthor(), this.keywords)) {
                    content.setText(TextUtils.concat(SpannableString.valueOf(this.getContext().getString(R.string.cps_author)), HighlightUtils.highlightKeywords(this.getContext(), item.getAuthor().trim(), this.keywords)));
                } else {
                    content.setText(HighlightUtils.highlightKeywords(this.getContext(), item.getContent().trim(), this.keywords));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the item stored by bindItemView on the tapped row.
        KnowledgeItem item = (KnowledgeItem) v.getTag(R.string.tag);

        switch (v.getId()) {
            case R.id.item_knowledge_list:
                // Needs the list's context to be a BaseActivity, and narrows the long database id
                // to int.
                KnowledgeDetailActivity.launch((BaseActivity)this.getContext(), (int)item.getDbId());
                break;
        }
    }

    @Override
    public Type getListType() {
        return new TypeToken<List<KnowledgeItem>>(){}.getType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cps_item_knowledge_list;
    }
}
