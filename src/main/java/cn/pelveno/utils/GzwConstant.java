/*
 * Holds the server endpoint URLs the app calls, as public string constants with no logic. Most
 * address index.php with a query of the form g=AppInterface&m=<module>&a=<action>, while
 * CANCEL_DIS and the three message constants use s=AppInterface/<Module>/<action> routing instead.
 * Module names vary in case (Shop, supply, Supply, supplyV2), and each URL is sent as written, so
 * keep the spelling exactly as it stands. CAN_DIS and DIS_GOODS share the action supplyItemList
 * and differ only in module (retail vs supply), while CANCEL_GOODS and APPLY_GOODS hold the
 * identical URL.
 */
package cn.pelveno.utils;

/**
 * Every member is a static final String initialized from a literal, so the compiler inlines the
 * values into calling classes; after changing one, recompile its callers or they keep the old URL.
 */
public class GzwConstant {
	
	/**
	 * Common prefix of every other URL here, yet none is built from it: each repeats the prefix as
	 * a literal, so moving the server means editing every constant, not just this one.
	 */
	public static final String XG_PATH = "https://api.shop.example/weshop";//服务器地址
	
	//注册接口路径
	public static final String REGISTER_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=register";
	//发送验证码接口路径
	public static final String AUTH_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=sendSms";
	//判断是否设置密码接口的路径
	public static final String ISSET_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=isSetPasswd";
	//设置密码接口的路径
	public static final String PASSWORD_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=changePasswd";
	//登录接口的路径
	public static final String LOGIN_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=login";
	//首次登录接口的路径
	public static final String LOGIN_FIRST = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=login_first";
	//忘记密码的路径
	public static final String FORGET_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=findPasswd";
	//个人收入接口的路径
	public static final String GET_MYINCOME_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=myIncomePage";
	//是否设置提现密码的路径
	public static final String IS_TIXIAN_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Income&a=validBankPasswd";
	//设置提现密码的路径
	public static final String SET_TIXIAN_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Income&a=setBankPasswd";
	//找回提现密码接口的路径
	public static final String TX_FORGET_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Income&a=findBankPasswd";
	//修改提现密码接口的路径
	public static final String TX_PASSWORD_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Income&a=updateBankPasswd";
	//提现接口的路径
	public static final String TIXIAN_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankWithdrawal";
	//用户反馈接口的路径
	public static final String FEEDBACK_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=feedBack";
	//账户退出接口的路径
	public static final String EXIT_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=logout";
	//商家详情
	public static final String MY_DATA = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=getShopDetail";
	//是否设置个人收款账户接口的路径
	public static final String ISGR_ACCOUNT_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Income&a=isSetBankAccount";
	//是否设置银行企业账户的路径
	public static final String ISQY_ACCOUNT_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Income&a=isSetCompanyAccount";
	//设置个人账户的路径
	public static final String GR_ACCOUNT_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Income&a=setAccount1";
	//设置银行企业账户的路径
	public static final String QY_ACCOUNT_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Income&a=setCompanyAccount1";
	//获取我的银行账户的路径
	public static final String GET_BANK_INFOR_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getShopBankInfo";
	//子账户入账记录的路径
	public static final String INCOME_RECORD_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankInoutPageList";
	//子账户入账详情列表路径
	public static final String RECORD_DETAILS_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankInoutDetail";
	//获取可提现信息的路径
	public static final String CAN_DEPOSIT_PATH = "https://api.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getBankWithdrawal";
	//代销管理商品列表的路径
	public static final String DIS_GOODS = "https://api.shop.example/weshop/index.php?g=AppInterface&m=supply&a=supplyItemList";
	//可代销商品列表
	public static final String CAN_DIS = "https://api.shop.example/weshop/index.php?g=AppInterface&m=retail&a=supplyItemList";
	//取消代销
	public static final String CANCEL_DIS = "https://api.shop.example/weshop/index.php?s=AppInterface/Retail/cancelRetail";
	//设置商品代销
	public static final String SET_DIS_GOODS = "https://api.shop.example/weshop/index.php?g=AppInterface&m=supply&a=setSupplyItem";
	//取消商品代销
	public static final String CANCEL_GOODS = "https://api.shop.example/weshop/index.php?g=AppInterface&m=retail&a=retailItem";
	//编辑商品代销详情
	public static final String EDIT_GOODS = "https://api.shop.example/weshop/index.php?g=AppInterface&m=item&a=itemDetail";
	//商品代销申请列表
	public static final String DIS_APPLY = "https://api.shop.example/weshop/index.php?g=AppInterface&m=supply&a=retailApplyList";
	//进货列表
	public static final String SUPLIST = "https://api.shop.example/weshop/index.php?g=AppInterface&m=retail&a=supplyList";
	//处理代销申请
	public static final String DISPOSE_DIS = "https://api.shop.example/weshop/index.php?g=AppInterface&m=supply&a=dealRetailApply";
	//授权的商店管理
	public static final String DIS_CONTECT = "https://api.shop.example/weshop/index.php?g=AppInterface&m=retail&a=submitRetailInfo";
	//代销申请授权联系人
	public static final String SHOW_DIS_CONTECT = "https://api.shop.example/weshop/index.php?g=AppInterface&m=retail&a=getRetailInfo";
	//解除代销双方的链接
	public static final String CANCEL_boss_dis = "https://api.shop.example/weshop/index.php?g=AppInterface&m=supply&a=cancelReleaseItem";
	//商品分组管理
	public static final String GOODS_GROUP = "https://api.shop.example/weshop/index.php?g=AppInterface&m=group&a=getGroupList";
	//所有商品管理
	public static final String ALL_GOODS = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Commission&a=getItemList";
	//商品佣金设置
	public static final String SET_DIVIDE = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Commission&a=setCommissionRatio";
	//取消商品佣金设置
	public static final String CANCEL_DIVIDE = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Commission&a=cancelCommissionRatio";
	//获取商品佣金
	public static final String COMMISSION = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Commission&a=getCommissionItemList";
	//申请成为供货商
	public static final String APPLY_SUP = "https://api.shop.example/weshop/index.php?g=AppInterface&m=supply&a=applyForSupply1";
	//设置代销自动审核
	public static final String DIS_AUDIT = "https://api.shop.example/weshop/index.php?g=AppInterface&m=supply&a=setAutoVerify";
	//获取代销自动审核设置
	public static final String GET_EXAMINE = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Supply&a=getAutoVerify";
	//判断商家是否是供货商
	public static final String IS_SUPPLIER = "https://api.shop.example/weshop/index.php?g=AppInterface&m=supplyV2&a=checkSupply";
	/**
	 * The only lower-case constant name; it points at action test1 of the supply module and
	 * carries no label.
	 */
	public static final String test = "https://api.shop.example/weshop/index.php?g=AppInterface&m=supply&a=test1";
	//代销商品
	public static final String APPLY_GOODS = "https://api.shop.example/weshop/index.php?g=AppInterface&m=retail&a=retailItem";
	//供货商跟我联系
	public static final String COOPERATION = "https://api.shop.example/weshop/index.php?g=AppInterface&m=retail&a=applyContract";
	//消息查看
	public static final String MYMESSAGE = "https://api.shop.example/weshop/index.php?s=/AppInterface/Message/index1";
		//改变状态
	public static final String CHANGEMESSAGE = "https://api.shop.example/weshop/index.php?s=/AppInterface/Message/change";
		//删除消息
	public static final String DELMESSAGE = "https://api.shop.example/weshop/index.php?s=/AppInterface/Message/delete";
		
   /**
    * 订单相关接口：修改订单、保存订单、关闭订单、订单提醒
    */
	public static final String URL_CHANGE_ORDER = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Order&a=update_order";
	/**
	 * Same Order module as URL_CHANGE_ORDER, but the action is saveorders rather than
	 * update_order.
	 */
	public static final String URL_CHANGE_ORDER_MUL = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Order&a=saveorders";
	public static final String URL_CLOSE_ORDER = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Order&a=closeOrder";
	/**
	 * The action value Remind starts with a capital letter, unlike the other actions in this
	 * group.
	 */
	public static final String URL_NOTICE_ORDER = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Order&a=Remind";
	
}
