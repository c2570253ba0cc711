/*
 * One tab of the home screen. It holds a title, a scene name and its GridItem cards, together with
 * the grid's column and row counts, base cell size, margins, height-to-width ratio, a type and a
 * flag for showing the title. Every field starts at Java's default (null, 0 or false) until a
 * setter runs. type, showTitle and heightWidthRatio have getters only.
 */
package com.obnoro.tvbrowser.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Tab implements Serializable {

    private String title;

    private String sceneName;

    /**
     * null until setItemList is called. An ArrayList of Serializable GridItems keeps the list
     * itself serializable with the tab.
     */
    private ArrayList <GridItem> itemList;

    /**
     * columnCount and rowCount give the grid size in cells. The card offsets and spans in GridItem
     * use the same cell units.
     */
    private int columnCount;
    private int rowCount;

    private int baseWidth;
    private int baseHeight;

    private String type;

    private boolean showTitle;

    private int verticalMargin;
    private float heightWidthRatio;
    private int horizontalMargin;

    /**
     * Returns the same list that is stored, not a copy, so adding or removing items here changes
     * the tab.
     */
    public ArrayList<GridItem> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<GridItem> itemList) {
        this.itemList = itemList;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getBaseWidth() {
        return baseWidth;
    }

    public int getBaseHeight() {
        return baseHeight;
    }

    public void setBaseWidth(int baseWidth) {
        this.baseWidth = baseWidth;
    }

    public void setBaseHeight(int baseHeight) {
        this.baseHeight = baseHeight;
    }

    public String getType() {
        return type;
    }

    /**
     * No setter exists, so this stays false unless the field is filled some other way.
     */
    public boolean isShowTitle() {
        return showTitle;
    }


    public int getHorizontalMargin() {
        return horizontalMargin;
    }

    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
    }

    /**
     * Getter only; the value stays 0.0 unless the field is written directly.
     */
    public float getHeightWidthRatio() {
        return heightWidthRatio;
    }

    public int getVerticalMargin() {
        return verticalMargin;
    }

    public void setVerticalMargin(int verticalMargin) {
        this.verticalMargin = verticalMargin;
    }

    /**
     * Printing itemList calls toString on every GridItem, so the output grows with the number of
     * cards. Margins and heightWidthRatio are left out.
     */
    @Override
    public String toString() {
        return "Tab{" +
                "columnCount=" + columnCount +
                ", rowCount=" + rowCount +
                ", baseWidth=" + baseWidth +
                ", baseHeight=" + baseHeight +
                ", title='" + title + '\'' +
                ", sceneName='" + sceneName + '\'' +
                ", itemList=" + itemList +
                ", type='" + type + '\'' +
                ", showTitle=" + showTitle +
                '}';
    }

}
