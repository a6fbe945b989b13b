/*
 * Serializable bean of four price strings, the sale price range plus purchase and suggested
 * prices, each with a direct getter and setter.
 */
package cn.pelveno.entity;

import java.io.Serializable;

public class Supply implements Serializable {
    /**
     * Min and max are separate strings; nothing here checks that min stays at or below max, or
     * that either parses as a number.
     */
    private String sale_price_min;
    private String sale_price_max;
    private String purchase_price;
    private String suggest_price;

    public String getPurchase_price() {
        return purchase_price;
    }

    public void setPurchase_price(String purchase_price) {
        this.purchase_price = purchase_price;
    }

    public String getSale_price_min() {
        return sale_price_min;
    }

    public void setSale_price_min(String sale_price_min) {
        this.sale_price_min = sale_price_min;
    }

    public String getSale_price_max() {
        return sale_price_max;
    }

    public void setSale_price_max(String sale_price_max) {
        this.sale_price_max = sale_price_max;
    }

    public String getSuggest_price() {
        return suggest_price;
    }

    public void setSuggest_price(String suggest_price) {
        this.suggest_price = suggest_price;
    }
}
