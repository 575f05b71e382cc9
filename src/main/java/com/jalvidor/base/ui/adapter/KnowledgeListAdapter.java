/*
 * Lists RecordListEn.RecordItem entries with their title, author, latest time and attachment tags
 * joined by spaces. When the adapter was built with highlight on and a non-empty keyword has been
 * set, the title is rendered through HighlightUtils.highlightChars. Each row is tagged with its
 * item on every bind, and the adapter itself is each row's click listener, reading that tag to
 * open KnowledgeDetailActivity with the item's id.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.RecordListEn;
import com.jalvidor.base.common.util.HighlightUtils;
import com.jalvidor.base.ui.activity.KnowledgeDetailActivity;

import java.util.List;

/**
 * Knowledge base entries: title, author, last update and attachment tags. A tap opens the entry.
 * In search mode the characters of the search keyword are highlighted in the titles.
 */
public class KnowledgeListAdapter extends BaseAdapter implements View.OnClickListener {
    private final Activity activity;
    private final List<RecordListEn.RecordItem> items;
    private final boolean highlight;
    /**
     * Starts empty, so no highlighting happens until setKeyword supplies a non-empty word.
     */
    private String keyword = "";

    public KnowledgeListAdapter(Activity activity, List<RecordListEn.RecordItem> items, boolean highlight) {
        this.activity = activity;
        this.items = items;
        this.highlight = highlight;
    }

    public void setKeyword(String keyword) {
        // Null becomes empty, which getView treats as no highlight; rows already on screen show
        // the new keyword only after they are bound again.
        this.keyword = keyword == null ? "" : keyword;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecordListEn.RecordItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the record's own id rather than its position.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_knowledge_record, parent, false);
            // The listener is attached once, when the row is created; it stays correct on reuse
            // because the item is read from the tag that every bind rewrites.
            convertView.setOnClickListener(this);
        }
        RecordListEn.RecordItem item = getItem(position);
        TextView titleView = (TextView) convertView.findViewById(R.id.tv_knowledge_title);
        // A null title becomes empty so both the highlight check and the text view get a string.
        String title = item.getTitle() == null ? "" : item.getTitle();
        // All three conditions must hold; for example, with highlight on and a keyword set but an
        // empty title, the plain text branch is taken.
        if (highlight && !TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(title)) {
            titleView.setText(HighlightUtils.highlightChars(activity, title, keyword));
        } else {
            titleView.setText(title);
        }
        ((TextView) convertView.findViewById(R.id.tv_knowledge_author)).setText(item.getAuthor());
        ((TextView) convertView.findViewById(R.id.tv_knowledge_time)).setText(item.getTheLatestTime());
        // A null tag list shows empty text, while a list such as ["PDF", "Video"] shows as "PDF
        // Video".
        List<String> tags = item.getAttachmentTagList();
        ((TextView) convertView.findViewById(R.id.tv_knowledge_tags)).setText(
                tags == null ? "" : TextUtils.join(" ", tags));
        convertView.setTag(item);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Because the tag is set on every bind, it is always the item currently shown in the
        // tapped row.
        RecordListEn.RecordItem item = (RecordListEn.RecordItem) v.getTag();
        if (item != null) {
            KnowledgeDetailActivity.launch(activity, item.getId());
        }
    }
}
