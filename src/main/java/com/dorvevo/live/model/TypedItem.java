package com.dorvevo.live.model;

/**
 * An entry of the featured list. The item type is the server's "viewtype", which picks the holder
 * that shows the entry (HolderFactory); each implementation returns its own fixed type.
 */
public interface TypedItem {

    int getItemType();
}
