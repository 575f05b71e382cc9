/*
 * Backs an Android list with a flattened tree. allItems holds every node, and visibleItems holds
 * the rows now on screen in display order. toggleNode expands or collapses a group by inserting or
 * removing rows in visibleItems. Subclasses supply getView and use the shared indentWidth for
 * indentation.
 */
package com.jalvidor.base.ui.tree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedList;

public class BaseTreeAdapter<T> extends BaseAdapter {
    protected LinkedList<TreeNode<T>> allItems;
    protected LinkedList<TreeNode<T>> visibleItems;
    protected int indentWidth;

    public BaseTreeAdapter(LinkedList<TreeNode<T>> visibleItems,
                           LinkedList<TreeNode<T>> allItems) {
        this.visibleItems = visibleItems;
        this.allItems = allItems;
        // Left padding in pixels for each tree level, read by subclasses when indenting rows.
        indentWidth = 20;
    }

    public void toggleNode(TreeNode<T> item) {
        if (!item.isGroup()) {
            return;
        }
        // If the item is not among the visible rows, index stays 0 and the passed object itself is
        // toggled.
        int index = 0;
        for (int i = 0; i < visibleItems.size(); i++) {
            if (visibleItems.get(i).equals(item)) {
                item = visibleItems.get(i);
                index = i;
                break;
            }
        }
        if (item.isExpanded()) {
            item.setExpanded(false);
            ArrayList<TreeNode<T>> rowsToRemove = new ArrayList<TreeNode<T>>();
            // Descendants are the consecutive rows after the group that have a deeper level. For
            // example, a level-1 group at index 3, with level-2 rows at 4 and 5 and a level-1 row
            // at 6, removes rows 4 and 5.
            int i = index + 1;
            while ((i < visibleItems.size())
                    && (item.getLevel() < visibleItems.get(i).getLevel())) {
                rowsToRemove.add(visibleItems.get(i));
                i++;
            }
            visibleItems.removeAll(rowsToRemove);
            notifyDataSetChanged();
        } else {
            item.setExpanded(true);
            int count = 1;
            for (TreeNode<T> node : allItems) {
                // Children are matched by the hash codes of their parent id and the group id. They
                // go right after the group in allItems order, each set to collapsed.
                if (node.getParentId().hashCode() == item.getId().hashCode()) {
                    node.setExpanded(false);
                    visibleItems.add(index + count, node);
                    count++;
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

}
