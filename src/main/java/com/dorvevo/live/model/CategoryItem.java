/*
 * Serializable category holding an id, a name, and a colour and size kept as plain values.
 */
package com.dorvevo.live.model;

import java.io.Serializable;

/**
 * 分类。Colour and size are the label style set by the detail service.
 */
public class CategoryItem implements Serializable {
    private String id;
    private String name;
    /**
     * Kept as given text; nothing here parses or checks it.
     */
    private String color;
    /**
     * Stays 0 until setSize is called.
     */
    private int size;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
