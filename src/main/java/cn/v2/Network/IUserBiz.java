/*
 * Declares the app's HTTP calls as a Retrofit service interface. Each method takes the full or
 * relative endpoint through its leading `@Url` argument, so one method can be pointed at any of
 * the `HttpConstants` routes. Requests are built in one of three ways: form fields (named `@Field`
 * or a whole `@FieldMap`), multipart parts, or `@Query` parameters on a GET. Responses are parsed
 * into `Base2Res` or `Base3Res` wrappers around typed payloads, except for the update check
 * (`Res`) and the raw picture download. Every method returns a `Call` that does nothing until the
 * caller executes or enqueues it.
 */
package cn.v2.Network;

import cn.v2.analysis.AddressSelectData;
import cn.v2.analysis.AgentInfoPhoneInfo;
import cn.v2.analysis.AgentSeltData;
import cn.v2.analysis.BankAccountStatusData;
import cn.v2.analysis.Base2Res;
import cn.v2.analysis.Base3Res;
import cn.v2.analysis.BindingAgentInfo;
import cn.v2.analysis.CanDisData;
import cn.v2.analysis.ClassifyListData;
import cn.v2.analysis.CreateWXOrderInfo;
import cn.v2.analysis.DisAgencyData;
import cn.v2.analysis.EditGoodsData;
import cn.v2.analysis.GoodsListData;
import cn.v2.analysis.ImAutoReplyTextInfo;
import cn.v2.analysis.IncomeRecordsInfo;
import cn.v2.analysis.KeFuInfo;
import cn.v2.analysis.LoginRes;
import cn.v2.analysis.PaymentGoodsDetailsInfo;
import cn.v2.analysis.PushMsgInfo;
import cn.v2.analysis.SearchStoreData;
import cn.v2.analysis.SearchStoreIMInfo;
import cn.v2.analysis.ShareGoodsPosterInfo;
import cn.v2.analysis.SupplierData;
import cn.v2.analysis.UrlArrayRes;
import cn.v2.analysis.WithdrawalsRecordData;
import cn.v2.analysis.WithdrawalsRecordDetailsData;
import cn.v2.appupdate.Res;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface IUserBiz {
    /**
     * Each map entry becomes one form field. Retrofit rejects a map that contains a null key or
     * null value, so callers must fill every value.
     */
    @FormUrlEncoded
    @POST
    Call<Res> appUpdate(@Url String url, @FieldMap Map<String, String> params);

    /**
     * The parts are sent in list order exactly as built. The caller supplies each part's name and
     * body, including file content.
     */
    @Multipart
    @POST
    Call<Base2Res<List<String>>> uploadImage(@Url String url, @Part List<MultipartBody.Part> files);

    @GET
    Call<ResponseBody> downloadPicture(@Url String url);

    @FormUrlEncoded
    @POST
    Call<Base2Res<UrlArrayRes>> getUrlArray(@Url String url, @FieldMap Map<String, String> map);

    @GET
    Call<Base2Res<BankAccountStatusData>> getBankAccountStatus(@Url String url, @Query("token") String token);

    /**
     * The bank account form goes out as multipart parts. This route's account fields are whatever
     * parts the caller assembles.
     */
    @Multipart
    @POST
    Call<Base2Res<Object>> postSetBankAccount(@Url String url, @Part List<MultipartBody.Part> files);

    @FormUrlEncoded
    @POST
    Call<Base2Res<IncomeRecordsInfo>> postIncomeRecords(@Url String url, @FieldMap Map<String, String> map);

    /**
     * This call has no parameters beyond the address. The payload is a list that Gson fills
     * directly.
     */
    @GET
    Call<Base2Res<ArrayList<AddressSelectData>>> getAddressList(@Url String url);

    @FormUrlEncoded
    @POST
    Call<Base2Res<WithdrawalsRecordData>> getWithdrawalsRecord(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<Base2Res<WithdrawalsRecordDetailsData>> getWithdrawalsRecordDetails(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<Base2Res<Object>> postGetVerificationCode(@Url String url, @Field("phone") String phone, @Field("submit") String submit);

    /**
     * The token, the new number and the received SMS code travel together as three form fields in
     * one request.
     */
    @FormUrlEncoded
    @POST
    Call<Base2Res<Object>> postPhoneReplace(@Url String url, @Field("token") String token, @Field("new_phone") String new_phone, @Field("code") String code);

    @FormUrlEncoded
    @POST
    Call<Base2Res<LoginRes>> login(@Url String url, @FieldMap Map<String, String> map);

    /**
     * The int parameters are primitives, so they are always sent. For example, a status of 0 still
     * appears as `status=0`.
     */
    @GET
    Call<Base2Res<String>> getUpAndDown(@Url String url, @Query("token") String token, @Query("status") int status, @Query("itemId") int itemId);

    @GET
    Call<Base2Res<AgentSeltData>> getAgentSeltInfo(@Url String url, @Query("token") String token);

    @GET
    Call<Base2Res<SupplierData>> getSupplier(@Url String url, @Query("token") String token);

    @GET
    Call<Base2Res<BindingAgentInfo>> getBindingAgent(@Url String url, @Query("token") String token);

    /**
     * `num`, `status` and `sort` are always present because they are primitives. `item_name` is
     * dropped from the query when it is null.
     */
    @GET
    Call<Base2Res<GoodsListData>> getGoodsLsit(@Url String url, @Query("token") String token, @Query("num") int num, @Query("status") int status, @Query("item_name") String item_name, @Query("sort") int sort);

    /**
     * `pageindex` selects the page of push messages. The page size is left to the server.
     */
    @GET
    Call<Base2Res<ArrayList<PushMsgInfo>>> getPushMsg(@Url String url, @Query("token") String token, @Query("pageindex") int pageindex);

    @FormUrlEncoded
    @POST
    Call<Base2Res<ArrayList<ImAutoReplyTextInfo>>> imAutoReplyText(@Url String url, @FieldMap Map<String, String> map);

    /**
     * 获取已有的代理商
     *
     * @param keyword 模糊搜索关键字
     */
    @GET
    Call<Base2Res<DisAgencyData>> getDisAgency(@Url String url, @Query("token") String token, @Query("keyword") String keyword);

    @GET
    Call<Base2Res<ArrayList<SearchStoreData>>> getSearchStore(@Url String url, @Query("token") String token, @Query("keyword") String keyword);

    /**
     * 可分销商品
     */
    @GET
    Call<Base2Res<CanDisData>> getCanDis(@Url String url, @Query("token") String token, @Query("keyword") String keyword);

    /**
     * The contract id and the decision status are both sent as ints on a GET.
     */
    @GET
    Call<Base2Res<String>> getDisposeDis(@Url String url, @Query("token") String token, @Query("contractId") int contractId, @Query("status") int status);

    /**
     * This call returns only a generic `Object` payload. The stock data is carried entirely by the
     * caller-built parts.
     */
    @Multipart
    @POST
    Call<Base2Res<Object>> postStockList(@Url String url, @Part List<MultipartBody.Part> info);

    @Multipart
    @POST
    Call<Base2Res<Object>> postApplyForSupply(@Url String url, @Part List<MultipartBody.Part> info);

    /**
     * The poster data returned here is typed. The request fields come from the caller's map.
     */
    @FormUrlEncoded
    @POST
    Call<Base2Res<ShareGoodsPosterInfo>> shareGoodsPoster(@Url String url, @FieldMap Map<String, String> map);

    @Multipart
    @POST
    Call<Base2Res<Object>> postApplyContract(@Url String url, @Part List<MultipartBody.Part> info);

    /**
     * `data` is a single form field whose string is sent as-is. Any list or JSON it represents
     * must be serialised by the caller before this call.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST
    Call<Base2Res<String>> postApplyGoods(@Url String url, @Field("token") String token, @Field("data") String data);

    /**
     * 取消分销
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST
    Call<Base2Res<String>> postCancelDis(@Url String url, @Field("token") String token, @Field("data") String data);

    /**
     * 取消分销代理商商品
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST
    Call<Base2Res<String>> postCancelDisGoods(@Url String url, @Field("token") String token, @Field("data") String data);

    /**
     * This call reuses `GoodsListData`, the same payload type as the goods list above, but sends
     * only the token.
     */
    @GET
    Call<Base2Res<GoodsListData>> getDisGoods(@Url String url, @Query("token") String token);

    /**
     * `itemId` identifies which product's editable detail to load. It is sent as an int query
     * parameter.
     */
    @GET
    Call<Base2Res<EditGoodsData>> getGoodsDetail(@Url String url, @Query("token") String token, @Query("itemId") int itemId);

    @GET
    Call<Base2Res<ClassifyListData>> getClassifyList(@Url String url, @Query("token") String token);

    /**
     * Editing and uploading a product both return `EditGoodsData`. The two calls differ only in
     * the URL passed and the parts supplied.
     */
    @Multipart
    @POST
    Call<Base2Res<EditGoodsData>> postEditGoods(@Url String url, @Part List<MultipartBody.Part> info);

    @Multipart
    @POST
    Call<Base2Res<EditGoodsData>> postUploadGoods(@Url String url, @Part List<MultipartBody.Part> info);

    /**
     * 添加商品到代理商后台
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST
    Call<Base2Res<String>> postSetDisGoods(@Url String url, @Field("token") String token, @Field("data") String data);

    /**
     * The delete is issued as a GET with the item id in the query string.
     */
    @GET
    Call<Base2Res<String>> getDeleteGoods(@Url String url, @Query("token") String token, @Query("itemId") int itemId);

    /**
     * One status value is applied to all of the shop's items in a single request.
     */
    @GET
    Call<Base2Res<String>> getAllSetOnSale(@Url String url, @Query("token") String token, @Query("status") int status);

    /**
     * The account-cancellation form fields come entirely from the map. The reply carries no typed
     * payload.
     */
    @FormUrlEncoded
    @POST
    Call<Base2Res<Object>> cancelAccount(@Url String url, @FieldMap Map<String, String> map);

    /**
     * Payment calls parse into `Base3Res`, not `Base2Res`. The order number, pay type and amount
     * are strings, so their formatting (such as decimal places) is the caller's job.
     */
    @GET
    Call<Base3Res<CreateWXOrderInfo>> postWxPay(@Url String url, @Query("orderno") String orderno, @Query("paytype") String paytype, @Query("orderamount") String orderamount);

    /**
     * This call has the same three query parameters as the WeChat call, but its payload is a plain
     * string.
     */
    @GET
    Call<Base3Res<String>> postAliPay(@Url String url, @Query("orderno") String orderno, @Query("paytype") String paytype, @Query("orderamount") String orderamount);

    /**
     * The phone number is passed as a query parameter alongside the token.
     */
    @GET
    Call<Base2Res<AgentInfoPhoneInfo>> getAgentInfoPhone(@Url String url, @Query("token") String token, @Query("phone") String phone);

    /**
     * 搜索供应商
     */
    @GET
    Call<Base2Res<ArrayList<SearchStoreIMInfo>>> getSearchStoreIM(@Url String url, @Query("token") String token, @Query("keyword") String keyword);

    /**
     * 获取当前供应商客服
     */
    @GET
    Call<Base2Res<ArrayList<KeFuInfo>>> getCurrentKefu(@Url String url, @Query("token") String token);

    /**
     * The shop id is passed as a String query parameter. The reply is an untyped `Object`.
     */
    @GET
    Call<Base2Res<Object>> getCollectionStore(@Url String url, @Query("token") String token, @Query("shop_id") String shop_id);

    /**
     * This call reuses `SearchStoreData` for collected shops, so favourites and search results
     * parse into the same element type.
     */
    @GET
    Call<Base2Res<ArrayList<SearchStoreData>>> getCollectionStoreList(@Url String url, @Query("token") String token);

    /**
     * Both paging values are always sent. `type` is omitted when null.
     */
    @GET
    Call<Base2Res<ArrayList<PaymentGoodsDetailsInfo>>> getPaymentGoodsDetails(@Url String url, @Query("token") String token, @Query("pageindex") int pageindex, @Query("pagesize") int pagesize, @Query("type") String type);
}
