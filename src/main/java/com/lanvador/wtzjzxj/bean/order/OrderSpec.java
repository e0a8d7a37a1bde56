/*
 * Read-only size details shared by orders and preview answers: name, instruction text and the
 * colour-package flag, which is false unless the data sets it.
 */
package com.lanvador.wtzjzxj.bean.order;

import java.io.Serializable;

/**
 * The photo size of an order or of a preview. canSelectColorMeal marks a colour package, whose
 * photos can be ordered all together.
 */
public class OrderSpec implements Serializable {

    private String name;
    private String instruction;
    private boolean canSelectColorMeal;

    public String getName() {
        return name;
    }

    public String getInstruction() {
        return instruction;
    }

    public boolean isCanSelectColorMeal() {
        return canSelectColorMeal;
    }
}
