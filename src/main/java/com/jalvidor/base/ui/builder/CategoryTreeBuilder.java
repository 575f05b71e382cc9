/*
 * Turns a flat list of classification entities into a tree under an empty root, one node per
 * entity carrying level, name, numeric id and code.
 */
package com.jalvidor.base.ui.builder;

import com.jalvidor.base.common.entity.ClassificationEntity;
import com.jalvidor.base.view.treelistview.TreeDataHolder;
import com.jalvidor.base.view.treelistview.node.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class CategoryTreeBuilder {

    /**
     * 通过树的形式，构造出一个分类的树形结构
     */
    public TreeNode buildTree(List<ClassificationEntity> data) {
        TreeNode root = TreeNode.create();
        addChildren(root, data, 0);
        return root;
    }

    /**
     * Builds one node per entity at the given level and attaches them in a single call. Null data
     * returns before attaching anything, and the recursive call always passes null, so every child
     * node stays empty and the tree is one level deep. Long.parseLong throws NumberFormatException
     * on a non-numeric id.
     */
    private void addChildren(TreeNode parentNode, List<ClassificationEntity> data, int level) {
        List<TreeNode> cNodes = new ArrayList<>();
        if (data == null) return;
        for (ClassificationEntity entity : data) {
            TreeDataHolder.NodeInfo info = new TreeDataHolder.NodeInfo(level,
                    entity.getName(),
                    Long.parseLong(entity.getId()),
                    entity.getCode());
            TreeNode cNode = new TreeNode(info);
            cNodes.add(cNode);
            addChildren(cNode, null, level + 1);
        }
        parentNode.addChildren(cNodes);
    }
}
