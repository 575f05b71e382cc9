/*
 * Builds display trees from nested classification entities and resolves a category id into itself
 * plus all ids beneath it, which then filters learning items. buildClassificationTree sorts the
 * top level in place and emits exactly two levels, while buildTree recurses through every level.
 * getIdsForCategory and filterEntries share one lookup: a depth-first search for the id, followed
 * by collecting that node's id and all of its descendants' ids.
 */
package com.jalvidor.base.ui.builder;

import com.jalvidor.base.common.entity.ClassificationEn;
import com.jalvidor.base.common.entity.LearnItemEn;
import com.jalvidor.base.view.treelistview.TreeDataHolder;
import com.jalvidor.base.view.treelistview.node.TreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassificationTreeBuilder {
    /**
     * 课程 二级分类 左侧
     */
    public TreeNode buildClassificationTree(List<ClassificationEn> data) {
        TreeNode root = TreeNode.create();
        //排序
        Collections.sort(data, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                return this.compareByOrder((ClassificationEn) object1, (ClassificationEn) object2);
            }

            public int compareByOrder(ClassificationEn classificationEn1, ClassificationEn classificationEn2) {
                // Returns 1 when the first order is smaller, which places larger orders first;
                // equal orders keep their relative position because the sort is stable.
                return classificationEn1.order < classificationEn2.order ? 1 : (classificationEn1.order > classificationEn2.order ? -1 : 0);
            }
        });

        // Top-level entries become level 0 and their direct children become level 1; grandchildren
        // are ignored. Each entry's children list must be non-null.
        for (int i = 0; i < data.size(); i++) {
            TreeDataHolder.NodeInfo info = new TreeDataHolder.NodeInfo(0, data.get(i).classification_name, data.get(i).classification_id);
            TreeNode tn = new TreeNode(info);
            for (int j = 0; j < data.get(i).children.size(); j++) {
                TreeDataHolder.NodeInfo cInfo = new TreeDataHolder.NodeInfo(1, data.get(i).children.get(j).classification_name, data.get(i).children.get(j).classification_id);
                TreeNode ctn = new TreeNode(cInfo);
                tn.addChildren(ctn);
            }
            root.addChildren(tn);
        }

        return root;
    }

    /**
     * 通过树的形式，构造出一个分类的树形结构
     */
    public TreeNode buildTree(List<ClassificationEn> data) {
        TreeNode root = TreeNode.create();
        addChildren(root, data, 0);
        return root;
    }

    /**
     * Recurses through every level. Any null children list throws NullPointerException in the
     * for-each.
     */
    private void addChildren(TreeNode parentNode, List<ClassificationEn> data, int level) {
        List<TreeNode> cNodes = new ArrayList<>();
        for (ClassificationEn entity : data) {
            TreeDataHolder.NodeInfo info = new TreeDataHolder.NodeInfo(level, entity.classification_name, entity.classification_id);
            TreeNode cNode = new TreeNode(info);
            cNodes.add(cNode);
            addChildren(cNode, entity.children, level + 1);
        }

        parentNode.addChildren(cNodes);
    }

    /**
     * 树状结构转换，提取所有的子节点
     */
    private static List<Long> collectIds(ClassificationEn en) {
        List<Long> ids = new ArrayList<>();
        ids.add(en.classification_id);
        return collectChildIds(ids, en);
    }

    /**
     * 树状结构转换，提取所有的子节点
     */
    private static List<Long> collectChildIds(List<Long> ids, ClassificationEn en) {
        for (ClassificationEn child : en.children) {
            // Skips adding an id already collected but still walks into that child's subtree;
            // contains makes each check linear in the list size.
            if(!ids.contains(child.classification_id)) {
                ids.add(child.classification_id);
            }
            collectChildIds(ids, child);
        }
        return ids;
    }


    /**
     * 根据数据的来源树的位置，将该位置的节点所有包含的子节点列表返回
     */
    private static Map<Long, List<Long>> mapPathIds(Map<Long, List<Long>> containers, long id, List<ClassificationEn> data) {
        for (ClassificationEn en : data) {
            if (en.classification_id == id) {
                containers.put(id, collectIds(en));
                break;
            } else {
                mapPathIds(containers, id, en.children);
            }
        }
        return containers;
    }

    /**
     * 根据树节点，提取出所有包含的子节点列表
     */
    private static List<LearnItemEn> filterEntriesByCategory(long selectedCategoryId, List<LearnItemEn> source, List<ClassificationEn> classificationTree) {
        List<LearnItemEn> result = new ArrayList<>();
        Map<Long, List<Long>> containers = new HashMap<>();
        // With no tree the map is still empty, so the list stays null and no item passes the
        // filter.
        List<Long> allowedCategoryIds = null;
        if (null != classificationTree) {
            allowedCategoryIds =
                    mapPathIds(containers, selectedCategoryId,
                            classificationTree).get(selectedCategoryId); //包含的子节点id
        }else {
            allowedCategoryIds = containers.get(selectedCategoryId);
        }
        for (LearnItemEn en : source) {
            // Keeps, in source order, the items whose category is the selected one or any
            // descendant; an id absent from the tree yields an empty list.
            if (null != allowedCategoryIds && allowedCategoryIds.contains(en.classification_id)) {
                result.add(en);
            }
        }
        return result;
    }

    /**
     * Returns null when the tree is null or the id is not found. For example, in the tree 1 → 2 →
     * 3, selecting 2 gives [2, 3].
     */
    public static List<Long> getIdsForCategory(long selectedCategoryId, List<ClassificationEn> classificationTree){
        Map<Long, List<Long>> containers = new HashMap<>();
        List<Long> allowedCategoryIds = null;
        if (null != classificationTree) {
            allowedCategoryIds =
                    mapPathIds(containers, selectedCategoryId,
                            classificationTree).get(selectedCategoryId); //包含的子节点id
        }else {
            allowedCategoryIds = containers.get(selectedCategoryId);
        }
        return allowedCategoryIds;
    }

    /**
     * 根据节点id筛选符合分类节点的学习条目
     *
     * @param selectedCategoryId  根节点id
     * @param source    数据
     */
    public static List<LearnItemEn> filterEntries(long selectedCategoryId, List<LearnItemEn> source, List<ClassificationEn> classificationTree) {
        return filterEntriesByCategory(selectedCategoryId, source, classificationTree);
    }

}
