package com.jalvidor.base.ui.moment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.thirdpart.CustomDialogFragment;

import java.util.ArrayList;

public class ListDialogFragment extends CustomDialogFragment {
    Context context;
    String title;
    ArrayList<String> items;
    ListView listView;
    ItemAdapter adapter;
    OnItemClickListener listener;

    public static ListDialogFragment newInstance(String title, ArrayList<String> items) {
        ListDialogFragment df = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("EXTRA_DATA", items);
        args.putString("EXTRA_TITLE", title);
        df.setArguments(args);
        return df;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        items = getArguments().getStringArrayList("EXTRA_DATA");
        title = getArguments().getString("EXTRA_TITLE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listdialog, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDialog();
    }

    void bindViews(View view) {
        view.findViewById(R.id.left_btn).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        listView = (ListView) view.findViewById(R.id.dialog_list);
    }

    void initDialog() {
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    class ItemAdapter extends BaseAdapter {
        LayoutInflater inflater;

        ItemAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        public String getItemText(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = inflater.inflate(R.layout.listdialog_item, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.list_title);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            String text = getItemText(position);
            holder.titleView.setText(text);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClicked(position);
                    }
                }
            });
            return convertView;
        }

        class ItemViewHolder {
            TextView titleView;
        }
    }
}
