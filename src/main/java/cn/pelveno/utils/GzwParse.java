/*
 * Turns JSON response strings from the server into plain structures that the app's screens read.
 * Every method except getGoodList returns a list of HashMaps; getGoodList returns a Product entity
 * tree. Each method parses the top-level object and reads the integer result and the string msg,
 * and most then branch three ways. Result 1 with usable data copies selected fields under fixed
 * keys; result 1 with a missing or empty payload gives one map whose result is EMPTY; any other
 * result gives one map with the server's result and msg. Every map a list method builds carries
 * result and msg, so a caller can read both from the first entry whichever branch ran. On
 * JSONException most methods return null, while disGoodsParse and getGoodList return what they
 * hold at that point.
 */
package cn.pelveno.utils;

import android.util.Log;

import cn.pelveno.entity.Group;
import cn.pelveno.entity.Product;
import cn.pelveno.entity.Product_Manager;
import cn.pelveno.entity.Supply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The methods are all static, and the class keeps no state beyond the two constants, so nothing is
 * stored or created between calls.
 */
public class GzwParse
{
	/**
	 * Result code written in place of the server's 1 when the expected payload object or list is
	 * missing or empty, so a caller sees success without data as a value different from the
	 * success code.
	 */
	private static final int EMPTY = 10;
	/**
	 * User-facing message stored under msg together with EMPTY. It replaces whatever msg the
	 * server sent.
	 */
	private static final String EMPTY_MSG = "亲，没有找到相关数据!";
	
