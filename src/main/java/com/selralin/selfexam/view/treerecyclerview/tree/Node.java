/*
 * Tree node filled in by TreeRecyclerViewAdapter, which links children and parent by matching id
 * to pId. The adapter then reads level, leaf state and expand state to decide which nodes are
 * visible and which arrow each shows. Nothing in this class links nodes itself; id and pId are
 * only stored.
 */
package com.selralin.selfexam.view.treerecyclerview.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的一个节点：id/pId 决定父子关系，mData 保存实际数据
 */
public class Node {
    private int id;
    private int pId;
    private String name;
    private Object mData;
    private int icon = -1; // -1 表示不显示展开图标
    private boolean isExpand;
    private Node parent;
    private List<Node> children = new ArrayList<>();

    public Node(int id, int pId, String name, Object data) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.mData = data;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public Object getmData() {
        return mData;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    /** 根节点为0级 */
    public int getLevel() {
        // Recomputed on every call by walking up through the parents, so the cost grows with
        // depth, and a cycle in the parent links would never end.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isLeaf() {
        // Depends only on the current children list, so adding a child later turns a leaf into a
        // branch.
        return children.isEmpty();
    }
}
