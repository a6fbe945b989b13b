package cn.v2.analysis;

public class CanDisItem1 {

    /**
     * itemName : 测试商品
     * id : 7
     * shopId : 9993
     * purchasePrice : 500.00
     * itemUrl :
     * itemPrice : 600.00
     * itemType : 0
     * isOnSale : true
     * itemSaleNum : 0
     * itemStore : 100
     * itemNo :
     * createTime : 1480317737000
     * itemPortrait :
     * shop_name : cheshi01
     * oneState : true
     * supply_item_type : 0
     */

    public String itemName;
    public String id;
    public String shopId;
    public String purchasePrice;
    public String itemUrl;
    public String itemPrice;
    public String itemType;
    public boolean isOnSale;
    public String itemSaleNum;
    public int itemStore;
    public String itemNo;
    public long createTime;
    public String itemPortrait;
    public String shop_name;
    public boolean oneState;
    public int supply_item_type;
}
