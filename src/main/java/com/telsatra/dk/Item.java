/*
 * Holds one story: its full text, its title, a short preview for the list, read and favourite
 * flags and a numeric id, each a public field with a plain getter and setter.
 */
package com.telsatra.dk;

public class Item {
    public String ItemText;
    public int ItemId;
    public String ItemTitle;
    public boolean isReaded;
    public boolean isFav;
    public String ItemShortText;


    public String getItemShortText() {
        return ItemShortText;
    }

    public void setItemShortText(String itemShortText) {
        ItemShortText = itemShortText;
    }

    /**
     * Sets every field except ItemId, which stays 0 unless setItemId is called; note the argument
     * order is isFav, then isReaded.
     */
    public Item(String itemText, String itemTitle, boolean isFav,
                boolean isReaded,
                String shortText) {
        ItemText = itemText;
        ItemTitle = itemTitle;
        this.isFav = isFav;
        this.isReaded = isReaded;
        this.ItemShortText=shortText;
    }

    public int getItemId() {
        return ItemId;
    }

    public void setItemId(int itemId) {
        ItemId = itemId;
    }

    public String getItemTitle() {
        return ItemTitle;
    }

    public void setItemTitle(String itemTitle) {
        ItemTitle = itemTitle;
    }

    public boolean isReaded() {
        return isReaded;
    }

    public void setReaded(boolean readed) {
        isReaded = readed;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    /**
     * Leaves the strings null, the flags false and the id 0.
     */
    public Item(){

    }
    public String getItemText() {
        return ItemText;
    }

    public void setItemText(String itemText) {
        ItemText = itemText;
    }
}
