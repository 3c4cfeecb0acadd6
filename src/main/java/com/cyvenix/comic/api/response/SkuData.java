/*
 * Holds a list of Sku items together with a subsDesc string. The list starts empty, so getSkus
 * returns an empty list rather than null until another list is set.
 */
package com.cyvenix.comic.api.response;

import java.util.ArrayList;
import java.util.List;

public class SkuData {
    private List<Sku> skus;
    private String subsDesc;

    public SkuData() {
        skus = new ArrayList<>();
    }

    public List<Sku> getSkus() {
        return skus;
    }

    public String getSubsDesc() {
        return subsDesc;
    }

    public void setSkus(List<Sku> skus) {
        this.skus = skus;
    }

    public void setSubsDesc(String subsDesc) {
        this.subsDesc = subsDesc;
    }
}
