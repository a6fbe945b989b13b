/*
 * Holds one goods record in flat public fields, with prices as floats and createTime as a string,
 * whereas CanDisItem1 keeps prices as strings and createTime as a long.
 */
package cn.v2.analysis;

public class DisGoodsData {
    public int item_supply;
    public float sale_price_max;
    public float sale_price_min;
    public int retailing;
    public int id;
    public String itemName;
    public String itemUrl;
    public float purchasePrice;
    public float itemPrice;
    public float suggestPrice;
    public int itemType;
    public boolean isOnSale;
    public int itemStore;
    public String itemPortrait;
    public String createTime;
    public int itemType1;
    public int itemSaleNum;
    public int shopId;
    public String shopName;
}
