/*
 * Describes one card in a tab's recommendation grid. It holds the card's placement (column and row
 * offsets plus their spans), the base cell size and margins, and what the card shows (picture,
 * titles and descriptions), along with an ActionItem and CardData. equals and hashCode look only
 * at the four placement values, so two cards in the same slot count as the same item whatever they
 * show. isValid checks that the slot fits inside a grid of a given size. clone uses Object.clone,
 * which copies the primitives and shares every object reference.
 */
package com.obnoro.tvbrowser.bean;

import com.obnoro.tvbrowser.action.ActionItem;

import java.io.Serializable;

/**
 * 通过json加载到推荐模块（cardView）中，单个cardView在推荐模块中的上下左右位置坐标，样式
 */
public class GridItem implements Serializable , Cloneable {
    /**
     * Grid size stored on the item through setters. isValid does not read these; it takes the grid
     * size as arguments.
     */
    private int totalColumn;
    private int totalRow;

    private int baseWidth;      //每个卡片的横向宽度
    private int baseHeight;     //每个卡片的纵向高度

    private int column;         //横向位置，坐标平移量
    private int columnSpec;     //横向跨度，order size
    private int row;            //纵向位置，坐标平移量
    private int rowSpec;        //纵向跨度，order size

    /**
     * -1 means no index has been assigned. Only the three-argument constructor and setIndex change
     * it.
     */
    private int mIndex = -1;    //cardView宫格的index

    private int borderRadius = 0;   //图片上的角圆化

    /**
     * Unlike the String fields below, type has no default, so getType returns null until setType
     * is called.
     */
    private String type;

    /**
     * These default to "", so their getters return an empty string rather than null unless null is
     * passed in. desc1 and desc2 have no setter in this class, so here they keep "".
     */
    private String pic = "";            //Item的图片地址
    private String title = "";          //Item的图片标题
    private String subtype = "";        //Item的图片下标题
    private String url = "";
    private String description = "";
    private String desc1 = "";
    private String desc2 = "";

    private int horizontalMargin;
    private int verticalMargin;
    private boolean isRadius;           //Item是否有角圆化
    private boolean isRec;              //是否为推荐位的图片
    private boolean dynamic;            //是否为动态推荐位图片
    private float heightWidthRatio;     //高度比宽度

    private ActionItem actionItem;
    private CardData cardData;

    public GridItem() {
    }

    /**
     * Leaves mIndex at -1 and the base size, margins and ratio at 0.
     */
    public GridItem(int column, int columnSpec, int row, int rowSpec, String pic,
                    String title, String subtype, String description) {
        this.column = column;
        this.columnSpec = columnSpec;
        this.row = row;
        this.rowSpec = rowSpec;
        this.pic = pic;
        this.title = title;
        this.subtype = subtype;
        this.description = description;
    }

    /**
     * Leaves both spans at 0. isValid accepts a zero span, for example column 4 with span 0 in a
     * 4-column grid (4 + 0 <= 4).
     */
    public GridItem(int index, int row, int column) {
        this.mIndex = index;
        this.row = row;
        this.column = column;
    }


    /**
     * A shallow copy: the clone and the original share pic, title, actionItem and cardData.
     * Because the class implements Cloneable, the exception is not thrown here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }//重写父类中的clone

    /**
     * Only column, columnSpec, row and rowSpec are compared, so in a HashSet or as a map key two
     * cards in the same slot with different pictures collapse into one entry. Null gives false.
     * The non-GridItem branch calls Object.equals, an identity check, which is also false because
     * o cannot be this object.
     */
    @Override
    public boolean equals(Object o) {
        boolean flag = false;
        if (o != null) {
            if (o instanceof GridItem) {
                GridItem item = (GridItem) o;
                if (this.column == item.column && this.columnSpec == item.columnSpec
                        && this.row == item.row && this.rowSpec == item.rowSpec) {
                    flag = true;
                }
            } else {
                flag = super.equals(o);
            }
        }
        return flag;
    }

