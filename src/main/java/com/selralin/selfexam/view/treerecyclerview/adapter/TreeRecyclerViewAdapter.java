/*
 * Turns a flat list into a collapsible tree for a RecyclerView. The constructor reads id, parentId
 * and name from each item by reflection and links children to parents with an all-pairs scan. It
 * then walks each root depth first, filling mAllNodes in preorder and setting each node's initial
 * expand state and arrow. mVisibleNodes is rebuilt from mAllNodes after every toggle, and adapter
 * positions index into it. Subclasses create and bind the views; this class adds indentation by
 * level and the click that toggles a node.
 */
package com.selralin.selfexam.view.treerecyclerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selralin.selfexam.R;
import com.selralin.selfexam.view.treerecyclerview.tree.Node;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表Adapter：由数据的 id、parentId、name 字段（反射读取）建树，
 * 只显示父节点都已展开的节点；点击非叶子节点展开或收起。
 */
public abstract class TreeRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected RecyclerView mTree;
    /** 按树的先序排列的全部节点 */
    protected List<Node> mAllNodes = new ArrayList<>();
    /** 当前显示的节点 */
    protected List<Node> mVisibleNodes = new ArrayList<>();

    /**
     * datas must not be null. Each item needs fields named id, parentId and name somewhere in its
     * class chain, or IllegalArgumentException is thrown. A non-numeric id throws
     * ClassCastException, and a null name becomes an empty string.
     */
    public TreeRecyclerViewAdapter(RecyclerView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        this.mTree = mTree;
        this.mContext = context;
        List<Node> nodes = new ArrayList<>();
        for (T data : datas) {
            Object name = getField(data, "name");
            nodes.add(new Node(getIntField(data, "id"), getIntField(data, "parentId"),
                    name == null ? "" : name.toString(), data));
        }
        // Compares every pair, so 1,000 items cost about a million checks. When several nodes
        // share an id, a matching child is added to each of them and keeps the last one as its
        // parent, which makes it appear more than once in the walk below.
        for (Node node : nodes) {
            for (Node child : nodes) {
                if (child != node && child.getpId() == node.getId()) {
                    node.getChildren().add(child);
                    child.setParent(node);
                }
            }
        }
        // Only nodes without a parent start a walk. An item whose parentId matches no id becomes a
        // root; for example, parentId 0 is a root when no item has id 0. Nodes in a parent cycle
        // all have parents, so they are never reached or shown.
        for (Node node : nodes) {
            if (node.getParent() == null) {
                addNode(node, defaultExpandLevel);
            }
        }
        filterVisibleNodes();
    }

    private void addNode(Node node, int defaultExpandLevel) {
        mAllNodes.add(node);
        // getLevel counts ancestors, so defaultExpandLevel 1 expands only the roots, leaving their
        // children visible but not their grandchildren; 0 expands nothing, so only roots show.
        node.setExpand(node.getLevel() < defaultExpandLevel);
        // Must follow setExpand, because the arrow is chosen from the expand state.
        setNodeIcon(node);
        for (Node child : node.getChildren()) {
            addNode(child, defaultExpandLevel);
        }
    }

    private void setNodeIcon(Node node) {
        if (node.isLeaf()) {
            node.setIcon(-1);
        } else {
            node.setIcon(node.isExpand() ? R.drawable.ic_filter_arrowup : R.drawable.ic_filter_arrowdown);
        }
    }

    private void filterVisibleNodes() {
        mVisibleNodes.clear();
        // A node shows only when every ancestor is expanded, not just its parent. Collapsing a
        // node therefore hides its whole subtree, while each descendant keeps its own expand state
        // for when the node reopens.
        for (Node node : mAllNodes) {
            boolean visible = true;
            for (Node p = node.getParent(); p != null; p = p.getParent()) {
                visible &= p.isExpand();
            }
            if (visible) {
                mVisibleNodes.add(node);
            }
        }
    }

    /** 展开或收起某个显示中的节点 */
    private void expandOrCollapse(int position) {
        // position indexes the visible list, not mAllNodes.
        Node node = mVisibleNodes.get(position);
        if (!node.isLeaf()) {
            node.setExpand(!node.isExpand());
            setNodeIcon(node);
            filterVisibleNodes();
            // A full refresh, because one toggle can add or remove a subtree of any size in the
            // middle of the list.
            notifyDataSetChanged();
        }
    }

    private static Object getField(Object data, String name) throws IllegalAccessException {
        // Searches the class and then its superclasses, so fields inherited from a base class are
        // found. The first declared match wins, and setAccessible lets private fields be read.
        for (Class<?> c = data.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field.get(data);
                }
            }
        }
        throw new IllegalArgumentException(data.getClass().getName() + " has no field " + name);
    }

    private static int getIntField(Object data, String name) throws IllegalAccessException {
        Object value = getField(data, name);
        // A null boxed value reads as 0; a value that is not a Number throws ClassCastException.
        return value == null ? 0 : ((Number) value).intValue();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = getCreateViewHolder(parent, viewType);
        // Keeps the layout's own left padding once per holder. onBindViewHolder overwrites the
        // padding, so recycled holders would pile up indentation if they started from the current
        // padding.
        holder.itemView.setTag(holder.itemView.getPaddingLeft()); // 布局原有的左边距
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Node node = mVisibleNodes.get(position);
        // 按层级缩进
        int indent = (Integer) holder.itemView.getTag() + (int) (node.getLevel() * 20 * mContext.getResources().getDisplayMetrics().density);
        holder.itemView.setPadding(indent, holder.itemView.getPaddingTop(),
                holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        // The listener is replaced on each bind and reads the holder's position at click time,
        // because the position it was bound with can be stale after the list changes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    expandOrCollapse(pos);
                }
            }
        });
        // Runs after the padding and listener are set, so a subclass that sets its own click
        // listener on itemView replaces the toggle.
        getBindViewHolder(node, position, holder);
    }

    @Override
    public int getItemCount() {
        return mVisibleNodes.size();
    }

    /**
     * Called once per new holder; the holder's left padding is recorded right after this returns.
     */
    public abstract RecyclerView.ViewHolder getCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * node.getmData() holds the original item from datas for the subclass to display.
     */
    public abstract void getBindViewHolder(Node node, int position, RecyclerView.ViewHolder holder);
}
