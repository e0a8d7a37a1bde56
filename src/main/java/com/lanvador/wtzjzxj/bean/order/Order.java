/*
 * A read-only record of an order that covers both kinds: the shared fields, the spec and photos,
 * and for print orders the count, prices, recipient address and express tracking. Amounts, prices
 * and times are Strings, so nothing here parses or formats them; only expireUtc is numeric.
 */
package com.lanvador.wtzjzxj.bean.order;

import com.lanvador.wtzjzxj.bean.picture.FkPhotosBean;
import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoBean;

import java.io.Serializable;
import java.util.List;

/**
 * An order. status: 0 closed, 10 awaiting payment, 20 paid, 21 awaiting shipment, 22 shipped,
 * 24 done, 30 refunded. type: 1 electronic, 2 print. expireUtc is the expiry in epoch ms.
 */
public class Order implements Serializable {

    private int id;
    private String orderNumber;
    /**
     * Compare this with the codes in the class doc; other values have no meaning here.
     */
    private int status;
    private int type;
    /**
     * This is a String kept apart from the numeric type; nothing here relates the two.
     */
    private String orderType;
    private String amount;
    private String refundAmount;
    private String createTime;
    private String payTime;
    private String refundTime;
    /**
     * This stays 0 when the data gives no expiry.
     */
    private long expireUtc;
    private OrderSpec spec;
    /**
     * previewPhotoBeanList holds the colour variants with their selection flags; photo holds the
     * plain images for the photo pager.
     */
    private List<PreviewPhotoBean> previewPhotoBeanList;
    private List<FkPhotosBean> photo;
    //打印订单
    private int printCount;
    /**
     * The price fields are Strings taken as given; nothing here sums them into amount.
     */
    private String firstPrintAmount;
    private String printAmount;
    private String expressPrice;
    /**
     * The recipient and address belong to the print-order group; for an electronic order nothing
     * here requires them to be set.
     */
    private String recipientsName;
    private String recipientsMobile;
    private String province;
    private String city;
    private String district;
    private String detailedAddress;
    private String expressCompany;
    private String expressNumber;

    public int getId() {
        return id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getAmount() {
        return amount;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getRefundTime() {
        return refundTime;
    }

    /**
     * This is epoch milliseconds, so comparing it with System.currentTimeMillis() gives the time
     * left before expiry.
     */
    public long getExpireUtc() {
        return expireUtc;
    }

    public OrderSpec getSpec() {
        return spec;
    }

    public List<PreviewPhotoBean> getPreviewPhotoBeanList() {
        return previewPhotoBeanList;
    }

    public List<FkPhotosBean> getPhoto() {
        return photo;
    }

    public int getPrintCount() {
        return printCount;
    }

    public String getFirstPrintAmount() {
        return firstPrintAmount;
    }

    public String getPrintAmount() {
        return printAmount;
    }

    public String getExpressPrice() {
        return expressPrice;
    }

    public String getRecipientsName() {
        return recipientsName;
    }

    public String getRecipientsMobile() {
        return recipientsMobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public String getExpressNumber() {
        return expressNumber;
    }
}
