/*
 * Turns a TreeNode hierarchy into nested vertical LinearLayouts. Each node becomes a layout tagged
 * with its node, holding its row at index 0 and its child container at index 1. setExpanded and
 * expandChildren depend on that order. getView builds the tree once and wraps it in a new
 * ScrollView on every call. A row click flips the child container's visibility and the node's
 * expanded flag together, then tells the listener.
 */
package com.jalvidor.base.view.treelistview.view;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalvidor.base.view.treelistview.TreeDataHolder;
import com.jalvidor.base.view.treelistview.node.TreeNode;

import java.lang.reflect.Constructor;

/**
 * Shows a TreeNode hierarchy as nested rows. Tapping a row tells the listener and, with auto
 * toggle, shows or hides the node's children.
 */
public class TreeListView {

    private final Context context;
    private final TreeNode root;
    /**
     * Any replacement class needs a public (Context) constructor, because newHolder looks it up
     * with getConstructor.
     */
    private Class<? extends TreeDataHolder> holderClass = TreeDataHolder.class;
    /**
     * This is the left padding of each child container, so it adds up with depth. A level 2 row
     * sits 2 × indent further in, on top of its own row padding.
     */
    private int indent;
    /**
     * 0 means rows use the plain context with no theme wrapper.
     */
    private int containerStyle;
    private TreeNode.NodeClickListener nodeClickListener;
    private boolean useAutoToggle = true;
    private boolean animationEnabled = true;
    private LinearLayout rootContainer;

    public TreeListView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
    }

    public void setDefaultViewHolder(Class<? extends TreeDataHolder> holderClass) {
        this.holderClass = holderClass;
    }

    /** Children are indented by indent pixels per level; rows use the style resource. */
    public void setDefaultContainerStyle(int indent, int styleRes) {
        this.indent = indent;
        this.containerStyle = styleRes;
    }

    public void setDefaultNodeClickListener(TreeNode.NodeClickListener listener) {
        this.nodeClickListener = listener;
    }

    public void setUseAutoToggle(boolean useAutoToggle) {
        this.useAutoToggle = useAutoToggle;
    }

    /** With animation, children fade in when shown. */
    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    public View getView() {
        // The views are built only on the first call. Holder class, indent and style set after
        // that don't change rows that already exist.
        if (rootContainer == null) {
            rootContainer = new LinearLayout(context);
            rootContainer.setOrientation(LinearLayout.VERTICAL);
            for (TreeNode child : root.getChildren()) {
                addNode(rootContainer, child);
            }
        }
        ScrollView scrollView = new ScrollView(context);
        // A view can have only one parent, so it is detached from the previous ScrollView first.
        // Otherwise addView would throw IllegalStateException.
        if (rootContainer.getParent() != null) {
            ((ViewGroup) rootContainer.getParent()).removeView(rootContainer);
        }
        scrollView.addView(rootContainer);
        return scrollView;
    }

    public void expandAll() {
        // Called only so that rootContainer exists. The ScrollView it returns is discarded.
        getView();
        expandChildren(rootContainer);
    }

    private void expandChildren(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View nodeLayout = container.getChildAt(i);
            Object tag = nodeLayout.getTag();
            // Leaves, and children whose tag is not a TreeNode, are skipped.
            if (tag instanceof TreeNode && !((TreeNode) tag).isLeaf()) {
                setExpanded(nodeLayout, (TreeNode) tag, true, false);
                // Index 1 is the child container that addNode adds after the row.
                expandChildren((ViewGroup) ((ViewGroup) nodeLayout).getChildAt(1));
            }
        }
    }

    private void addNode(ViewGroup parent, final TreeNode node) {
        // Views built with the themed context pick up the style resource's attributes.
        Context rowContext = containerStyle != 0 ? new ContextThemeWrapper(context, containerStyle) : context;
        final LinearLayout nodeLayout = new LinearLayout(rowContext);
        nodeLayout.setOrientation(LinearLayout.VERTICAL);
        nodeLayout.setTag(node);
        // Each node gets its own holder, and the click handler later calls toggle on that same
        // holder.
        final TreeDataHolder holder = newHolder(rowContext);
        Object value = node.getValue();
        // A value that is not a NodeInfo is wrapped with the tree level, String.valueOf(value) as
        // name ("null" for null) and id 0.
        final View row = holder.createNodeView(node, value instanceof TreeDataHolder.NodeInfo
                ? (TreeDataHolder.NodeInfo) value : new TreeDataHolder.NodeInfo(node.getLevel(), String.valueOf(value), 0));
        nodeLayout.addView(row);
        LinearLayout childContainer = new LinearLayout(rowContext);
        childContainer.setOrientation(LinearLayout.VERTICAL);
        childContainer.setPadding(indent, 0, 0, 0);
        // Children start shown only if the node was already marked expanded when the tree was
        // built.
        childContainer.setVisibility(node.isExpanded() ? View.VISIBLE : View.GONE);
        nodeLayout.addView(childContainer);
        for (TreeNode child : node.getChildren()) {
            addNode(childContainer, child);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a leaf, or with auto toggle off, a click only reaches the listener.
                if (useAutoToggle && !node.isLeaf()) {
                    setExpanded(nodeLayout, node, !node.isExpanded(), animationEnabled);
                    // This runs after setExpanded, so toggle gets the new state.
                    holder.toggle(row, node.isExpanded());
                }
                if (nodeClickListener != null) {
                    nodeClickListener.onNodeClick(node, node.getValue());
                }
            }
        });
        parent.addView(nodeLayout);
    }

    private void setExpanded(View nodeLayout, TreeNode node, boolean expanded, boolean animate) {
        // The model flag changes first, so node.isExpanded() matches what the view shows.
        node.setExpanded(expanded);
        View childContainer = ((ViewGroup) nodeLayout).getChildAt(1);
        childContainer.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // Only showing fades in. Hiding happens at once.
        if (expanded && animate) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(200);
            childContainer.startAnimation(fade);
        }
    }

    /** Makes a holder of the chosen class through its (Context) constructor. */
    private TreeDataHolder newHolder(Context rowContext) {
        try {
            Constructor<? extends TreeDataHolder> constructor = holderClass.getConstructor(Context.class);
            return constructor.newInstance(rowContext);
        } catch (ReflectiveOperationException e) {
            // A missing or failing constructor shows up here, while the tree is being built.
            throw new IllegalStateException("Cannot create node holder " + holderClass.getName(), e);
        }
    }
}
