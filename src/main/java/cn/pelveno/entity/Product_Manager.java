/*
 * Serializable bean describing one goods item: id, type, name, image, URL and supply-channel
 * strings, several price strings, a nested Supply and a list of Group entries. The sale price
 * range, purchase price and suggested price appear both here and in Supply, and nothing in this
 * class keeps the two copies in step, so a caller setting one must set the other itself. Every
 * field is stored and returned as given, with no parsing or validation.
 */
package cn.pelveno.entity;

import java.io.Serializable;
import java.util.List;

public class Product_Manager implements Serializable {
    private String goods_id;
    private String itemType;
    private String itemName;
    private String itemPortrait;//商品图片
    /**
     * itemPrice and itemStore are Strings, so amounts and stock counts are neither parsed nor
     * range-checked here.
     */
    private String itemPrice;
    private String itemStore;
    private String itemUrl;//商品URL
    private String itemType1;//商品分类
    private String item_supply;//货源渠道
    /**
     * These four price fields mirror the ones in Supply under different names, for example
     * sale_price_min here and getSale_price_min there.
     */
    private String purchasePrice;
    private String suggestPrice;
    /**
     * The sale range is two separate strings; nothing enforces min at or below max.
     */
    private String sale_price_min;
    private String sale_price_max;

    /**
     * Java serialization of this object also writes supply, which implements Serializable, and the
     * group list, whose list and elements must be serializable too or writing throws.
     */
    private Supply supply;

    private List<Group> group;
    /**
     * Kept as a String like the other amounts, so a total such as "100" is never turned into a
     * number here.
     */
    private String total;//供货总量

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public Supply getSupply() {
        return supply;
    }

    public void setSupply(Supply supply) {
        this.supply = supply;
    }

    public List<Group> getGroup() {
        return group;
    }

    public void setGroup(List<Group> group) {
        this.group = group;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemPortrait() {
        return itemPortrait;
    }

    public void setItemPortrait(String itemPortrait) {
        this.itemPortrait = itemPortrait;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getItemStore() {
        return itemStore;
    }

    public void setItemStore(String itemStore) {
        this.itemStore = itemStore;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public String getItemType1() {
        return itemType1;
    }

    public void setItemType1(String itemType1) {
        this.itemType1 = itemType1;
    }

    public String getItem_supply() {
        return item_supply;
    }

    public void setItem_supply(String item_supply) {
        this.item_supply = item_supply;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getSuggestPrice() {
        return suggestPrice;
    }

    public void setSuggestPrice(String suggestPrice) {
        this.suggestPrice = suggestPrice;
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
}
