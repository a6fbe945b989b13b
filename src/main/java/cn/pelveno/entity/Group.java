/*
 * A Serializable goods group with id, name, shop, list order, creation time and cid, plus four
 * price fields: maximum and minimum sale price, purchase price and suggested price. Every field is
 * a String stored exactly as given. The class has setters only and no getters.
 */
package cn.pelveno.entity;

import java.io.Serializable;

/**
 * A goods group of the supply goods list, with its price range.
 */
public class Group implements Serializable {
    private String id;
    private String name;
    private String shop_id;
    private String listorder;
    private String create_time;
    private String cid;
    /**
     * Prices stay strings: nothing here parses or checks them, so "12.50" and "" are stored alike.
     */
    private String sale_price_max;
    private String purchase_price;
    private String sale_price_min;
    private String suggest_price;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setListorder(String listorder) {
        this.listorder = listorder;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setSale_price_max(String sale_price_max) {
        this.sale_price_max = sale_price_max;
    }

    public void setPurchase_price(String purchase_price) {
        this.purchase_price = purchase_price;
    }

    public void setSale_price_min(String sale_price_min) {
        this.sale_price_min = sale_price_min;
    }

    public void setSuggest_price(String suggest_price) {
        this.suggest_price = suggest_price;
    }
}
