package com.jalvidor.base.view.treelistview.node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** A node of the tree shown by TreeListView: a value, its children and whether they show. */
public class TreeNode {

    /** A tap on a node, with the node and its value. */
    public interface NodeClickListener {
        void onNodeClick(TreeNode node, Object value);
    }

    private final Object value;
    private final List<TreeNode> children = new ArrayList<>();
    private TreeNode parent;
    private boolean expanded;

    /** The invisible root that holds the top-level nodes. */
    public static TreeNode create() {
        return new TreeNode(null);
    }

    public TreeNode(Object value) {
        this.value = value;
    }

    public TreeNode addChildren(TreeNode... nodes) {
        for (TreeNode node : nodes) {
            // A node added to a second parent takes that parent, but it also stays in the first
            // parent's list.
            node.parent = this;
            children.add(node);
        }
        return this;
    }

    public TreeNode addChildren(Collection<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            // Each node goes through the varargs form, so its parent is set the same way.
            addChildren(node);
        }
        return this;
    }

    public List<TreeNode> getChildren() {
        // Read-only: children change only through addChildren.
        return Collections.unmodifiableList(children);
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isRoot() {
        // Only the node made by create, or one not yet added, has no parent.
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public Object getValue() {
        return value;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** Depth below the root: top-level nodes are 0. */
    public int getLevel() {
        // Starts at -1 because the root itself counts as a step. A child of the root is 0, its
        // child is 1, and the root is -1.
        int level = -1;
        for (TreeNode node = parent; node != null; node = node.parent) {
            level++;
        }
        return level;
    }
}
