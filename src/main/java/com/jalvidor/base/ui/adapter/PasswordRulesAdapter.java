/*
 * Lists password rules as numbered rows, with each row's text colored by the rule's boolean flag.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.PasswordRuleEn;

import java.util.List;

public class PasswordRulesAdapter extends BaseItemAdapter<PasswordRuleEn> {

    private Context context;

    public PasswordRulesAdapter(Context context,List<PasswordRuleEn> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_password_rules;
    }

    @Override
    protected void bindView(ViewHolder holder, PasswordRuleEn item, int position) {
        TextView ruleText = (TextView) holder.getItemView().findViewById(R.id.tv_rules);
        // Numbering starts at 1, so position 0 shows "1、" followed by the rule's tip.
        ruleText.setText((position+1)+"、"+item.getTip());
        Resources resources = context.getResources();
        // A true flag selects failure_color and false selects z_2_b, so every rebind recolors the
        // row from the current flag.
        ruleText.setTextColor(item.isBoolean() == true ? resources.getColor(R.color.failure_color) : resources.getColor(R.color.z_2_b));
    }
}
