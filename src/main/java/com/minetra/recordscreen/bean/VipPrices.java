package com.minetra.recordscreen.bean;

import java.io.Serializable;
import java.util.List;

/**
 * VIP price list: {"Code":200,"Msg":"...","Detail":[{goodsId, goodsName, price, priceNow, ...}]}.
 */
public class VipPrices implements Serializable {
    private int Code;

    private List<Prices> Detail;

    public int getCode() {
        return Code;
    }

    public List<Prices> getDetail() {
        return Detail;
    }

    public static class Prices implements Serializable {
        private String goodsId;
        private String goodsName;
        private double price;
        private double priceNow;
        private String discountDescription;
        private int vipDays;

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public double getPrice() {
            return price;
        }

        public double getPriceNow() {
            return priceNow;
        }

        public String getDiscountDescription() {
            return discountDescription;
        }

        public int getVipDays() {
            return vipDays;
        }
    }
}