	////////////////////  1.获取验证码   ////////////////////
	public static List<Map<String, Object>> codeParse(String json)
	{
		// Builds a one-map list holding either the verification code with the server status, or
		// EMPTY with its message, or the server's own result and msg. Example:
		// {"result":1,"msg":"ok","data":{"code":"4821"}} gives [{code=4821, result=1, msg=ok}].
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		try
		{
			Map<String, Object> map = new HashMap<String, Object>();
			
			JSONObject object = new JSONObject(json);
			// optInt yields 0 when result is absent or not numeric, so such a response takes the
			// failure branch below and is reported with result 0.
			int result = object.optInt("result");
			
			String msg = object.optString("msg");
			if(result == 1)
			{
				// getJSONObject, unlike the optJSONObject used in the other methods, throws
				// JSONException when data is absent or not an object, so that case ends in the
				// catch with a null return instead of the EMPTY branch; the test below then only
				// catches an empty object.
				JSONObject data = object.getJSONObject("data");
				if(null == data || data.length() == 0)
				{
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}
				else
				{
					// getString throws when code is missing, so a non-empty data object without a
					// code also makes the method return null rather than a map.
					String code = data.getString("code");
					map.put("code", code);
					map.put("result", result);
					map.put("msg", msg);
				}
			}
			else
			{
				map.put("result", result);
				map.put("msg", msg);
			}
			
			// Added after the branches, so every path that does not throw returns a list of
			// exactly one map.
			list.add(map);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// Callers must check for null: malformed JSON or a missing required field discards the
			// whole response.
			return null;
		}
		return list;
	}
	
	
	////////////////////  2.验证账号密码  注册   ////////////////////
    public static List<Map<String, Object>> parse(String json)
	{
		// Status-only parse. Whatever the result, the list holds one map with just result and msg,
		// and no data field is read. Example: {"result":0,"msg":"wrong password"} gives
		// [{result=0, msg=wrong password}].
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		try
		{
			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject object = new JSONObject(json);
			int result = object.optInt("result");
			
			String msg = object.optString("msg");
			
			map.put("result", result);
			map.put("msg", msg);
			
			list.add(map);
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
		return list;
	}
	
    ////////////////////  3.获取供货商身份审核状态   ////////////////////
    public static List<Map<String, Object>> getExamineParse(String json)
   	{
   		// One-map parse that, on result 1 with a non-empty data object, adds supplyAuto as a
   		// string; optString turns a numeric value into its text and a missing key into an empty
   		// string.
   		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
   		try
   		{
   			Map<String, Object> map = new HashMap<String, Object>();
   			JSONObject object = new JSONObject(json);
   			
   			int result = object.optInt("result");
   			String msg = object.optString("msg");
   			
   			if(result == 1)
   			{
   				// optJSONObject returns null instead of throwing when data is missing or not an
   				// object, so that case lands in the EMPTY branch below rather than in the catch.
   				JSONObject data = object.optJSONObject("data");
				if(null == data || data.length() == 0)
				{
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}
   				else
   				{
   					String supplyAuto = data.optString("supplyAuto");
   					
   					map.put("result", result);
   					map.put("msg", msg);
   					map.put("supplyAuto", supplyAuto);
				}
   				
   			}
   			else
   			{
   				map.put("result", result);
   				map.put("msg", msg);
			}
   			
   			list.add(map);
   			
   		}
   		catch (JSONException e)
   		{
   			e.printStackTrace();
   			return null;
   		}
   		return list;
   	}
    
    ////////////////////  提现详情   ////////////////////
    
    public static List<Map<String, Object>> getDepositDetailsParse(String json)
   	{
   		// Flattens one withdrawal record, taken from data.bankWithdrawalInfo, into a single map,
   		// converting createTime through GzwUtils.getDateToString and storing the result under
   		// time.
   		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
   		try
   		{
   			Map<String, Object> map = new HashMap<String, Object>();
   			JSONObject object = new JSONObject(json);
   			
   			int result = object.optInt("result");
   			String msg = object.optString("msg");
   			
   			if(result == 1)
   			{
   				JSONObject data = object.optJSONObject("data");
				if(null == data || data.length() == 0)
				{
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}
   				else
   				{
   					// A non-empty data object must contain bankWithdrawalInfo as an object. The
   					// handler below catches only JSONException, so a null here leaves the method
   					// as a runtime exception instead of producing null.
   					JSONObject withdrawalInfo = data.optJSONObject("bankWithdrawalInfo");
   					String id = withdrawalInfo.optString("id");
   					String bankName = withdrawalInfo.optString("bankName");
   					String money = withdrawalInfo.optString("money");
   					String receiveName = withdrawalInfo.optString("receiveName");
   					String time = GzwUtils.getDateToString(withdrawalInfo.optString("createTime"));
   					
   					map.put("receiveName", receiveName);
   					map.put("bankName", bankName);
   					map.put("money", money);
   					map.put("time", time);
   					map.put("result", result);
   					map.put("msg", msg);
   					map.put("id", id);
				}
   			}
   			else
   			{
   				map.put("result", result);
   				map.put("msg", msg);
			}
   			
   			list.add(map);
   			
   		}
   		catch (JSONException e)
   		{
   			e.printStackTrace();
   			return null;
   		}
   		return list;
   	}
	
 ////////////////////  4.获取已提现金额-还没提现的金额   ////////////////////
    
    public static List<Map<String, Object>> getDepositParse(String json)
   	{
   		// Produces one map per entry of data.bankWithdrawalList, each repeating the account-wide
   		// totalWithdrawal under total_money along with result and msg, so any entry can supply the
   		// total. Example: two records and a totalWithdrawal of 300 give two maps, both with
   		// total_money=300.
   		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
   		try
   		{
   			Map<String, Object> map = new HashMap<String, Object>();
   			JSONObject object = new JSONObject(json);
   			
   			int result = object.optInt("result");
   			String msg = object.optString("msg");
   			Log.i("msg",msg);
   			if(result == 1 )
   			{
   				// On result 1 the response must carry a data object, because its fields are read
   				// straight away. What selects the EMPTY map is an empty or missing
   				// bankWithdrawalList, not an empty data object.
   				JSONObject data =object.optJSONObject("data");
   				String total_money = data.optString("totalWithdrawal");
   				// The total is read before the emptiness test but is stored only in the per-record
   				// maps, so when the list is empty the total does not reach the caller.
   				JSONArray dataList=data.optJSONArray("bankWithdrawalList");
   				if(null == dataList || dataList.length() == 0)
				{
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
					// Each branch in this method adds its own maps, so the list holds exactly one
					// map except on success with records.
					list.add(map);
				}
   				else
   				{
					for(int i =0;i<dataList.length();i++)
					{
						// A fresh map per record. Reusing the map from before the loop would make
						// every list entry the same object, holding the last record's values.
						map = new HashMap<String, Object>();
						String id=dataList.getJSONObject(i).optString("id");
						String money = dataList.getJSONObject(i).optString("money");
						String time = dataList.getJSONObject(i).optString("createTime");
						// createTime is replaced by its GzwUtils.getDateToString form before
						// storing, so callers get the converted text under time, not the raw
						// value.
						time=GzwUtils.getDateToString(time);
						map.put("id", id);
						map.put("money", money);
						map.put("time", time);
						map.put("total_money", total_money);
						map.put("result", result);
						map.put("msg", msg);
						list.add(map);
					}
   				}
   			}
   			else
   			{
   				map.put("result", result);
   				map.put("msg", msg);
   				list.add(map);
			}
   				
   	
   		}
   		catch (JSONException e)
   		{
   			e.printStackTrace();
   			return null;
   		}
   		return list;
   	}
    
    
    
    
    ////////////////////  5.资金信息查询--代收款，代提现、已提现全部金额   ////////////////////
    
    public static List<Map<String, Object>> getMyIncomeParse(String json)
   	{
   		// One map with the four totals.
   		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
   		try
   		{
   			Map<String, Object> map = new HashMap<String, Object>();
   			JSONObject object = new JSONObject(json);
   			
   			int result = object.optInt("result");
   			
   			String msg = object.optString("msg");
   			if(result ==1)
   			{
   				// waitWithdrawal is read into waitWithdraw but stored back under its JSON name, so
   				// every map key here matches its response key.
   				JSONObject data = object.optJSONObject("data");
				if(null == data || data.length() == 0)
				{
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}
   				else
   				{
   					String totalIncome = data.optString("totalIncome");
   					String totalWithdrawal = data.optString("totalWithdrawal");
   					String withdrawal = data.optString("withdrawal");
   					String waitWithdraw  = data.optString("waitWithdrawal");
   					
   					map.put("result", result);
   					map.put("msg", msg);
   					map.put("totalIncome", totalIncome);
   					map.put("totalWithdrawal", totalWithdrawal);
   					map.put("withdrawal", withdrawal);
   					map.put("waitWithdrawal", waitWithdraw);
				}
   			}
   			else
   			{
   				map.put("result", result);
   				map.put("msg", msg);
   			}
   			
   			list.add(map);
   	
   		}
   		catch (JSONException e)
   		{
   			e.printStackTrace();
   			return null;
   		}
   		return list;
   	}
    
    
    ////////////////////  6.银行卡信息查询   ////////////////////////
    
    public static List<Map<String, Object>> getBankInforParse(String json)
   	{
   		// Single map with the bank name, holder and card number plus totalWithdrawal. The keys
   		// keep the response's camelCase names, bankUser and bankCard, even though the locals are
   		// lowercase.
   		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
   		try
   		{
   			Map<String, Object> map = new HashMap<String, Object>();
   			JSONObject object = new JSONObject(json);
   			
   			int result = object.optInt("result");
   			
   			String msg = object.optString("msg");
   			if(result == 1)
   			{
   				JSONObject data = object.optJSONObject("data");
				if(null == data || data.length() == 0)
				{
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}
   				else
   				{
   					// totalWithdrawal is stored under the same key that getMyIncomeParse and
   					// canDepositparse use, so screens can read it the same way from all three
   					// results.
   					String totalWithdrawal = data.optString("totalWithdrawal");
   					String bank = data.optString("bank");
   					String bankuser = data.optString("bankUser");
   					String bankcard = data.optString("bankCard");
   					
   					map.put("result", result);
   					map.put("msg", msg);
   					map.put("totalWithdrawal", totalWithdrawal);
   					map.put("bank", bank);
   					map.put("bankUser", bankuser);
   					map.put("bankCard", bankcard);
				}
   				
   				
   			}
   			else
   			{
   				map.put("result", result);
   				map.put("msg", msg);
   				
   			}
   			
   			list.add(map);
   			
   		}
   		catch (JSONException e)
   		{
   			e.printStackTrace();
   			return null;
   		}
   		return list;
   	}
    
    ////////////////////  7.是否能提现及提现金额   ////////////////////
    
    public static List<Map<String, Object>> canDepositparse(String json)
   	{
   		// Single-map parse in which only totalWithdrawal is read from data, as a string. The
   		// caller works from result and that amount.
   		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
   		try
   		{
   			Map<String, Object> map = new HashMap<String, Object>();
   			JSONObject object = new JSONObject(json);
   			
   			int result = object.optInt("result");
   			
   			String msg = object.optString("msg");
   			if(result == 1)
   			{
   				JSONObject data = object.optJSONObject("data");
				if(null == data || data.length() == 0)
				{
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}
   				else
   				{
   					String totalWithdrawal = data.optString("totalWithdrawal");
   					
   					map.put("result", result);
   					map.put("msg", msg);
   					map.put("totalWithdrawal", totalWithdrawal);
				}
   				
   				
   			}
   			else
   			{
   				map.put("result", result);
   				map.put("msg", msg);
			}
   			
   			list.add(map);
   			
   		}
   		catch (JSONException e)
   		{
   			e.printStackTrace();
   			return null;
   		}
   		return list;
   	}
    
    
 ////////////////////  8.设置银行卡   ////////////////////////////
    
    
    public static List<Map<String, Object>> setBankparse(String json,String url)
   	{
   		// Parses bank-account settings into one map. url picks which group of fields is read, as
   		// explained below, and is_wdps, result and msg are added whichever group was read.
   		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
   		try
   		{
   			Map<String, Object> map = new HashMap<String, Object>();
   			JSONObject object = new JSONObject(json);
   			
   			int result = object.optInt("result");
   			
   			String msg = object.optString("msg");
   			if(result == 1)
   			{
   				JSONObject data = object.optJSONObject("data");
   				if(null == data || data.length() == 0)
				{
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}
   				else
   				{
   					// Exact string equality against GR_ACCOUNT_PATH. Only that request reads
   					// bank, bank_card and bank_user, stored as bank, card and user. Every other
   					// url reads the company_* fields into company_bank, company_card and
   					// company_user, including the same endpoint with its query in another order.
   					// url must be non-null whenever data is non-empty.
   					if(url.equals(GzwConstant.GR_ACCOUNT_PATH))
   		   			{
   	   					String bank = data.optString("bank");
   	   					String bank_card = data.optString("bank_card");
   	   					String bank_user = data.optString("bank_user");
   	   					
   	   					map.put("bank", bank);
   	   					map.put("card", bank_card);
   	   					map.put("user", bank_user);
   		   			
   		   			}
   		   			else
   		   			{
   		   				String company_bank = data.optString("company_bank");
   	   					String company_bank_card = data.optString("company_bank_card");
   	   					String company_bank_user = data.optString("company_bank_user");
   	   					
   	   					map.put("company_bank", company_bank);
   	   					map.put("company_card", company_bank_card);
   	   					map.put("company_user", company_bank_user);
   		   			}
   			
   					// is_wdps is read with optInt, so a missing or non-numeric value is stored as
   					// 0. It is stored as an Integer, not a string.
   					int isWdps = data.optInt("is_wdps");
   				
   					map.put("is_wdps", isWdps);
   					map.put("result", result);
   					map.put("msg", msg);
   				}
   				
   			}
   			else
   			{
   				map.put("result", result);
   				map.put("msg", msg);
   			}
   			
   			list.add(map);
   			
   		}
   		catch (JSONException e)
   		{
   			e.printStackTrace();
   			return null;
   		}
   		return list;
   	}
    
    
  ////////////////////  9.密码验证   ////////////////////////////
    
    public static List<Map<String, Object>> passwordParse(String json)
   	{
   		// Single map holding is_wdps as an Integer, 0 when absent, on success. isSupParse instead
   		// stores its fields as strings, so callers must read each key with the type its method
   		// puts there.
   		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
   		try
   		{
   			Map<String, Object> map = new HashMap<String, Object>();
   			JSONObject object = new JSONObject(json);
   			
   			int result = object.optInt("result");
   			
   			String msg = object.optString("msg");
   			if(result == 1)
   			{
   				JSONObject data = object.optJSONObject("data");
				if(null == data || data.length() == 0)
				{
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}
   				else
   				{
   					int isWdps = data.optInt("is_wdps");
   					
   					map.put("is_wdps", isWdps);
   					map.put("result", result);
   					map.put("msg", msg);
				}
   				
   				
   			}
   			else
   			{
   				map.put("result", result);
   				map.put("msg", msg);
			}
   			
   			list.add(map);
   			
   		}
   		catch (JSONException e)
   		{
   			e.printStackTrace();
   			return null;
   		}
   		
   		return list;
   	}
    
    
    ////////////////////  10.判断是否为供货商  ////////////////////////////
    
    public static List<Map<String, Object>> isSupParse(String json)
   	{
   		// status and is_popup are taken as strings, so a numeric 1 from the server arrives as "1".
   		// Callers compare against text, not numbers.
   		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
   		try
   		{
   			Map<String, Object> map = new HashMap<String, Object>();
   			JSONObject object = new JSONObject(json);
   			
   			int result = object.optInt("result");
   			
   			String msg = object.optString("msg");
   			if(result== 1)
   			{
   				JSONObject data = object.optJSONObject("data");
				if(null == data || data.length() == 0)
				{
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}
   				else
   				{
   					String status = data.optString("status");
   	   				String is_popup = data.optString("is_popup");
   	   				
   	   				map.put("status", status);
   	   				map.put("is_popup", is_popup);
   	   				map.put("result", result);
					map.put("msg", msg);
				}
   				
   				
   			}
   			else
   			{
   				map.put("result", result);
   				map.put("msg", msg);
			}
   			
   			list.add(map);
   			
   		}
   		catch (JSONException e)
   		{
   			e.printStackTrace();
   			return null;
   		}
   		return list;
   	}
    
    
    
    /////////////////   获取供应的商品列表   ////////////////////////////////////
    public static Product getGoodList(String json)
	{
    	// Builds a Product holding Product_Manager items instead of maps. The list, result and msg
    	// are set on the Product only after every item has parsed. On a non-1 result, an empty
    	// itemList or any exception, the Product is returned as its constructor left it.
    	Product product=new Product();
    	List<Product_Manager> list=new ArrayList<Product_Manager>();
		try
		{
			JSONObject object=new JSONObject(json);
			int result=object.optInt("result");
			String msg=object.optString("msg");
			if(result==1)
			{
				// data must be present on result 1. A null here throws inside the try, and the
				// catch-all leaves the Product unfilled.
				JSONObject data=object.optJSONObject("data");
				JSONArray list_data=data.optJSONArray("itemList");
				// An empty or missing itemList leaves the Product without list, result or msg, so
				// a caller sees the defaults rather than EMPTY.
				if(list_data==null||list_data.length()==0)
				{
					
				}
				else{
					for(int i=0;i<list_data.length();i++)
					{
						Product_Manager pro=new Product_Manager();
						// optString gives an empty string for a missing key, so a missing itemType
						// takes the non-"2" path in both tests below.
						String itemType=list_data.optJSONObject(i).optString("itemType");
						if(itemType.equals("2"))
						{
							String purchasePrice=list_data.optJSONObject(i).optString("purchasePrice");   //采购价格
							pro.setPurchasePrice(purchasePrice);
						}
						// Every entry must contain simpleItemInfo. A missing one throws in the
						// next setter, and through the catch-all it discards the whole list,
						// including items already parsed.
						JSONObject simpleItemInfo=list_data.optJSONObject(i).optJSONObject("simpleItemInfo");
						
						
						pro.setItemType(itemType);
						pro.setGoods_id(simpleItemInfo.optString("id"));
						pro.setItemName(simpleItemInfo.optString("itemName"));
						pro.setItemPortrait(simpleItemInfo.optString("itemPortrait"));
						pro.setItemPrice(simpleItemInfo.optString("itemPrice"));
						pro.setItemStore(simpleItemInfo.optString("itemStore"));
						pro.setItemUrl(simpleItemInfo.optString("itemUrl"));
						pro.setItemType1(simpleItemInfo.optString("itemType1"));
						pro.setItem_supply(simpleItemInfo.optString("item_supply"));
						// An item of type "2" keeps the purchase price of its list entry, set above.
						if(!itemType.equals("2"))
						{
							pro.setPurchasePrice(simpleItemInfo.optString("purchasePrice"));
						}
						pro.setSuggestPrice(simpleItemInfo.optString("suggestPrice"));
						pro.setSale_price_min(simpleItemInfo.optString("sale_price_min"));
						pro.setSale_price_max(simpleItemInfo.optString("sale_price_max"));
						String supply=simpleItemInfo.optString("item_supply");
						// A Supply is built only when item_supply is "1", and that entry must then
						// carry a supply object. Other items keep whatever Supply the
						// Product_Manager starts with.
						if(supply.equals("1"))
						{
							Supply itemSupply=new Supply();
							JSONObject supplyObject=simpleItemInfo.optJSONObject("supply");
							itemSupply.setPurchase_price(supplyObject.optString("purchase_price"));
							itemSupply.setSale_price_min(supplyObject.optString("sale_price_min"));
							itemSupply.setSale_price_max(supplyObject.optString("sale_price_max"));
							itemSupply.setSuggest_price(supplyObject.optString("suggest_price"));
							
							pro.setSupply(itemSupply);
						}

						// setGroup runs only when the group array exists, so a missing array
						// leaves the item's group untouched rather than setting an empty list. An
						// empty array does set an empty list.
						List<Group> list_group=new ArrayList<Group>();
						JSONArray array=simpleItemInfo.optJSONArray("group");
						if(array!=null)
						{
							for(int k=0;k<array.length();k++)
							{
								Group group=new Group();
								// Each group element must be an object, and its fields are copied
								// one by one as strings.
								group.setId(array.optJSONObject(k).optString("id"));
								group.setName(array.optJSONObject(k).optString("name"));
								group.setShop_id(array.optJSONObject(k).optString("shop_id"));
								group.setListorder(array.optJSONObject(k).optString("listorder"));
								group.setCreate_time(array.optJSONObject(k).optString("create_time"));
								
								group.setCid(array.optJSONObject(k).optString("cid"));
								group.setSale_price_max(array.optJSONObject(k).optString("sale_price_max"));
								group.setPurchase_price(array.optJSONObject(k).optString("purchase_price"));
								group.setSale_price_min(array.optJSONObject(k).optString("sale_price_min"));
								group.setSuggest_price(array.optJSONObject(k).optString("suggest_price"));
								list_group.add(group);
								
							}
							pro.setGroup(list_group);
						}
						list.add(pro);
					}
					product.setList(list);
					product.setResult(result);
					product.setMsg(msg);
				}
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return product;
	}
    
    
    
    /////////////////   获取供应的商品列表   ////////////////////////////////////
    public static List<Map<String, Object>> disGoodsParse(String json)
 	{
 		// Flattens the same itemList shape that getGoodList reads into one map per item, with the
 		// same rule for the purchase price of type "2". Unlike most methods here, it returns the
 		// list built so far, not null, when a JSONException occurs.
 		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
 		try
 		{
 			Map<String, Object> map;
 			JSONObject object = new JSONObject(json);
 			
 			int result = object.optInt("result");
 			
 			String msg = object.optString("msg");
 			if(result == 1)    
 			{
 				// The chained calls require data to be present on result 1. The test below handles
 				// only a missing or empty itemList.
 				JSONArray array = object.optJSONObject("data").optJSONArray("itemList");
 				if(array != null && array.length() != 0)
 				{
 					for(int i =0;i<array.length();i++)
 	 				{
 						map = new HashMap<String, Object>();
 	 					String itemType=array.optJSONObject(i).optString("itemType");
 	 					if(itemType.equals("2"))
 	 					{
 	 						map.put("purchasePrice", array.optJSONObject(i).optString("purchasePrice"));   //采购价格
 	 					}
 	 					JSONObject simpleItemInfo = array.optJSONObject(i).optJSONObject("simpleItemInfo");
 	 					Log.i("获取的数据object2", simpleItemInfo.toString());
 	 				
 	 					String goods_id = simpleItemInfo.optString("id");
 	 					String itemName = simpleItemInfo.optString("itemName");
 	 					String itemPortrait = simpleItemInfo.optString("itemPortrait");
 	 					String itemPrice = simpleItemInfo.optString("itemPrice");
 	 					String itemStore = simpleItemInfo.optString("itemStore");
 	 					String itemUrl = simpleItemInfo.optString("itemUrl");
 	 					String itemType1 = simpleItemInfo.optString("itemType1");
 	 					String item_supply = simpleItemInfo.optString("item_supply");
 	 					// Read for every item but stored only for types other than "2", as the
 	 					// branch below shows.
 	 					String purchasePrice = simpleItemInfo.optString("purchasePrice");
 	 					String suggestPrice = simpleItemInfo.optString("suggestPrice");
 	 					String sale_price_min=simpleItemInfo.optString("sale_price_min");
 	 					String sale_price_max=simpleItemInfo.optString("sale_price_max");
 	 					
 	 					map.put("itemUrl",itemUrl);
 	 					
 	 					map.put("itemType", itemType);
 	 					map.put("goods_id", goods_id);
 	 					map.put("itemName", itemName);
 	 					map.put("itemPortrait", itemPortrait);
 	 					map.put("itemPrice", itemPrice);
 	 					map.put("itemStore", itemStore);
 	 					map.put("itemType1", itemType1);
 	 					map.put("item_supply", item_supply);
 	 					// An item of type "2" keeps the purchase price of its list entry, put above.
 	 					if(!itemType.equals("2"))
 	 					{
 	 						map.put("purchasePrice", purchasePrice);
 	 					}
 	 					map.put("suggestPrice", suggestPrice);
 	 					
 	 					map.put("sale_price_min", sale_price_min);
 	 					map.put("sale_price_max", sale_price_max);
 	 					
 	 					map.put("result", result);
 	 					map.put("msg", msg);
 	 					list.add(map);
 	 					Log.i("获取的数据JSONArraydata",list.toString());
 	 				}
 				}
 				else
 				{
 					map = new HashMap<String, Object>();
 					map.put("result", EMPTY);
 					map.put("msg", EMPTY_MSG);
 					list.add(map);
 				}
 			}else{
 				map = new HashMap<String, Object>();
 				map.put("result", result);
 				map.put("msg", msg);
 				list.add(map);
 			}
 		}
 		catch (JSONException e)
 		{
 			// The list is still returned after this, possibly partial or empty, so a caller cannot
 			// detect a parse failure here by checking for null.
 			e.printStackTrace();
 		}
 		return list;
 	}
    
    
    
    
  //////////////////  获取分类   ////////////////////////////////   
    public static List<Map<String, Object>> groupParse(String json)
	{
		// One map per entry of data.groupList, with the id renamed group_id. groupName and
		// createTime are kept as raw strings, and createTime is not passed through
		// GzwUtils.getDateToString.
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		try
		{
			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject object = new JSONObject(json);
			
			int result = object.optInt("result");   //返回结果1成功0不成功
			
			String msg = object.optString("msg");   //返回结果
			if(result == 1)    
			{
				// data must exist on result 1, because optJSONArray is called on it directly.
				JSONObject data = object.optJSONObject("data");
				JSONArray array = data.optJSONArray("groupList");
				if(null == array || array.length() == 0)
				{
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
					list.add(map);
				}
				else
				{
				for(int i =0;i<array.length();i++)
 				{
				// A fresh map per group. The map allocated before the try is used only by the
				// EMPTY branch.
				map = new HashMap<String, Object>();
 				String group_id = array.optJSONObject(i).optString("id");
 				String groupName = array.optJSONObject(i).optString("groupName");
 				String createTime = array.optJSONObject(i).optString("createTime");
 				
 				map.put("group_id", group_id);
 				map.put("groupName", groupName);
 				map.put("createTime", createTime);
 				
 				map.put("result", result);
 				map.put("msg", msg);
 				list.add(map);
 				}
				}
			}else{
				map = new HashMap<String, Object>();
				map.put("result", result);
				map.put("msg", msg);
				list.add(map);
			}
				
			
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				return null;
			}
		
			return list;
		}
    
    
    
    
    /////////////////   获取申请列表 ///////////////
    
   public static List<Map<String, Object>> disApplyParse(String json)
 	{
 		// One map per entry of data.retailList, combining the application's id and status with its
 		// simpleShopInfo fields and a portrait image path. total, the server's count, is copied
 		// into every entry.
 		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
 		try
 		{
 			Map<String, Object> map = null;
 			JSONObject object = new JSONObject(json);
 			
 			int result = object.optInt("result");   //返回结果1成功0不成功
 			
 			String msg = object.optString("msg");   //返回结果
 			
 			if(result == 1)    
 			{
 				JSONObject data = object.optJSONObject("data");
 				JSONArray array = null;
 				// This default applies only when data is absent. A present data object without
 				// total gives an empty string instead, through optString.
 				String total = "0";
 				if(data != null){
 					total = data.optString("total");
 					array = data.optJSONArray("retailList");
 				}
 				
 				if(array == null || array.length() == 0)
 				{
 					map = new HashMap<String, Object>();
 					map.put("result", EMPTY);
 					map.put("msg", EMPTY_MSG);
 					list.add(map);
 				}
 				else
 				{
 				for(int i =0;i<array.length();i++)
 				{
        			map = new HashMap<String,Object>();
 					String apply_id = array.optJSONObject(i).optString("id");    
 					String status = array.optJSONObject(i).optString("status");   
 					
 					// Each entry needs simpleShopInfo, and that needs portrait_img, both as
 					// objects. Only JSONException is caught, so a missing one leaves the method as
 					// a runtime exception.
 					JSONObject simpleShopInfo = array.optJSONObject(i).optJSONObject("simpleShopInfo");
 					String store_id = simpleShopInfo.optString("id");
 					String shop_phone = simpleShopInfo.optString("shop_phone");
 					String shop_name = simpleShopInfo.optString("shop_name");
 					
 					String shop_service_phone = simpleShopInfo.optString("shop_service_phone");
 					String shop_qq = simpleShopInfo.optString("shop_qq");
 					String last_login_time = simpleShopInfo.optString("last_login_time");
 					String create_time = simpleShopInfo.optString("create_time");
 					// 客户申请中的店铺详细地址
 					String shop_addr = simpleShopInfo.optString("shop_addr");
 					
 					JSONObject portraitImg = simpleShopInfo.optJSONObject("portrait_img");
 					// The path is a fixed host prefix followed by url, filename and ext, joined
 					// with no separators, so those fields must already carry any slashes and the
 					// dot. Example: url "/img/", filename "a1" and ext ".jpg" give the prefix plus
 					// /img/a1.jpg.
 					String img_path = "http://www.store.example"+portraitImg.optString("url")+portraitImg.optString("filename")+portraitImg.optString("ext");
 					String title =  portraitImg.optString("title");
 					Log.i("path", img_path+"title"+title);
 					Log.i("新加  shop_addr ", shop_addr);
 					map.put("shop_addr", shop_addr);
 					
 					map.put("status", status);
 					map.put("apply_id", apply_id);
 					map.put("store_id", store_id);
 					map.put("shop_phone", shop_phone);
 					map.put("shop_name", shop_name);
 					map.put("shop_service_phone", shop_service_phone);
 					map.put("shop_qq", shop_qq);
 					map.put("last_login_time", last_login_time);
 					map.put("create_time", create_time);
 					map.put("img_path", img_path);
 					map.put("title", title);
 					map.put("result", result);
 					map.put("msg", msg);
 					map.put("total", total);//申请的总条数
 					list.add(map);
 					Log.i("申请列表list",list.toString());
 				}
 				}
 				
 			}else{
 				map = new HashMap<String, Object>();
 				map.put("result", result);
 				map.put("msg", msg);
 				list.add(map);
 			}
 			}
 			catch (JSONException e)
 			{
 				e.printStackTrace();
 				return null;
 			}
 		
 			return list;
 		}
    
    
    
    /////////////////  是否分销商品  ////////////////////////
    
    public static List<Map<String, Object>> canDisParse(String json)
 	{
    	// One map per entry of data.itemList. The prices and retailStatus come from the entry, the
    	// identity fields come from its simpleItemInfo, and id is stored as goods_id.
    	List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
 		try
 		{
 			Map<String, Object> map = new HashMap<String, Object>();

 			JSONObject object = new JSONObject(json);
 			
 			int result = object.optInt("result");   //返回结果1成功0不成功
 			
 			String msg = object.optString("msg");   //返回结果 
 			
 			if(result == 1)    
 			{
 				JSONObject data = object.optJSONObject("data");
 				Log.i("object1","数据是："+data);
 				// An empty or missing data object gives result EMPTY but keeps the
 				// server msg instead of EMPTY_MSG. An empty itemList below uses both constants.
 				if(data==null||data.length()==0)
 				{
 				map.put("result", EMPTY);
				map.put("msg", msg);
				list.add(map);
 				}else{
 					JSONArray array = data.optJSONArray("itemList");
 					if (array==null||array.length()==0) {
 						map.put("result", EMPTY);
 						map.put("msg", EMPTY_MSG);
 						list.add(map);
 					} 
 					else
 					{
 					for(int i = 0 ; i < array.length(); i ++)
 					{
 						map = new HashMap<String, Object>();
 						// Prices here come from the outer list entry, not from simpleItemInfo as
 						// in disGoodsParse.
 						String purchasePrice = array.optJSONObject(i).optString("purchasePrice");   //批发价格
 						String suggestPrice = array.optJSONObject(i).optString("suggestPrice");   //零售价格
 						String retailStatus = array.optJSONObject(i).optString("retailStatus");
 						JSONObject simpleItemInfo = array.optJSONObject(i).optJSONObject("simpleItemInfo");
 						
 						
		 				String id = simpleItemInfo.optString("id");
		 				String itemName = simpleItemInfo.optString("itemName");
		 				String itemPortrait = simpleItemInfo.optString("itemPortrait");
		 				String itemStore = simpleItemInfo.optString("itemStore");
		 				String shopId = simpleItemInfo.optString("shopId");
		 				String shopName = simpleItemInfo.optString("shopName");
		 				String itemType = simpleItemInfo.optString("itemType");
		 				String itemUrl = simpleItemInfo.optString("itemUrl");
		 				map.put("itemUrl", itemUrl);
		 				
		 				map.put("itemType", itemType);
		 				map.put("shopId", shopId);
		 				map.put("shopName", shopName);
		 				map.put("goods_id", id);
		 				map.put("itemName", itemName);
		 				map.put("itemPortrait", itemPortrait);
		 				map.put("purchasePrice", purchasePrice);
		 				map.put("suggestPrice", suggestPrice);
		 				map.put("itemStore", itemStore);
		 				map.put("retailStatus", retailStatus);
		 				map.put("result", result);
		 				map.put("msg", msg);
		 				// Each entry starts with the boolean isSetDis set to false. The value is
		 				// not read from the response.
		 				map.put("isSetDis", false);
		 				list.add(map);
 					}
 					}
 						
 					}
 				}else{
 					map = new HashMap<String, Object>();
 					map.put("result", result);
 					map.put("msg", msg);
					list.add(map);
 				}
 			
 			}
 			catch (JSONException e)
 			{
 				e.printStackTrace();
 				return null;
 			}
 		
 			return list;
 		}
    
    ////////////////  供应商获取店铺列表   ////////////////////////////////////////
    
    public static List<Map<String, Object>> suplistParse(String json)
  	{
    	
  		// One map per entry of data.shopList. status comes from the entry and the shop fields come
  		// from its simpleShopInfo, with the shop id stored as sup_id. img_path is built as in
  		// disApplyParse but on a different fixed host prefix.
  		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
  		
  		try
  		{
  			Map<String, Object> map ;
  			JSONObject object = new JSONObject(json);
  			
  			int result = object.optInt("result");   //返回结果1成功0不成功
  			
  			String msg = object.optString("msg");   //返回结果
  			
  			if(result == 1)    
  			{
  				JSONObject data = object.optJSONObject("data");
  			
  				JSONArray array = null;
  				// A missing data object is treated like an empty shopList and gives the single
  				// EMPTY map.
  				if(data != null)
  					array = data.optJSONArray("shopList");
  				
  				
  				if(array ==null ||array.length()==0)
  				{
  					map=new HashMap<String, Object>();
  					map.put("result", EMPTY);
  					map.put("msg", EMPTY_MSG);
  					list.add(map);
  				}
  				else
  				{
  				for(int i =0;i<array.length();i++)
  				{
  					map=new HashMap<String, Object>();
  					JSONObject simpleShopInfo = array.optJSONObject(i).optJSONObject("simpleShopInfo");
  					 String status = array.optJSONObject(i).optString("status");
  					 
  					 String id = simpleShopInfo.optString("id");
  					 String shop_phone = simpleShopInfo.optString("shop_phone");
  					 String shop_name = simpleShopInfo.optString("shop_name");
  					 String shop_service_phone = simpleShopInfo.optString("shop_service_phone");
  					 
  					// Every simpleShopInfo must carry portrait_img as an object, because its
  					// fields are read without a null test.
  					JSONObject portraitImg = simpleShopInfo.optJSONObject("portrait_img");
  					 String img_path ="http://api.shop.example"+portraitImg.optString("url")+portraitImg.optString("filename")+portraitImg.optString("ext");
  					 String title =  portraitImg.optString("title");
  					 
  					 // shop_url is copied straight from simpleShopInfo without going through a
  					 // local.
  					 map.put("shop_url", simpleShopInfo.optString("shop_url"));
  					 map.put("title", title);
  					 map.put("status", status);
  					 map.put("sup_id", id);
  					 map.put("shop_phone", shop_phone);
  					 map.put("shop_name", shop_name);
  					 map.put("shop_service_phone", shop_service_phone);
  					 map.put("img_path", img_path);
  					 map.put("result", result);
  	  				 map.put("msg", msg);
  	 				list.add(map);
  					
  				}
  				}
  				
  				
  			}else{
  				map=new HashMap<String, Object>();
  				map.put("result", result);
  				map.put("msg", msg);
  				list.add(map);
  			}
  		
  			
  			
  			
  		}
  		catch (JSONException e)
  		{
  			e.printStackTrace();
  			return null;
  		}
  	
  		return list;
  	}
    
    
    ////////////////////    5.11供货商店铺客户联系方式    ///////////////////////////
    
    public static List<Map<String, Object>> showDisContectParse(String json)
 	{
 		// Single map on success, holding shopServicePhone and shopQQ renamed to phone and qq. No
 		// other data field is read.
 		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
 		try
 		{
 			Map<String, Object> map = new HashMap<String, Object>();
 			JSONObject object = new JSONObject(json);
 			
 			int result = object.optInt("result");   //返回结果1成功0不成功
 			
 			String msg = object.optString("msg");   //返回结果
 			if(result == 1)     //   验证成功
 			{
 				JSONObject data = object.optJSONObject("data");
 				 if(null == data || data.length() == 0)
					{
						  map.put("result", EMPTY);
						  map.put("msg", EMPTY_MSG);
					}
 				else
 				{
						  String phone = data.optString("shopServicePhone");
						  String qq = data.optString("shopQQ");
						  
						  map.put("phone", phone);
						  map.put("qq", qq);
						  map.put("result", result);
						  map.put("msg", msg);
					}
 			}
			  else
			  {
				  map.put("result", result);
			      map.put("msg", msg);
			  }

			  list.add(map);
			 
  		}
  		catch (JSONException e)
  		{
  			e.printStackTrace();
  			return null;
  		}
  		return list;
  	}
    ////////////////////////   5.12获取所有分销商品列表     /////////////////////////////////
    
    public static List<Map<String, Object>> allGoodsParse(String json)
 	{
 		// One map per item of data.itemList, with the product fields taken from simpleItemInfo and
 		// the commission status and ratio taken from the outer entry. getCommissionListParse below
 		// builds the same keys from the same shape.
 		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
 		try
 		{
 			Map<String, Object> map = new HashMap<String, Object>();
 			
 			JSONObject object = new JSONObject(json);
 			int result = object.optInt("result");
 			String msg = object.optString("msg");
 			if(result == 1)
 			{
 				JSONObject data = object.optJSONObject("data");
 				JSONArray itemList = null;
 				if(data != null)
 					itemList = data.optJSONArray("itemList");
 				
 				if(null == itemList || itemList.length() == 0)
				{
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
					list.add(map);
				}
 				else
 				{
						 for(int i =  0 ; i < itemList.length(); i ++)
						 {
							 map = new HashMap<String, Object>();
							 
							 // Each itemList element must hold simpleItemInfo as an object,
							 // because its fields are read directly.
							 JSONObject simpleItemInfo = itemList.optJSONObject(i).optJSONObject("simpleItemInfo");
							 
							 String goods_id = simpleItemInfo.optString("id");
							 String itemName = simpleItemInfo.optString("itemName");
							 String itemPortrait = simpleItemInfo.optString("itemPortrait");
							 String itemPrice = simpleItemInfo.optString("itemPrice");
							 String itemStore = simpleItemInfo.optString("itemStore");
							 String itemSaleNum = simpleItemInfo.optString("itemSaleNum");
							 // optBoolean yields false when isOnSale is missing. The value is
							 // stored as a Boolean, unlike the string fields around it.
							 boolean isOnSale = simpleItemInfo.optBoolean("isOnSale");
							 String itemType= simpleItemInfo.optString("itemType");
							 String createTime = simpleItemInfo.optString("createTime");
							 String shopName = simpleItemInfo.optString("shopName");
							 String shopId = simpleItemInfo.optString("shopId");
							 String itemUrl = simpleItemInfo.optString("itemUrl");
							 // Both commission fields are read from the list entry, not from
							 // simpleItemInfo.
							 String commissionStatus = itemList.optJSONObject(i).optString("commissionStatus");
							 String commissionRatio = itemList.optJSONObject(i).optString("commissionRatio");
							 
							 
							 map.put("itemUrl",itemUrl);
							 map.put("goods_id", goods_id);
							 map.put("itemName", itemName);
							 map.put("itemPortrait", itemPortrait);
							 map.put("itemPrice", itemPrice);
							 map.put("itemStore", itemStore);
							 map.put("itemSaleNum", itemSaleNum);
							 map.put("isOnSale", isOnSale);
							 map.put("itemType", itemType);
							 map.put("createTime", createTime);
							 map.put("shopName", shopName);
							 map.put("shopId", shopId);
							 map.put("commissionStatus", commissionStatus);
							 map.put("commissionRatio", commissionRatio);
							 Log.i("commissionStatus", "状态"+commissionStatus+"比例"+commissionRatio);
							 map.put("result", result);
							 map.put("msg", msg);
							 list.add(map);
					 }
 					}
					
				}
 			else
			  {
				  map.put("result", result);
			      map.put("msg", msg);
			      
			      list.add(map);
			  }
 			}
 			catch (JSONException e)
 			{
 				e.printStackTrace();
 				return null;
 			}
 		
 			return list;
 		}
    
    
    
    /////////////////////  获取优质商品列表    ///////////////////////
    
    
public static List<Map<String, Object>> getCommissionListParse(String json)
 	{
 		// Same parse as allGoodsParse, producing identical keys for each item. Only the order of
 		// the puts and the missing log line differ, and neither changes the resulting maps.
 		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
 		try
 		{
 			Map<String, Object> map = new HashMap<String, Object>();
 			
 			JSONObject object = new JSONObject(json);
 			int result = object.optInt("result");
 			String msg = object.optString("msg");
 			if(result == 1)
 			{
 				JSONObject data = object.optJSONObject("data");
 				JSONArray itemList = null;
 				// A missing data object counts as an empty list, so result 1 without data gives
 				// the EMPTY map.
 				if(data != null)
 					 itemList = data.optJSONArray("itemList");
 				
 				if(null == itemList || itemList.length() == 0)
				{
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
					list.add(map);
				}
 				else
 				{
						 for(int i =  0 ; i < itemList.length(); i ++)
						 {
							 map = new HashMap<String, Object>();
							 
							 JSONObject simpleItemInfo = itemList.optJSONObject(i).optJSONObject("simpleItemInfo");
							 
							 String goods_id = simpleItemInfo.optString("id");
							 String itemName = simpleItemInfo.optString("itemName");
							 String itemPortrait = simpleItemInfo.optString("itemPortrait");
							 String itemPrice = simpleItemInfo.optString("itemPrice");
							 String itemStore = simpleItemInfo.optString("itemStore");
							 String itemSaleNum = simpleItemInfo.optString("itemSaleNum");
							 boolean isOnSale = simpleItemInfo.optBoolean("isOnSale");
							 String itemType= simpleItemInfo.optString("itemType");
							 String createTime = simpleItemInfo.optString("createTime");
							 String shopName = simpleItemInfo.optString("shopName");
							 String shopId = simpleItemInfo.optString("shopId");
							 String itemUrl = simpleItemInfo.optString("itemUrl");
							 String commissionStatus = itemList.optJSONObject(i).optString("commissionStatus");
							 String commissionRatio = itemList.optJSONObject(i).optString("commissionRatio");
							 
							 
							 
							 map.put("goods_id", goods_id);
							 map.put("itemName", itemName);
							 map.put("itemPortrait", itemPortrait);
							 map.put("itemPrice", itemPrice);
							 map.put("itemStore", itemStore);
							 map.put("itemSaleNum", itemSaleNum);
							 map.put("isOnSale", isOnSale);
							 map.put("itemType", itemType);
							 map.put("createTime", createTime);
							 map.put("shopName", shopName);
							 map.put("shopId", shopId);
							 map.put("commissionStatus", commissionStatus);
							 map.put("commissionRatio", commissionRatio);
							 
							 map.put("itemUrl", itemUrl);
							 
							 map.put("result", result);
							 map.put("msg", msg);
							 list.add(map);
					 }
 					}
					
				}
 			else
			  {
				  map.put("result", result);
			      map.put("msg", msg);
			      
			      list.add(map);
			  }
 			}
 			catch (JSONException e)
 			{
 				e.printStackTrace();
 				return null;
 			}
 		
 			return list;
 		}
    
    ////////////////// 5.13代提现记录列表   ///////////////////////
    
    public static List<Map<String, Object>> recordParse(String json)
   	{
   		// One map per entry of data.bankInOutDetailList, with the entry id stored as record_id.
   		// createTime stays raw here, while getRecordDetailsParse converts its time fields.
   		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
   		try
   		{
   			Map<String, Object> map = new HashMap<String, Object>();
   			JSONObject object = new JSONObject(json);
   			
   			int result = object.optInt("result");   //返回结果1成功0不成功
   			
   			String msg = object.optString("msg");   //返回结果
   			if(result == 1)     
   			{
   				JSONObject data = object.optJSONObject("data");
   				JSONArray bankInOutDetailList = null;
   				if(data != null)
   					bankInOutDetailList = data.optJSONArray("bankInOutDetailList");
   				
   				if(null == bankInOutDetailList || bankInOutDetailList.length() == 0)
				{
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
					list.add(map);
				}
   				else
   				{
						  for(int i = 0; i < bankInOutDetailList.length();i++)
						  {
							   map = new HashMap<String, Object>();
							   String record_id = bankInOutDetailList.optJSONObject(i).optString("id");
							   String money = bankInOutDetailList.optJSONObject(i).optString("money");
							   String inOutName = bankInOutDetailList.optJSONObject(i).optString("inOutName");
							   String target = bankInOutDetailList.optJSONObject(i).optString("target");
							   String inOutType = bankInOutDetailList.optJSONObject(i).optString("inOutType");
							   String createTime = bankInOutDetailList.optJSONObject(i).optString("createTime");
							   String itemPortrait = bankInOutDetailList.optJSONObject(i).optString("itemPortrait");
							   //订单状态
							   String status = bankInOutDetailList.optJSONObject(i).optString("status");
							   String itemName = bankInOutDetailList.optJSONObject(i).optString("itemName");
							   //订单号
							   String orderId = bankInOutDetailList.optJSONObject(i).optString("orderId");
							   // ordersn is stored under order_id, next to orderId, which keeps
							   // its own name. Callers must not confuse these two keys.
							   String order_id = bankInOutDetailList.optJSONObject(i).optString("ordersn");
							   String busi_type=bankInOutDetailList.optJSONObject(i).optString("busi_type");
							   Log.i("解析的数据", "inOutType:"+inOutType+"   target"+ target+"   inOutName"+inOutName);
							   // Either branch stores a string, which is empty when the entry has
							   // no itemPortrait, so the key is always present in the map.
							   if(itemPortrait.equals("") || itemPortrait == null)
							     map.put("itemPortrait", "");   
							   else 
							     map.put("itemPortrait", itemPortrait);
							   
							   map.put("orderId", orderId);
							   map.put("itemName", itemName);
							   map.put("status", status);
							   
							   map.put("record_id", record_id);
							   map.put("money", money);
							   map.put("inOutName", inOutName);
							   map.put("target", target);
							   map.put("inOutType", inOutType);
							   map.put("createTime", createTime);
							   map.put("order_id", order_id);
							   
							   map.put("busi_type",busi_type);
							   
							   map.put("result", result);
							   map.put("msg", msg);
							   
							   list.add(map);
						  }
						
 					}
				}
   			else
			  {
				  map.put("result", result);
			      map.put("msg", msg);
			      
			      list.add(map);
			  }
   			}
   			catch (JSONException e)
   			{
   				e.printStackTrace();
   				return null;
   			}
   		
   			return list;
   		}
    
    ///////////////////  5.15代提现记录详情
    
    public static List<Map<String, Object>> getRecordDetailsParse(String json)
   	{
   		// Flattens data.bankInOutDetailInfo into one map. bankAccountTime, orderTime and sendTime
   		// go through GzwUtils.getDateToString before storing, and order_statu and sendTime are
   		// renamed orderState and send_time.
   		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
   		try
   		{
   			Map<String, Object> map = new HashMap<String, Object>();
   			JSONObject object = new JSONObject(json);
   			int result = object.optInt("result");   //返回结果1成功0不成功
   			
   			String msg = object.optString("msg");   //返回结果
   			if((result == 1))     
   			{
   				JSONObject data = object.optJSONObject("data");
   				
   				if(null == data || data.length() == 0)
				{
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
				}
   				else
   				{
   					// A non-empty data object must hold bankInOutDetailInfo as an object, and that
   					// must hold an itemPortrait array. A missing one raises a runtime exception
   					// that the JSONException handler does not catch.
   					JSONObject bankInOutDetail = data.optJSONObject("bankInOutDetailInfo");
   					String id = bankInOutDetail.optString("id");
					String inOutName = bankInOutDetail.optString("inOutName");
					String money = bankInOutDetail.optString("money");
					String target = bankInOutDetail.optString("target");
					String inOutType = bankInOutDetail.optString("inOutType");
					String bankAccountTime = bankInOutDetail.optString("bankAccountTime");
					// Each converted time replaces the raw value in the same variable, so only the
					// converted text reaches the map.
					bankAccountTime = GzwUtils.getDateToString(bankAccountTime);
					
					String receiveName = bankInOutDetail.optString("receiveName");
					String receiveAddr = bankInOutDetail.optString("receiveAddr");
					String receivePhone = bankInOutDetail.optString("receivePhone");

					// Only the first portrait is kept. optString(0) gives an empty string when the
					// array is empty, so goods_url is empty rather than an error in that case.
					String goods_url = bankInOutDetail.optJSONArray("itemPortrait").optString(0);
					Log.i("商品链接", goods_url);
					String itemName = bankInOutDetail.optString("itemName");
					String itemPrice = bankInOutDetail.optString("itemPrice");
					String itemNum = bankInOutDetail.optString("itemNum");
					String carriage = bankInOutDetail.optString("carriage");
					String itemTotalPrice = bankInOutDetail.optString("itemTotalPrice");

					String discountPrice = bankInOutDetail.optString("discountPrice");
					String orderId = bankInOutDetail.optString("orderId");
					String memberId = bankInOutDetail.optString("memberId");
					String orderTime = bankInOutDetail.optString("orderTime");
					orderTime = GzwUtils.getDateToString(orderTime);
					String order_state = bankInOutDetail.optString("order_statu");
					String send_time = bankInOutDetail.optString("sendTime");
					send_time = GzwUtils.getDateToString(send_time);
					String trade_id = bankInOutDetail.optString("trade_id");   //订单号
					String orderType = bankInOutDetail.optString("orderType");
					
					
					map.put("trade_id", trade_id);
					map.put("send_time", send_time);
					map.put("orderType", orderType);
					map.put("id", id);
					
					map.put("goods_url", goods_url);
					map.put("bankAccountTime", bankAccountTime);
					map.put("receiveName", receiveName);
					map.put("receiveAddr", receiveAddr);
					map.put("receivePhone", receivePhone);
					map.put("itemName", itemName);
					map.put("itemPrice", itemPrice);
					map.put("itemNum", itemNum);
					map.put("carriage", carriage);
					map.put("itemTotalPrice", itemTotalPrice);
					map.put("discountPrice", discountPrice);
					map.put("orderId", orderId);
					map.put("memberId", memberId);
					map.put("orderTime", orderTime);
					map.put("target", target);
					map.put("inOutName", inOutName);
					map.put("money", money);
					map.put("orderState", order_state);
					map.put("inOutType", inOutType); 
					map.put("result", result);
					map.put("msg", msg);
				}
   				}
   			else
			  {
				  map.put("result", result);
			      map.put("msg", msg);
			  }
   			
   			// Shared by all three branches, so the list holds one map whenever no exception
   			// occurs.
   			list.add(map);
   			
   		}
   		catch (JSONException e)
   		{
   			e.printStackTrace();
   			return null;
   		}
   		return list;
   	}
    
    
    ///////////////   5.17我的数据统计信息  /////////////////////////
    public static List<Map<String, Object>> myDataParse(String json)
  	{
  		// Builds one map of statistics from three period objects in data: today, yesterday and
  		// weekend. The same eight fields are read from each. Today's values are stored under the
  		// bare field names, except date, which is stored as today_date; the others use yesterday_
  		// and weekend_ prefixes. Example: today.viewCount 12 and yesterday.viewCount 9 give
  		// viewCount=12 and yesterday_viewCount=9.
  		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
  		try
  		{
  			Map<String, Object> map = new HashMap<String, Object>();
  			
  			JSONObject object = new JSONObject(json);
  			int result = object.optInt("result");
  			String msg = object.optString("msg");
  			if(result == 1)
  			{
  				JSONObject data = object.optJSONObject("data");
  				// On result 1 data must be present as an object. An empty one gives the EMPTY map.
  				if(data.length() == 0)
				{
					map.put("result", EMPTY);
					map.put("msg", EMPTY_MSG);
					list.add(map);
				}
  				else
  				{
  					// All three period objects must exist once data is non-empty. Each is read
  					// field by field as strings, so numbers arrive as their text.
  					JSONObject today = data.optJSONObject("today");
  					 //今天的数据
  					  String today_viewCount = today.optString("viewCount");   //店铺浏览量
  					  String today_vistorCount = today.optString("vistorCount");    //店铺访客数
  					  String today_orderCount = today.optString("orderCount");      //下单人数
  					  String today_orderNumCount = today.optString("orderNumCount");    //下单数量
  					  String today_orderMoneyCount = today.optString("orderMoneyCount");   //订单总金额
  					  
  					  String today_rate = today.optString("rate");     //下单转化为
  					  String today_av_price = today.optString("av_price");    //客单价
  					  String today_date = today.optString("date");   //时间
  					  
  					  
  					//昨天的数据
  					  
  					  JSONObject yesterday = data.optJSONObject("yesterday");
  					  
  					  String yesterday_viewCount = yesterday.optString("viewCount");   //店铺浏览量
  					  String yesterday_vistorCount = yesterday.optString("vistorCount");    //店铺访客数
  					  String yesterday_orderCount = yesterday.optString("orderCount");      //下单人数
  					  String yesterday_orderNumCount = yesterday.optString("orderNumCount");    //下单数量
  					  String yesterday_orderMoneyCount = yesterday.optString("orderMoneyCount");   //订单总金额
  					  
  					  
  					  String yesterday_rate = yesterday.optString("rate");     //下单转化为
  					  String yesterday_av_price = yesterday.optString("av_price");    //客单价
  					  String yesterday_date = yesterday.optString("date");   //时间
  					  
  					JSONObject weekend = data.optJSONObject("weekend");
  					  
					  String weekend_viewCount = weekend.optString("viewCount");   //店铺浏览量
					  String weekend_vistorCount = weekend.optString("vistorCount");    //店铺访客数
					  String weekend_orderCount = weekend.optString("orderCount");      //下单人数
					  String weekend_orderNumCount = weekend.optString("orderNumCount");    //下单数量
					  String weekend_orderMoneyCount = weekend.optString("orderMoneyCount");   //订单总金额
					  
					  
					  String weekend_rate = weekend.optString("rate");     //下单转化为
					  String weekend_av_price = weekend.optString("av_price");    //客单价
					  String weekend_date = weekend.optString("date");   //时间
  					  
  					  // Today's values drop any prefix, so a caller reading today's figures uses
  					  // the bare keys, while yesterday and weekend need their prefixes.
  					  map.put("viewCount", today_viewCount);
  					  map.put("vistorCount", today_vistorCount);
  					  map.put("orderCount", today_orderCount);
  					  map.put("orderNumCount", today_orderNumCount);
  					  map.put("orderMoneyCount", today_orderMoneyCount);
  					  map.put("rate", today_rate);
					  map.put("av_price", today_av_price);
					  map.put("today_date", today_date);
					  
					  
					  
					  map.put("yesterday_viewCount", yesterday_viewCount);
  					  map.put("yesterday_vistorCount", yesterday_vistorCount);
  					  map.put("yesterday_orderCount", yesterday_orderCount);
  					  map.put("yesterday_orderNumCount", yesterday_orderNumCount);
  					  map.put("yesterday_orderMoneyCount", yesterday_orderMoneyCount);
  					  map.put("yesterday_rate", yesterday_rate);
					  map.put("yesterday_av_price", yesterday_av_price);
					  map.put("yesterday_date", yesterday_date);
					  
					  map.put("weekend_viewCount", weekend_viewCount);
  					  map.put("weekend_vistorCount", weekend_vistorCount);
  					  map.put("weekend_orderCount", weekend_orderCount);
  					  map.put("weekend_orderNumCount", weekend_orderNumCount);
  					  map.put("weekend_orderMoneyCount", weekend_orderMoneyCount);
  					  map.put("weekend_rate", weekend_rate);
					  map.put("weekend_av_price", weekend_av_price);
					  map.put("weekend_date", weekend_date);
					  
					  
					  map.put("result", result);
					  map.put("msg", msg);
					  
					  // The list is added inside each branch here rather than once after the if,
					  // and either way it holds exactly one map.
					  list.add(map);
					  
  				}
  				}
  			else
			  {
				  map.put("result", result);
			      map.put("msg", msg);
			      
			      list.add(map);
			  }
  			}
  			catch (JSONException e)
  			{
  				e.printStackTrace();
  				return null;
  			}
  		
  			return list;
  		}
 }
