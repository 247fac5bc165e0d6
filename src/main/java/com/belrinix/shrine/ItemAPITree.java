package com.belrinix.shrine;

import java.util.ArrayList;

/**
 * One item tree: the root's drawable, a title such as "Cudgel Tree", and its items, root first.
 * GodDrawer hands over its own list, so the tree shares it rather than copying it.
 */
public class ItemAPITree {

    private int image;
    private String name;
    private ArrayList<ItemAPI> items;

    public ItemAPITree(int image, String name, ArrayList<ItemAPI> items) {
        this.image = image;
        this.name = name;
        this.items = items;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ItemAPI> getItems() {
        return items;
    }
}
