/*
 * One size option in the size list. Everything except isChecked is read-only, so the selection
 * flag is the only field code outside can change.
 */
package com.lanvador.wtzjzxj.bean.size;

import java.io.Serializable;

/**
 * A photo size. width and height are in pixels; isChecked 1 marks the selected row.
 */
public class SelectSizeBean implements Serializable {

    private int id;
    private String name;
    private String instruction;
    /**
     * printSize, price and name are display Strings; only width and height are numeric.
     */
    private String printSize;
    private int width;
    private int height;
    private String icon;
    /**
     * price is a String taken as given; nothing here does arithmetic on it.
     */
    private String price;
    private boolean canSelectColorMeal;
    /**
     * Only 1 counts as selected; 0 and any other value mean unselected.
     */
    private int isChecked;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getPrintSize() {
        return printSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getIcon() {
        return icon;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }
}