    /**
     * Built from the same four fields as equals, so equal items hash equally. For example, column
     * 1, columnSpec 2, row 0, rowSpec 1 gives ((1*31+2)*31+0)*31+1 = 31714.
     */
    @Override
    public int hashCode() {
        return ((column * 31 + columnSpec) * 31 + row) * 31 + rowSpec;
    }

    public CardData getCardData() {
        return cardData;
    }

    public void setCardData(CardData cardData) {
        this.cardData = cardData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }


    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getColumnSpec() {
        return columnSpec;
    }

    public void setColumnSpec(int columnSpec) {
        this.columnSpec = columnSpec;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getRowSpec() {
        return rowSpec;
    }

    public void setRowSpec(int rowSpec) {
        this.rowSpec = rowSpec;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public String getSubType() {
        return subtype;
    }

    public void setSubType(String subType) {
        this.subtype = subType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDesc1() {
        return desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public int getBaseWidth() {
        return baseWidth;
    }

    public void setBaseWidth(int baseWidth) {
        this.baseWidth = baseWidth;
    }

    public int getBaseHeight() {
        return baseHeight;
    }

    public void setBaseHeight(int baseHeight) {
        this.baseHeight = baseHeight;
    }

    public boolean isRadius() {
        return isRadius;
    }

    public int getTotalColumn() {
        return totalColumn;
    }

    public void setTotalColumn(int totalColumn) {
        this.totalColumn = totalColumn;
    }

    public int getTotalRow() {
        return totalRow;
    }

    public void setTotalRow(int totalRow) {
        this.totalRow = totalRow;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ActionItem getActionItem() {
        return actionItem;
    }

    public void setActionItem(ActionItem actionItem) {
        this.actionItem = actionItem;
    }

    /**
     * Requires non-negative offsets and spans, a positive grid size, and the card's far edges
     * inside the grid. With tabColumn 4, column 2 and span 2 pass (4 <= 4), but column 3 and span
     * 2 fail (5 > 4). With tabRow 0 every item fails.
     */
    public boolean isValid(int tabColumn, int tabRow) {
        return this.column >= 0 && this.columnSpec >= 0 && this.row >= 0 && this.rowSpec >= 0 &&
                tabColumn > 0 && tabRow > 0 && this.column + this.columnSpec <= tabColumn
                && this.row + this.rowSpec <= tabRow;
    }

    public boolean isRec() {
        return isRec;
    }

    public void setRec(boolean rec) {
        isRec = rec;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    public void setHeightWidthRatio(float heightWidthRatio) {
        this.heightWidthRatio = heightWidthRatio;
    }

    public float getHeightWidthRatio() {
        return heightWidthRatio;
    }

    public int getHorizontalMargin() {
        return horizontalMargin;
    }

    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
    }

    public int getVerticalMargin() {
        return verticalMargin;
    }

    public void setVerticalMargin(int verticalMargin) {
        this.verticalMargin = verticalMargin;
    }

    public int getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Leaves out horizontalMargin, verticalMargin, heightWidthRatio and cardData.
     */
    @Override
    public String toString() {
        return "GridItem{" +
                "totalColumn=" + totalColumn +
                ", totalRow=" + totalRow +
                ", baseWidth=" + baseWidth +
                ", baseHeight=" + baseHeight +
                ", column=" + column +
                ", columnSpec=" + columnSpec +
                ", row=" + row +
                ", rowSpec=" + rowSpec +
                ", mIndex=" + mIndex +
                ", borderRadius=" + borderRadius +
                ", type=" + type +
                ", pic='" + pic + '\'' +
                ", title='" + title + '\'' +
                ", subtype='" + subtype + '\'' +
                ", url='" + url + '\'' +
                ", description='" + description + '\'' +
                ", desc1='" + desc1 + '\'' +
                ", desc2='" + desc2 + '\'' +
                ", isRadius=" + isRadius +
                ", isRec=" + isRec +
                ", dynamic=" + dynamic +
                ", actionItem=" + actionItem +
                '}';
    }
}
