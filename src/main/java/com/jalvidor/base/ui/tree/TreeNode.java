/*
 * Holds one row of a flattened tree. It carries a display name, a depth level, its own id and the
 * parent id that links it to its group, and a payload. The adapters read and toggle its group and
 * expanded flags. Equality and hashing go by id alone.
 */
package com.jalvidor.base.ui.tree;

public class TreeNode<T> {
    private String id;

    private String parentId;

    private int level;

    private T data;

    private boolean group;

    private boolean expanded;

    private String name;

    /**
     * Leaves every field null, false or 0, so calling hashCode on such a node throws
     * NullPointerException.
     */
    public TreeNode() {

    }

    public TreeNode(T data, String name, int level, String id, String parentId,
                    boolean group, boolean expanded) {
        this.data = data;
        this.name = name;
        this.level = level;
        this.id = id;
        this.parentId = parentId;
        this.group = group;
        this.expanded = expanded;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the level
     */

    public int getLevel() {
        return level;
    }


    /**
     * @return the parent id
     */
    public String getParentId() {
        return parentId;
    }

    public T getData() {
        return data;
    }

    /**
     * @return the expanded
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * @return the group
     */
    public boolean isGroup() {
        return group;
    }

    /**
     * @param expanded the expanded to set
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * @param group the group to set
     */
    public void setGroup(boolean group) {
        this.group = group;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof TreeNode) {
            String id = ((TreeNode<T>) o).getId();
            return id == null ? false : id.equals(this.id);
        }
        return false;
    }

}
