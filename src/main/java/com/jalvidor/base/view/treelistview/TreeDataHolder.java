/*
 * Builds the row view of one tree node as a plain TextView showing the node's name. The row's left
 * padding grows with the node's level. toggle marks the row as activated while the node's children
 * are shown. TreeListView creates a holder through its public (Context) constructor, so a subclass
 * must keep that constructor.
 */
package com.jalvidor.base.view.treelistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.view.treelistview.node.TreeNode;

/** Makes the row of a classification node: its name, indented by its level. */
public class TreeDataHolder {

    /** The value of a classification node. */
    public static class NodeInfo {
        public final int level;
        public final String name;
        public final long id;
        public final String code;

        public NodeInfo(int level, String name, long id) {
            // A node made without a code keeps a null code.
            this(level, name, id, null);
        }

        public NodeInfo(int level, String name, long id, String code) {
            this.level = level;
            this.name = name;
            this.id = id;
            this.code = code;
        }
    }

    private final Context context;

    public TreeDataHolder(Context context) {
        this.context = context;
    }

    public View createNodeView(TreeNode node, NodeInfo info) {
        TextView view = new TextView(context);
        // One unit is 16dp in pixels, and the cast drops any fraction. At density 2 a unit is
        // 32px.
        int unit = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        view.setGravity(Gravity.CENTER_VERTICAL);
        // The left padding is one unit more than the level. At density 2, a level 0 row starts
        // 32px in and a level 2 row starts 96px in, with 16px above and below.
        view.setPadding(unit * (1 + info.level), unit / 2, unit, unit / 2);
        view.setText(info.name);
        return view;
    }

    /** Marks the row of a node whose children are shown. */
    public void toggle(View nodeView, boolean expanded) {
        // The activated state is what state-list drawables on the row can react to.
        nodeView.setActivated(expanded);
    }
}
