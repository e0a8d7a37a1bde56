/*
 * Wraps the server's list of size options; getSpecList returns null if the data sent none.
 */
package com.lanvador.wtzjzxj.bean.size;

import java.io.Serializable;
import java.util.List;

public class SelectSizeListBean implements Serializable {

    private List<SelectSizeBean> specList;

    public List<SelectSizeBean> getSpecList() {
        return specList;
    }
}
