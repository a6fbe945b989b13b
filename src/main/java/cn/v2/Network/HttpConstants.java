/*
 * Holds the server addresses the app calls, as string constants. Four of them are absolute
 * addresses: the API base, the payment page, the image host and the image upload endpoint. All the
 * others are relative `index.php` routes that carry no host. Each relative route picks the
 * server-side handler through its query string. Two routing styles appear side by side: one is
 * `s=Module/controller/action` and the other is separate `g`, `m` and `a` parameters. Some entries
 * mix the two styles. Each string has to be kept exactly as written for the endpoint it names.
 */
package cn.v2.Network;

public class HttpConstants {
    /**
     * The trailing slash matters when a relative route below is resolved against this value.
     * Standard URL resolution keeps the final `weshop/` segment only because it ends in a slash.
     */
    public static final String SERVER_URL_BASE = "https://api.shop.example/weshop/";
    /**
     * This address already carries a query string. Any extra query parameters are therefore
     * appended after it with `&` rather than starting a new `?`.
     */
    public static final String PAY = "https://api.shop.example/unipay/orderpay.php?method=payorder";//客户端支付跳转地址

    /**
     * This is a host with no path and no trailing slash. Anything joined onto it by concatenation
     * has to supply its own leading `/`.
     */
    public static final String SERVER_URL_IMG = "https://api.shop.example";

    /**
     * This address is absolute, so it goes to the admin path as written and is not resolved
     * against the base above.
     */
    public static final String UPLOAD_IMAGES = "https://api.shop.example/webadmin/index.php?s=/Admin/Customer/upload_files";//上传图片

    /**
     * The relative routes from here on start without a `/`. When resolved against the base they
     * land under its path, whereas a leading slash would drop the `weshop/` segment.
     */
    public static final String GET_URL_ARRAY = "index.php?g=Newshop&m=Protocol&a=all_protocol_url";//获取关于的html地址组接口
    /**
     * This entry uses the `s=` form, where module, controller and action are packed into one
     * parameter. The neighbouring entries spell them out as `g`, `m` and `a` instead.
     */
    public static final String BANK_ACCOUNT_STATUS = "index.php?s=AppInterface/income/getAccountStatus";//获取银行账户状态
    public static final String SET_GR_BANK_ACCOUNT = "index.php?g=AppInterface&m=Income&a=setAccount";//设置商家银行账号-个人
    public static final String SET_QY_BANK_ACCOUNT = "index.php?g=AppInterface&m=Income&a=setCompanyAccount";//设置商家银行账号-企业
    public static final String INCOME_RECORD = "index.php?g=AppInterface&m=MyIncome&a=bankInoutPageList";//收支记录列表
    /**
     * This entry combines `s=` with separate `m` and `a` parameters. The exact parameter set is
     * whatever the server accepts for this route, so it should be copied unchanged.
     */
    public static final String ADDRESS_LIST = "index.php?s=AppInterface&m=MyIncome&a=getareas";//地址列表
    public static final String INCOME_DEPOSIT_PATH = "index.php?g=AppInterface&m=MyIncome&a=getBankWithdrawalList";//提现列表
    public static final String DEPOSIT_DETAILS_PATH = "index.php?g=AppInterface&m=MyIncome&a=getBankWithdrawalDetail";//提现详情
    public static final String GET_VERIFICATION_CODE = "index.php?g=AppInterface&m=Shop&a=sendSms";//获取验证码
    public static final String PHONE_REPLACE = "index.php?g=AppInterface&m=Shop&a=changePhone";//手机更换
    public static final String LOGIN = "index.php?g=AppInterface&m=Shop&a=login";//登录
    public static final String CANCEL_BOSS_DIS="index.php?g=AppInterface&m=supply&a=cancelReleaseItem";//我是boss取消分销
    public static final String CANCEL_DIS="index.php?s=AppInterface/Retail/cancelRetail";//代理商取消分销
    public static final String AGENT_INFO_PHONE = "index.php?g=AppInterface&m=supplyV2&a=getParent";//根据手机号获取上级代理商信息
    public static final String AGENT_SELT_INFO = "index.php?s=AppInterface/ShopAccount/getShopSupply";//代理商获取自己的信息

