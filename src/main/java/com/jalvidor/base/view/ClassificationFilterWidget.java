/*
 * The constructor stacks a padded reset TextView above a FrameLayout that takes the remaining
 * height. setClassificationTree and setData each build a TreeNode root with their own builder and
 * hand it to showTree. showTree replaces any earlier tree and routes node clicks to one inner
 * listener. That listener enables reset and then passes the click to nodeClickListener. The reset
 * text, enabled state and click handler come from the caller through the setters.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.common.entity.ClassificationEn;
import com.jalvidor.base.common.entity.ClassificationEntity;
import com.jalvidor.base.ui.builder.CategoryTreeBuilder;
import com.jalvidor.base.ui.builder.ClassificationTreeBuilder;
import com.jalvidor.base.view.treelistview.TreeDataHolder;
import com.jalvidor.base.view.treelistview.node.TreeNode;
import com.jalvidor.base.view.treelistview.view.TreeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer panel for filtering by classification: a reset button on top of the classification tree.
 * Picking a node tells the node listener and enables the reset button.
 */
public class ClassificationFilterWidget extends LinearLayout {

    private final TextView resetButton;
    private final FrameLayout treeContainer;
    /**
     * Read at click time, so it may be set before or after a tree is shown.
     */
    private TreeNode.NodeClickListener nodeClickListener;

    public ClassificationFilterWidget(Context context) {
        this(context, null);
    }

    public ClassificationFilterWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 16 dp in pixels, for example 48 at density 3, used on all four sides of the reset
        // button.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        resetButton = new TextView(context);
        resetButton.setGravity(Gravity.CENTER_VERTICAL);
        resetButton.setPadding(pad, pad, pad, pad);
        addView(resetButton, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        treeContainer = new FrameLayout(context);
        // A height of 0 with weight 1 gives the tree all the height left below the reset button.
        addView(treeContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setResetText(int resId) {
        resetButton.setText(resId);
    }

    public void setResetEnabled(boolean enabled) {
        resetButton.setEnabled(enabled);
    }

    public void setResetListener(OnClickListener listener) {
        resetButton.setOnClickListener(listener);
    }

    public void setNodeClickListener(TreeNode.NodeClickListener listener) {
        this.nodeClickListener = listener;
    }

    /** Shows the classifications under the given root. */
    public void setClassificationTree(Context context, ClassificationEn root) {
        // A null root or null child list becomes an empty list, so the panel shows an empty tree
        // instead of failing.
        List<ClassificationEn> children = root == null || root.children == null
                ? new ArrayList<ClassificationEn>() : root.children;
        showTree(context, new ClassificationTreeBuilder().buildTree(children));
    }

    /** Shows a one-level list of classifications. */
    public void setData(Context context, List<ClassificationEntity> classifications) {
        // Uses CategoryTreeBuilder, which takes the ClassificationEntity list, instead of the
        // ClassificationTreeBuilder used for ClassificationEn.
        showTree(context, new CategoryTreeBuilder().buildTree(classifications));
    }

    private void showTree(Context context, TreeNode root) {
        TreeListView tree = new TreeListView(context, root);
        tree.setDefaultViewHolder(TreeDataHolder.class);
        tree.setDefaultNodeClickListener(new TreeNode.NodeClickListener() {
            @Override
            public void onNodeClick(TreeNode node, Object value) {
                // Any pick enables reset. Nothing here disables it again, so that is up to the
                // caller through setResetEnabled.
                resetButton.setEnabled(true);
                if (nodeClickListener != null) {
                    nodeClickListener.onNodeClick(node, value);
                }
            }
        });
        // Clears the old tree so repeated calls replace it rather than stacking views.
        treeContainer.removeAllViews();
        View view = tree.getView();
        treeContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Opens every level once the view is in place, so the whole tree is visible from the
        // start.
        tree.expandAll();
    }
}
