package cn.v2.analysis;

public class GoodsList1Item {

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
     * shopName : cheshi01
     * oneState : true  表示此商品已经推广
     */

    public String itemName;
    public int id;
    public int shopId;
    public float purchasePrice;
    public String itemUrl;
    public float itemPrice;
    public int itemType;
    public boolean isOnSale;
    public int itemSaleNum;
    public int itemStore;
    public String itemNo;
    public String createTime;
    public String itemPortrait;
    public String shopName;
    public boolean oneState;
    public int item_supply;//剩余分销商品数量
    public int retailing;//是否是代销：0为不是代销，其他：为分销的商品（值为你从分销商获得的佣金）仅供参考
    public float sale_price_min;//最小物品价格
    public float sale_price_max;//最大物品价格
    public String itemShoppingPrice;//返回本商品，用户可以得到的美家购物券的面额,用字符串拼接起来的可能面额值。 1|3 表示可能得到1元和3元
    public boolean isSupply;//true:供应商库房 false:正常自己的库房
    public float suggestPrice;//建议零售价
    public String applet_share_url;//小程序的分享连接
}
