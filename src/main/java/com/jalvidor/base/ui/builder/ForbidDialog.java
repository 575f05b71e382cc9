/*
 * Shows a bottom-anchored dialog that lists four fixed choice values, each formatted through a
 * string resource. Tapping a row passes the tenant uid given to showDialog and that row's value to
 * forbidStaffSpeak on the remote manager, which is taken from runtime slot 1 in the constructor.
 * The row click does not close the dialog; only the cancel view, a touch outside, back or dismiss
 * do.
 */
package com.jalvidor.base.ui.builder;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.base.BusinessRuntime;

import java.util.Arrays;
import java.util.List;

public class ForbidDialog {
    private Dialog dialog;
    private Context context;
    private String[] choices = {"1","3","7","15"};
    /**
     * Arrays.asList gives a fixed-size view backed by choices.
     */
    private List<String> choiceList = Arrays.asList(choices);
    private ElnRemoteBusiness manager;
    private ListView listView;


    private class ViewHolder {
        TextView textView;
    }

    /**
     * Passes no objects to ArrayAdapter, so getCount and getItem are overridden to read items
     * instead of the base storage.
     */
    private class ChoiceAdapter extends ArrayAdapter {

        private List<String> items;
        private Context context;
        private String selectedValue;

        public ChoiceAdapter(Context context, int textViewResourceId, List<String> objects, String selectedValue) {
            super(context, textViewResourceId);
            this.context = context;
            this.items = objects;
            this.selectedValue = selectedValue;
        }

        @Override
        public Object getItem(int index) {
            return getItemAt(index);
        }

        public String getItemAt(int index) {
            return items.get(index);
        }

        public int indexOfItem(String item) {
            return super.getPosition(item);
        }

        @Override
        public int getPosition(Object item) {
            return indexOfItem((String) item);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Reuses convertView through its ViewHolder tag. The click listener is replaced on every
         * bind so it captures this row's current item; for example, position 2 sends "7".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so layout params from the item layout's root are not
                // applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_forbid, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.tv_item_forbid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String item = getItemAt(position);
            holder.textView.setText(String.format(context.getString(R.string.forbid_choice),item));
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manager.forbidStaffSpeak(selectedValue,item);
                }
            });
            return convertView;
        }
    }

    public ForbidDialog(Context context, BusinessRuntime businessRuntime) {
        this.context = context;
        // Throws ClassCastException if slot 1 holds another type.
        this.manager = (ElnRemoteBusiness) businessRuntime.getManager(1);
    }

    /**
     * 底部弹出菜单
     */
    public void showDialog(String tenantUid) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(
                context).inflate(R.layout.layout_forbidden, null);
        listView = (ListView) view.findViewById(R.id.lv_forbid_choice);
        ChoiceAdapter adapter = new ChoiceAdapter(context,0,choiceList,tenantUid);
        listView.setAdapter(adapter);
        dialog = new Dialog(context, R.style.ForbidDialogTheme);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setTitle(null);
        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // Looked up through the dialog, which works only after setContentView has attached the
        // view.
        View cancelTextView = dialog.findViewById(R.id.tv_cancel);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Window dialogWin = dialog.getWindow();
        dialogWin.setWindowAnimations(R.style.ForbidDialogAnimation);
        dialog.show();
    }

    /**
     * Only valid after showDialog; before that dialog is null and this throws
     * NullPointerException.
     */
    public void dismiss() {
        dialog.cancel();
    }
}
