/*
 * Three-level tree in which CategoryTree holds CategoryNodes and each node holds CategoryLeafs.
 * Each level keeps a name and an integer order or level, and each list starts empty, so walking
 * the tree needs no null checks until a setter is given null. Setters store the given list itself,
 * and getChildren and getNodes return the same list.
 */
package com.dorvevo.live.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选条件树：性别 → 类型 → 条件。A leaf's order is the info id sent with the filter.
 */
public class CategoryTree {
    private String name;
    /**
     * Stored as given, with no range check.
     */
    private int level;
    private List<CategoryNode> children = new ArrayList<CategoryNode>();

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<CategoryNode> getChildren() {
        return children;
    }

    public List<CategoryNode> getNodes() {
        return children;
    }

    public void setChildren(List<CategoryNode> children) {
        this.children = children;
    }

    /**
     * Static nested, so nodes can be built without a tree instance.
     */
    public static class CategoryNode {
        private String name;
        /**
         * Stored as given; nothing here sorts by it or keeps it unique.
         */
        private int order;
        private List<CategoryLeaf> items = new ArrayList<CategoryLeaf>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public List<CategoryLeaf> getItems() {
            return items;
        }

        public void setItems(List<CategoryLeaf> items) {
            this.items = items;
        }

        public static class CategoryLeaf {
            private String name;
            private int order;
            /**
             * False until set, and setting one leaf does not clear the others, so several leaves
             * can be selected at once.
             */
            private boolean selected;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getOrder() {
                return order;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
