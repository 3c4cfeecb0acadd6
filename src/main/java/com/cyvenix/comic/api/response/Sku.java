package com.cyvenix.comic.api.response;

/**
 * Purchasable item record holding an ID, name, price, original price and subscript. All are kept
 * as strings, so no price arithmetic happens in this class.
 */
public class Sku {
    private String skuId;
    private String skuName;
    private String price;
    private String originalPrice;
    private String subscript;

    public String getSkuId() {
        return skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getSubscript() {
        return subscript;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setSubscript(String subscript) {
        this.subscript = subscript;
    }
}
