/*
 * Mutable, non-Serializable bean for a shop entry: id, num, nickname and URL strings plus a list
 * of HisShop_Product items, each stored and returned directly.
 */
package cn.pelveno.entity;

import java.util.List;

public class HisShop {
    private String id;
    /**
     * num is a String, so any numeric meaning is left to callers; nothing here parses or validates
     * it.
     */
    private String num;
    private String shop_nickname;
    private String shop_url;
    /**
     * The item list is held by reference, not copied, and stays null until setItem is called.
     */
    private List<HisShop_Product> item;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShop_nickname() {
        return shop_nickname;
    }

    public void setShop_nickname(String shop_nickname) {
        this.shop_nickname = shop_nickname;
    }

    public List<HisShop_Product> getItem() {
        return item;
    }

    public void setItem(List<HisShop_Product> item) {
        this.item = item;
    }

    public String getShop_url() {
        return shop_url;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }
}
