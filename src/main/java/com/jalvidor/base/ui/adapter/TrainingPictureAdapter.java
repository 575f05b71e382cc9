/*
 * Shows picked photos, each with a thumbnail, a delete button and a remark field. getView reuses
 * cells through a PictureViewHolder kept in the cell's tag, loads the thumbnail from the item's
 * URI or else its file path, and in editable mode shows the delete button and enables the remark.
 * Remark edits go through a RemarkTextWatcher bound to the cell's position, which writes the
 * trimmed text to the item and to the static remarks map and caps it at 100 characters.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.PhotoItem;
import com.jalvidor.base.common.util.ImagePickUtil;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

public class TrainingPictureAdapter extends BaseAdapter {
    private Context context;
    private List<PhotoItem> items;
    private boolean editable;
    private boolean hideEmptyRemark;
    /**
     * Static, so every instance shares it; each constructor resets keys 0 to size minus 1 to an
     * empty string, and getView reads remarks by position, so positions rather than items own the
     * text.
     */
    public static HashMap<Integer, String> remarks = new HashMap<>();

    public TrainingPictureAdapter(Context context, List<PhotoItem> items, boolean editable, boolean hideEmptyRemark) {
        this.context = context;
        this.items = items;
        this.editable = editable;
        this.hideEmptyRemark = hideEmptyRemark;
        for (int i = 0; i < items.size(); i++) {
            remarks.put(i, "");
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        PictureViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_training_class_picture, null);
            holder = new PictureViewHolder();
            holder.thumb = (SimpleDraweeView) convertView.findViewById(R.id.iv_picture);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.remarkInput = (EditText) convertView.findViewById(R.id.et_remark);
        } else {
            holder = (PictureViewHolder) convertView.getTag();
        }

        final PhotoItem item = items.get(position);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by the position captured at the last bind; notifyDataSetChanged makes
                // the list rebind visible cells, so their listeners capture the shifted positions.
                items.remove(position);
                notifyDataSetChanged();
            }
        });

        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Previews the file path when one is set, otherwise the path of the file URI.
                ImagePickUtil.showImage(context, StringUtils.isEmpty(item.filePath) ? item.fileUri.getPath() : item.filePath);
            }
        });
        item.order = position;

        if (item.fileUri != null) {
            holder.thumb.setImageURI(item.fileUri);
        } else {
            holder.thumb.setImageURI(item.filePath);
        }

        // The old watcher is detached before setText below, or filling a recycled cell would write
        // this item's text into the previous position's remark; the new one is attached first, so
        // setText already stores this position's remark.
        RemarkTextWatcher watcher = (RemarkTextWatcher) holder.remarkInput.getTag();
        if (watcher != null) {
            holder.remarkInput.removeTextChangedListener(watcher);
        }
        watcher = new RemarkTextWatcher(holder, position);
        holder.remarkInput.setTag(watcher);
        holder.remarkInput.addTextChangedListener(watcher);
        holder.remarkInput.setText(item.describe);
        // item.describe must not be null here, as its length places the cursor at the end.
        holder.remarkInput.setSelection(item.describe.length());

        if (editable) {
            item.describe = holder.remarkInput.getText().toString();
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.remarkInput.setEnabled(true);
            // In editable mode the field is overwritten again with the remark stored for this
            // position, so the remarks map decides what an editable cell shows; this setText runs
            // the watcher once more.
            holder.remarkInput.setText((remarks.get(position)));
            holder.remarkInput.setSelection(remarks.get(position).length());
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.remarkInput.setEnabled(false);
        }

        if (!hideEmptyRemark) {
            // Only when hideEmptyRemark is false does this run: an empty remark hides the field,
            // any other shows it; when true the visibility is never changed here.
            holder.remarkInput.setVisibility(StringUtils.isEmpty(remarks.get(position)) ? View.GONE : View.VISIBLE);
        }

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Visible cells change only after the next getView, so callers need notifyDataSetChanged.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }


    private class PictureViewHolder {
        SimpleDraweeView thumb;
        TextView deleteButton;
        EditText remarkInput;
    }

    private class RemarkTextWatcher implements TextWatcher {
        private PictureViewHolder holder;
        private int position;

        private RemarkTextWatcher(PictureViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String contentStr = s.toString().trim();
            PhotoItem item = items.get(position);
            item.describe = contentStr;
            remarks.put(position, contentStr);
            // With 120 characters the text is cut to the first 100 and the cursor moved to the
            // end; that setText reenters afterTextChanged, which stores the 100 characters over
            // the 120 saved above, without a second toast.
            int allowLenth = 100;
            if (contentStr.length() > allowLenth) {
                holder.remarkInput.setText(contentStr.subSequence(0, allowLenth));
                holder.remarkInput.setSelection(holder.remarkInput.getText().length());
                ToastUtil.showToast(context, R.string.toast_remark_limit);
            }
        }
    }

}
