/*
 * The read-only answer to an upload, pairing the photo list (one entry per background colour) with
 * the OrderSpec that gives their size.
 */
package com.lanvador.wtzjzxj.bean.preview;

import com.lanvador.wtzjzxj.bean.order.OrderSpec;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of a photo upload: the photo on each background colour and its size.
 */
public class PreviewPhotoListBean implements Serializable {

    private List<PreviewPhotoBean> photoList;
    private OrderSpec spec;

    public List<PreviewPhotoBean> getPhotoList() {
        return photoList;
    }

    public OrderSpec getSpec() {
        return spec;
    }
}