    public static final String PUSH_MSG = "index.php?g=AppInterface&m=PushMessage&a=getMsg";//推送消息
    public static final String PAYMENT_GOODS_DETAILS = "index.php?s=AppInterface/ShopAccount/getShopAccount";//货款记录

    public static final String BINDING_AGENT = "index.php?g=Newshop&m=AgentAuthorization&a=get_superior";//重新绑定代理商
    public static final String IM_AUTO_REPLY_TEXT = "index.php?g=Newshop&m=CustomerReply&a=index";//IM自动回复
    /**
     * Here the leading slash sits inside the query value, not in the path. It has no effect on how
     * the route resolves against the base.
     */
    public static final String SEARCH_STORE = "index.php?s=/AppInterface/Shop/search";//搜索店铺
    public static final String APPLY_CONTRACT = "index.php?g=AppInterface&m=retail&a=applyContract";//上传合同申请
    public static final String CAN_DIS = "index.php?g=AppInterface&m=retail&a=supplyItemList";//可分销商品
    public static final String SHARE_GOODS_POSTER = "index.php?g=Newshop&m=Poster&a=share_poster";//分享商品海报
    public static final String APPLY_GOODS = "index.php?g=AppInterface&m=retail&a=retailItem";//申请商品接口
    public static final String CLASSIFY_LIST = "index.php?g=AppInterface&m=Item&a=getCatalogList";//商品分类列表

    public static final String UPLOAD_GOODS = "index.php?g=AppInterface&m=Item&a=addItem";//上传商品
    public static final String EDIT_GOODS = "index.php?g=AppInterface&m=Item&a=editItem";//编辑商品
    public static final String DETAIL_GOODS = "index.php?s=AppInterface&m=Item&a=itemDetail";//商品详情
    public static final String DIS_GOODS = "index.php?g=AppInterface&m=supply&a=supplyItemList";//分销商品
    public static final String DIS_APPLY = "index.php?g=AppInterface&m=supply&a=retailApplyList";//分销申请列表
    public static final String SET_DIS_GOODS = "index.php?g=AppInterface&m=supply&a=setSupplyItem";//添加商品到代理商后台
    public static final String DISPOSE_DIS="index.php?g=AppInterface&m=supply&a=dealRetailApply";//处理分销申请
    public static final String DELETE_GOODS = "index.php?s=AppInterface&m=Item&a=deleteItem";//删除商品
    public static final String UP_AND_DOWN = "index.php?s=AppInterface&m=Item&a=setOnSale";//商品上下架
    public static final String ALL_SET_ONSALE = "index.php?s=AppInterface&m=Item&a=allSetOnSale";//全部上下架
    /**
     * The `retailV2` handler name is part of the route string itself. Switching handlers means
     * changing this constant, not a call site.
     */
    public static final String SUPLIST = "index.php?g=AppInterface&m=retailV2&a=supplyList";//获取 supplyList 供应链店铺列表
    public static final String GOODS_MANAGER="index.php?g=AppInterface&m=item&a=itemList";//商品列表
    public static final String ADD_COLLECTION_STORE="index.php?s=/AppInterface/Shop/addFavoriteShop";//添加收藏
    public static final String COLLECTION_STORE_LIST="index.php?s=/AppInterface/Shop/favoriteShops";//收藏列表
    public static final String DEL_COLLECTION_STORE="index.php?s=/AppInterface/Shop/delFavoriteShop";//取消收藏接口
    public static final String APPLY_FOR_SUPPLY="index.php?s=AppInterface&m=SupplyV2&a=applyForSupply";//申请供应商

    public static final String UPDATE_STORE = "index.php?s=AppInterface&m=Item&a=updateStore";//修改编辑商品编号
    /**
     * This route uses the `Newshop` group, like the protocol, poster, reply and agent-binding
     * entries above. All the other relative routes address `AppInterface`.
     */
    public static final String CANCEL_ACCOUNT = "index.php?g=Newshop&m=Cancellation&a=cancellation";//注销账号接口

}
