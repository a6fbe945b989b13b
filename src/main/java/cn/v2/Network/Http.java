/*
 * Builds Retrofit clients and sends the app's server requests through the IUserBiz interface. Each
 * public request method makes an IUserBiz proxy, passes it an endpoint (usually a HttpConstants
 * path) with the caller's arguments, and enqueues the call so the result arrives asynchronously in
 * the given Callback. Most methods use one cached client with 20-second timeouts; goods upload,
 * goods edit and the address list use a new client with 200-second timeouts and lenient JSON
 * parsing. Both clients pass through enableTls12OnPreLollipop, which on API 16 to 21 installs a
 * TLS 1.2 socket factory and falls back to TLS 1.1. Static helpers prepare arguments:
 * checkClearNull drops null map entries, addTextPart builds text/plain form parts, and
 * getRequestData joins id lists with commas.
 */
package cn.v2.Network;

import android.os.Build;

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
import cn.v2.analysis.LoginRes;
import cn.v2.analysis.PaymentGoodsDetailsInfo;
import cn.v2.analysis.PushMsgInfo;
import cn.v2.analysis.SearchStoreData;
import cn.v2.analysis.ShareGoodsPosterInfo;
import cn.v2.analysis.SupplierData;
import cn.v2.analysis.UrlArrayRes;
import cn.v2.analysis.WithdrawalsRecordData;
import cn.v2.analysis.WithdrawalsRecordDetailsData;
import cn.v2.appupdate.Res;
import cn.v2.param.GoodsMangerParam;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Http {

    private static final String FIELD_USER = "/user/";
    private static final String FIELD_GAME = "/game/";
    private static final String FIELD_SERVICE = "/service/";
    private static final String FIELD_MOBILE = "/mobile/";
    public static final String TOKEN = "token";
    public static final int SUCCESS = 1;
    public static final int TOKEN_INVALID = -1;  //token无效


    /**
     * Connect, read and write timeouts in seconds for the cached client from getRetrofit; each of
     * the three limits is applied separately.
     */
    public static final int OVER_TIME = 20;
    /**
     * 文件上传超时时间/秒
     */
    public static final int FILE_OVER_TIME = 200;

    private final String TAG = "CZ";

    /**
     * Static, so every Http instance shares one client once getRetrofit has built it.
     */
    private static Retrofit mRetrofit;
    private static Http mInstance;

    /**
     * Creates the shared instance lazily on first use. The constructor is public and Http holds no
     * per-instance request state, so other instances still reach the same static Retrofit.
     */
    public static Http getInstance() {
        if (mInstance == null) {
            mInstance = new Http();
        }
        return mInstance;
    }

    public Http() {
    }

    /**
     * Reads the response straight from the body's character stream with the given TypeAdapter and
     * so does no separate buffering of the whole body into a String first.
     */
    final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            // newJsonReader applies this Gson's leniency and other reader settings to the stream.
            JsonReader jsonReader = gson.newJsonReader(value.charStream());
            try {
                return adapter.read(jsonReader);
            } finally {
                // Closing in finally frees the body and its connection even when adapter.read
                // throws on malformed JSON.
                value.close();
            }
        }
    }

    /**
     * The first call builds and stores the client, and later calls reuse it. The TLS socket
     * factory is set before the timeouts on the same builder, and the builder is built only once,
     * so both settings end up in the one OkHttpClient.
     */
    private Retrofit getRetrofit() {
        if (mRetrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            enableTls12OnPreLollipop(builder);
            builder.connectTimeout(OVER_TIME, TimeUnit.SECONDS)
                    .readTimeout(OVER_TIME, TimeUnit.SECONDS)
                    .writeTimeout(OVER_TIME, TimeUnit.SECONDS);


            mRetrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .baseUrl(HttpConstants.SERVER_URL_BASE)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().serializeNulls().create()))
                    .build();
        }

        return mRetrofit;
    }

    /**
     * Level NONE makes this interceptor record nothing, whatever client it is added to.
     */
    private HttpLoggingInterceptor getInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return interceptor;
    }


    /**
     * Applies the same TLS upgrade as enableTls12OnPreLollipop to a single HttpURLConnection.
     * Plain HTTP connections and devices outside the version range are left untouched. If both the
     * TLS 1.2 and TLS 1.1 setups fail, the stack trace is printed and the connection keeps its
     * default socket factory.
     */
    public static void openTSL(HttpURLConnection conn) {
        // JELLY_BEAN is API 16 and LOLLIPOP is API 21, and both ends are included: an API 19
        // device is upgraded, while an API 22 device is not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {

            if (conn instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
                try {
                    SSLContext sc = SSLContext.getInstance("TLSv1.2");
                    // Passing null for all three init arguments makes the context use the
                    // platform's default key managers, trust managers and random source.
                    sc.init(null, null, null);
                    httpsConn.setSSLSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));
                } catch (Exception e) {
                    // Reached when the TLS 1.2 context cannot be obtained or set up; the same
                    // steps are then retried with TLS 1.1.
                    try {
                        SSLContext sc = SSLContext.getInstance("TLSv1.1");
                        sc.init(null, null, null);
                        httpsConn.setSSLSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    //为Android 4.1至5.0版本开启Tls1.2协议支持，失败时退回Tls1.1
    public static void enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        // Runs only for API 16 through 21 inclusive; on any other version the builder keeps
        // OkHttp's own socket factory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                sc.init(null, null, null);
                // OkHttp takes the trust manager together with the factory, and the system default
                // manager keeps certificate checks the same as the platform's. An
                // IllegalStateException from getDefaultTrustManager is caught below and leads to
                // the TLS 1.1 attempt.
                client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()), getDefaultTrustManager());
            } catch (Exception e) {
                try {
                    SSLContext sc = SSLContext.getInstance("TLSv1.1");
                    sc.init(null, null, null);
                    client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()), getDefaultTrustManager());
                } catch (Exception e1) {
                    // When both attempts fail, only the stack trace is printed and building
                    // continues with the default socket factory.
                    e1.printStackTrace();
                }
            }


        }
    }

    /**
     * Initialising the factory with a null KeyStore selects the system's default trusted
     * certificates. Exactly one trust manager is accepted, and it must be an X509TrustManager; any
     * other result throws IllegalStateException. A GeneralSecurityException becomes an
     * AssertionError, which is an Error, so the catch (Exception) blocks in the callers do not
     * stop it.
     */
    private static X509TrustManager getDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            TrustManager[] trustManagers = factory.getTrustManagers();
            if (trustManagers.length == 1 && trustManagers[0] instanceof X509TrustManager) {
                return (X509TrustManager) trustManagers[0];
            } else {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }

        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

    /**
     * Unlike getRetrofit, this builds a new client on every call and caches nothing. Its
     * 200-second timeouts cover large uploads, and setLenient lets Gson accept relaxed JSON such
     * as unquoted names or single-quoted strings in responses.
     */
    private Retrofit getFileRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        enableTls12OnPreLollipop(builder);
        builder.connectTimeout(FILE_OVER_TIME, TimeUnit.SECONDS)
                .readTimeout(FILE_OVER_TIME, TimeUnit.SECONDS)
                .writeTimeout(FILE_OVER_TIME, TimeUnit.SECONDS);


        return new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(HttpConstants.SERVER_URL_BASE)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().serializeNulls().setLenient().create()))
                .build();
    }

    /**
     * 添加文本类型Part上传参数
     */
    public static void addTextPart(List<MultipartBody.Part> parts, String key, String value) {
        // A null filename makes this a plain form field rather than a file part; the value is sent
        // as a text/plain body under the given key.
        MultipartBody.Part part = MultipartBody.Part.createFormData(key, null,
                RequestBody.create(MediaType.parse("text/plain"), value));
        parts.add(part);
    }

    /**
     * 添加文本类型Part上传参数
     */
    public static void addTextPart(List<MultipartBody.Part> parts, String key, String value, int index) {
        MultipartBody.Part part = MultipartBody.Part.createFormData(key, null,
                RequestBody.create(MediaType.parse("text/plain"), value));
        // Inserts at the given position and shifts later parts back. Per the List contract, the
        // index must be between 0 and parts.size(), or add throws IndexOutOfBoundsException.
        parts.add(index, part);
    }

    /**
     * 去除无效的参数
     */
    public static Map<String, String> checkClearNull(Map<String, String> params) {
        // Changes the given map in place and returns that same map, so the caller's map loses its
        // null entries too; a null map is returned as null. Entries are removed through the
        // iterator, because removing through the map while iterating would throw
        // ConcurrentModificationException. Example: {name=a, code=null} becomes {name=a}. A
        // read-only map with a null entry would throw UnsupportedOperationException on remove.
        if (params != null) {
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> item = it.next();
                if (item.getKey() == null || item.getValue() == null) {
                    it.remove();
                }
            }
        }
        return params;
    }


    /**
     * 店铺查询
     *
     * @param key
     * @return
     */
    public Call getSearchStore(String token, String key, Callback<Base2Res<ArrayList<SearchStoreData>>> callback) {
        // Retrofit builds a new IUserBiz proxy on every create call. enqueue sends the request on
        // OkHttp's background threads, and on Android Retrofit delivers the Callback on the main
        // thread. The returned Call lets the caller cancel the request.
        Call<Base2Res<ArrayList<SearchStoreData>>> call = getRetrofit().create(IUserBiz.class).getSearchStore(HttpConstants.SEARCH_STORE, token, key);
        call.enqueue(callback);
        return call;
    }

    /**
     * 店铺收藏列表
     *
     * @param token
     * @return
     */
    public Call getCollectionStoreList(String token, Callback<Base2Res<ArrayList<SearchStoreData>>> callback) {
        Call<Base2Res<ArrayList<SearchStoreData>>> call = getRetrofit().create(IUserBiz.class).getCollectionStoreList(HttpConstants.COLLECTION_STORE_LIST, token);
        call.enqueue(callback);
        return call;
    }

    /**
     * 添加或删除店铺收藏
     *
     * @param token
     * @param shopId   店铺id
     * @param isAddCol true：收藏店铺 false:取消收藏
     * @return
     */
    public Call getCollectionStore(String token, String shopId, boolean isAddCol, Callback<Base2Res<Object>> callback) {
        Call<Base2Res<Object>> call;
        // The flag only chooses the endpoint path; both branches use the same interface method and
        // arguments.
        if (isAddCol) {
            call = getRetrofit().create(IUserBiz.class).getCollectionStore(HttpConstants.ADD_COLLECTION_STORE, token, shopId);
        } else {
            call = getRetrofit().create(IUserBiz.class).getCollectionStore(HttpConstants.DEL_COLLECTION_STORE, token, shopId);
        }
        call.enqueue(callback);
        return call;
    }

    /**
     * 登录
     *
     * @param params：name：用户名 code：验证码
     */
    public Call login(Map<String, String> params, Callback<Base2Res<LoginRes>> callback) {
        // Null usernames or codes are removed from params before sending, so the server does not
        // receive those fields.
        Call<Base2Res<LoginRes>> call = getRetrofit().create(IUserBiz.class).login(HttpConstants.LOGIN, checkClearNull(params));
        call.enqueue(callback);
        return call;
    }

    /**
     * 商品管理列表
     *
     * @param params：page_id：页码
     *                page_num：页容量
     *                item_status 1 ：出售中商品  2：待核实商品
     *                item_names 商品名称（可为空）
     *                orderby：排序
     */
    public Call getGoodsLsit(GoodsMangerParam params, Callback<Base2Res<GoodsListData>> callback) {
        // Only token, num, status, item_name and sort are read from params, in that order; a null
        // params throws NullPointerException before any request is made.
        Call<Base2Res<GoodsListData>> call = getRetrofit().create(IUserBiz.class).getGoodsLsit(HttpConstants.GOODS_MANAGER, params.token, params.num, params.status, params.item_name, params.sort);
        call.enqueue(callback);
        return call;
    }

    /**
     * 提交代销申请
     *
     * @param parts f
     *              <p>
     *              name：代理店铺名
     *              contact：联系人
     *              ：phone：手机号
     *              procince：省
     *              city：市
     *              area：区
     *              address：详细地址
     *              bopenid：老板openid
     *              sa1....sa6
     *              sb1....sb7
     */
    public void postApplyForSupply(List<MultipartBody.Part> parts, Callback<Base2Res<Object>> callback) {
        // Returns nothing, so the caller cannot cancel this request; the parts are sent in the
        // order the list holds them.
        Call<Base2Res<Object>> call = getRetrofit().create(IUserBiz.class).postApplyForSupply(HttpConstants.APPLY_FOR_SUPPLY, parts);
        call.enqueue(callback);
    }

    /**
     * 申请代销列表
     *
     * @param token
     * @param callback
     */
    public void getDisGoods(String token, Callback<Base2Res<GoodsListData>> callback) {
        Call<Base2Res<GoodsListData>> call = getRetrofit().create(IUserBiz.class).getDisGoods(HttpConstants.DIS_GOODS, token);
        call.enqueue(callback);
    }

    /**
     * 批量设置代销
     *
     * @param token
     * @param goodsId  商品ids，格式：【100001，100002】，不得带有空格
     * @param callback
     */
    public void postSetDisGoods(String token, ArrayList<String> goodsId, Callback<Base2Res<String>> callback) {
        // The ids are joined with commas, so ["100001","100002"] is sent as "100001,100002". An
        // empty list sends an empty string.
        String data = getRequestData(goodsId).toString();
        Call<Base2Res<String>> call = getRetrofit().create(IUserBiz.class).postSetDisGoods(HttpConstants.SET_DIS_GOODS, token, data);
        call.enqueue(callback);
    }

    /**
     * 批量取消代销
     *
     * @param token
     * @param goodsId  商品id
     * @param callback
     */
    public void postCancelDisGoods(String token, ArrayList<String> goodsId, Callback<Base2Res<String>> callback) {
        String data = getRequestData(goodsId).toString();
        // Same joining as postSetDisGoods, but sent to the CANCEL_BOSS_DIS endpoint.
        Call<Base2Res<String>> call = getRetrofit().create(IUserBiz.class).postCancelDisGoods(HttpConstants.CANCEL_BOSS_DIS, token, data);
        call.enqueue(callback);
    }

    /**
     * 申请代销列表
     *
     * @param token
     * @param callback
     */
    public void getApplyDis(String token, String keyword, Callback<Base2Res<DisAgencyData>> callback) {
        // keyword is passed through as given; null is not filtered here.
        Call<Base2Res<DisAgencyData>> call = getRetrofit().create(IUserBiz.class).getDisAgency(HttpConstants.DIS_APPLY, token, keyword);
        call.enqueue(callback);
    }

    /**
     * 处理代销申请
     *
     * @param token
     * @param id
     * @param operation
     * @param callback
     */
    public void getDisposeDis(String token, int id, int operation, Callback<Base2Res<String>> callback) {
        // id and operation are sent as plain integers, with no range check on this side.
        Call<Base2Res<String>> call = getRetrofit().create(IUserBiz.class).getDisposeDis(HttpConstants.DISPOSE_DIS, token, id, operation);
        call.enqueue(callback);
    }

    /**
     * 代销，可申请零售商品列表
     *
     * @param token
     * @param keyword
     * @param callback
     */
    public void getCanDis(String token, String keyword, Callback<Base2Res<CanDisData>> callback) {
        Call<Base2Res<CanDisData>> call = getRetrofit().create(IUserBiz.class).getCanDis(HttpConstants.CAN_DIS, token, keyword);
        call.enqueue(callback);
    }

    /**
     * 申请代销商品
     *
     * @param token
     * @param goodsId  商品ids，格式：【100001，100002】，不得带有空格
     * @param callback
     */
    public void postApplyGoods(String token, ArrayList<String> goodsId, Callback<Base2Res<String>> callback) {
        // Joined with commas like the other batch calls; an empty list becomes an empty string.
        String goodsIds = getRequestData(goodsId).toString();
        Call<Base2Res<String>> call = getRetrofit().create(IUserBiz.class).postApplyGoods(HttpConstants.APPLY_GOODS, token, goodsIds);
        call.enqueue(callback);
    }

    /**
     * 取消分销
     *
     * @param token
     * @param callback
     * @param resaleUid resaleUid：分销标识，缺省时为所有分销取消
     */
    public void postCancelDis(String token, ArrayList<String> resaleUid, Callback<Base2Res<String>> callback) {
        // An empty resaleUid list is sent as an empty string rather than leaving the field out.
        String data = getRequestData(resaleUid).toString();
        Call<Base2Res<String>> call = getRetrofit().create(IUserBiz.class).postCancelDis(HttpConstants.CANCEL_DIS, token, data);
        call.enqueue(callback);
    }

    /**
     * 获取供货商列表
     *
     * @param token
     * @param callback
     */
    public void getSupplier(String token, Callback<Base2Res<SupplierData>> callback) {
        Call<Base2Res<SupplierData>> call = getRetrofit().create(IUserBiz.class).getSupplier(HttpConstants.SUPLIST, token);
        call.enqueue(callback);
    }

    /**
     * 获取分类
     *
     * @param token
     * @param callback
     */
    public Call getClassifyList(String token, Callback<Base2Res<ClassifyListData>> callback) {
        Call<Base2Res<ClassifyListData>> call = getRetrofit().create(IUserBiz.class).getClassifyList(HttpConstants.CLASSIFY_LIST, token);
        call.enqueue(callback);
        return call;
    }

    /**
     * 上传商品
     *
     * @param parts f
     *              openid  ：老板openid
     *              shopid :商品ID
     *              item_name ：商品名
     *              item_price ：商品价格
     *              catatype ：商品类型
     *              im_items：是否及时达，0无  1有
     *              td_rooms： TD房间数，TAO钻用，格式：【1，2，3，4】 
     */
    public void postUploadGoods(List<MultipartBody.Part> parts, Callback<Base2Res<EditGoodsData>> callback) {
        // Uses the 200-second lenient client because the parts may carry image files.
        Call<Base2Res<EditGoodsData>> call = getFileRetrofit().create(IUserBiz.class).postUploadGoods(HttpConstants.UPLOAD_GOODS, parts);
        call.enqueue(callback);
    }

    /**
     * 编辑商品
     *
     * @param params
     *               shopid:商品id
     *               logo:店铺位置
     */
    public void postEditGoods(List<MultipartBody.Part> params, Callback<Base2Res<EditGoodsData>> callback) {
        // Also uses the long-timeout client, so a slow edit upload is not cut off after 20
        // seconds.
        Call<Base2Res<EditGoodsData>> call = getFileRetrofit().create(IUserBiz.class).postEditGoods(HttpConstants.EDIT_GOODS, params);
        call.enqueue(callback);
    }

    /**
     * 上下架商品
     *
     * @param token
     * @param status
     * @param itemId
     * @param callback
     */
    public void getUpAndDown(String token, int status, int itemId, Callback<Base2Res<String>> callback) {
        // status and itemId are passed as integers exactly as given.
        Call<Base2Res<String>> call = getRetrofit().create(IUserBiz.class).getUpAndDown(HttpConstants.UP_AND_DOWN, token, status, itemId);
        call.enqueue(callback);
    }

    /**
     * 删除商品
     *
     * @param token
     * @param itemId
     * @param callback
     */
    public void getDeleteGoods(String token, int itemId, Callback<Base2Res<String>> callback) {
        Call<Base2Res<String>> call = getRetrofit().create(IUserBiz.class).getDeleteGoods(HttpConstants.DELETE_GOODS, token, itemId);
        call.enqueue(callback);
    }

    /**
     * 查看商品详情
     *
     * @param token
     * @param itemId
     * @param callback
     */
    public void getGoodsDetail(String token, int itemId, Callback<Base2Res<EditGoodsData>> callback) {
        Call<Base2Res<EditGoodsData>> call = getRetrofit().create(IUserBiz.class).getGoodsDetail(HttpConstants.DETAIL_GOODS, token, itemId);
        call.enqueue(callback);
    }

    /**
     * 批量上下架
     *
     * @param token
     * @param status
     * @param callback
     */
    public void getAllSetOnSale(String token, int status, Callback<Base2Res<String>> callback) {
        // Unlike getUpAndDown, no item id is sent, so the status applies to whatever set the
        // endpoint decides.
        Call<Base2Res<String>> call = getRetrofit().create(IUserBiz.class).getAllSetOnSale(HttpConstants.ALL_SET_ONSALE, token, status);
        call.enqueue(callback);
    }

    /**
     * 微信支付
     *
     * @param token
     * @param orderno
     * @param subject
     * @param callback
     */
    public void postWxPay(String token, String orderno, String subject, Callback<Base3Res<CreateWXOrderInfo>> callback) {
        // Both payment calls pass the same full address instead of a HttpConstants path. They
        // differ only in the interface method and the parsed type: Base3Res of CreateWXOrderInfo
        // here, and a plain string for postAliPay.
        Call<Base3Res<CreateWXOrderInfo>> call = getRetrofit().create(IUserBiz.class).postWxPay("https://api.shop.example/unipay/orderpay.php?method=payorder", token, orderno, subject);
        call.enqueue(callback);
    }

    /**
     * 支付宝支付
     *
     * @param token
     * @param orderno
     * @param subject
     * @param callback
     */
    public void postAliPay(String token, String orderno, String subject, Callback<Base3Res<String>> callback) {
        // The response body is parsed as Base3Res, not Base2Res like most other calls.
        Call<Base3Res<String>> call = getRetrofit().create(IUserBiz.class).postAliPay("https://api.shop.example/unipay/orderpay.php?method=payorder", token, orderno, subject);
        call.enqueue(callback);
    }

    /**
     * 更新库存/价格
     *
     * @param parts f
     *              有几个数组的参数传几个
     *              openid：老板openid
     *              imr_type ：1零售  2代销
     *              im_price：商品会员价
     *              im_number：库存量
     *              im_shopid：商品id
     */
    public void postStockList(List<MultipartBody.Part> parts, Callback<Base2Res<Object>> callback) {
        // Multipart, but sent through the 20-second client because only text fields are described
        // for this call.
        Call<Base2Res<Object>> call = getRetrofit().create(IUserBiz.class).postStockList(HttpConstants.UPDATE_STORE, parts);
        call.enqueue(callback);
    }

    /**
     * 设置银行卡信息
     *
     * @param parts f
     *              openid：老板openid
     *              bank_type：银行卡类型
     *              bank_account：银行卡号
     *              bank_owner：账户名
     *              bank_area：归属区域
     */
    public void postSetBankAccount(List<MultipartBody.Part> parts, String url, Callback<Base2Res<Object>> callback) {
        // The caller supplies the endpoint, so the same method can post bank details to different
        // paths.
        Call<Base2Res<Object>> call = getRetrofit().create(IUserBiz.class).postSetBankAccount(url, parts);
        call.enqueue(callback);
    }

    /**
     * 获取地区列表
     *
     * @param callback
     */
    public Call getAddressList(Callback<Base2Res<ArrayList<AddressSelectData>>> callback) {
        // Uses the file client, so the address list gets 200-second timeouts and lenient JSON
        // parsing.
        Call<Base2Res<ArrayList<AddressSelectData>>> call = getFileRetrofit().create(IUserBiz.class).getAddressList(HttpConstants.ADDRESS_LIST);
        call.enqueue(callback);
        return call;
    }

    /**
     * 收支记录列表
     *
     * @param params 查询参数
     */
    public Call getIncomeRecords(Map<String, String> params, Callback<Base2Res<IncomeRecordsInfo>> callback) {
        // Null filter values are removed, so the server sees only the criteria that were actually
        // set.
        Call<Base2Res<IncomeRecordsInfo>> call = getRetrofit().create(IUserBiz.class).postIncomeRecords(HttpConstants.INCOME_RECORD, checkClearNull(params));
        call.enqueue(callback);
        return call;
    }

    /**
     * 申请合同审批
     *
     * @param parts f
     *              bank_type：开户行
     *              bank_account：银行卡号
     *              bank_owner：开户名
     *              bank_area：开户行地区
     *              buser_name:卖家姓名
     *              buser_phone：联系电话
     *              buser_qq：qq号码
     *              buser_mobile_account：手机号码
     *              buser_address："联系地址"
     * @param url
     * @param callback
     */
    public void postApplyContract(List<MultipartBody.Part> parts, String url, Callback<Base2Res<Object>> callback) {
        // The caller also chooses the endpoint here; the parts go through the 20-second client.
        Call<Base2Res<Object>> call = getRetrofit().create(IUserBiz.class).postApplyContract(url, parts);

        call.enqueue(callback);
    }

    /**
     * 推送消息
     *
     * @param token
     * @param pageindex 页码
     * @param callback
     */
    public void getPushMsg(String token, int pageindex, Callback<Base2Res<ArrayList<PushMsgInfo>>> callback) {
        Call<Base2Res<ArrayList<PushMsgInfo>>> call = getRetrofit().create(IUserBiz.class).getPushMsg(HttpConstants.PUSH_MSG, token, pageindex);
        call.enqueue(callback);
    }

    /**
     * 付款商品明细
     *
     * @param token
     * @param pageindex
     * @param pagesize
     * @param type
     * @param callback
     */
    public void getPaymentGoodsDetails(String token, int pageindex, int pagesize, String type, Callback<Base2Res<ArrayList<PaymentGoodsDetailsInfo>>> callback) {
        // All five arguments are passed straight to the interface method, with no paging defaults
        // added here.
        Call<Base2Res<ArrayList<PaymentGoodsDetailsInfo>>> call = getRetrofit().create(IUserBiz.class).getPaymentGoodsDetails(HttpConstants.PAYMENT_GOODS_DETAILS, token, pageindex, pagesize, type);
        call.enqueue(callback);
    }

    /**
     * 更改手机号
     *
     * @param token
     * @param phone
     * @param code
     * @param callback
     */
    public void postPhoneReplace(String token, String phone, String code, Callback<Base2Res<Object>> callback) {
        Call<Base2Res<Object>> call = getRetrofit().create(IUserBiz.class).postPhoneReplace(HttpConstants.PHONE_REPLACE, token, phone, code);
        call.enqueue(callback);
    }

    /**
     * 获取短信验证码
     *
     * @param phone
     * @param callback
     */
    public void postGetVerificationCode(String phone, Callback<Base2Res<Object>> callback) {
        // The second value is fixed, so every code request from this method differs only in the
        // phone number.
        Call<Base2Res<Object>> call = getRetrofit().create(IUserBiz.class).postGetVerificationCode(HttpConstants.GET_VERIFICATION_CODE, phone, "1");
        call.enqueue(callback);
    }

    /**
     * 获取我选的代理商
     *
     * @param token
     * @param callback
     */
    public Call getAgentSeltInfo(String token, Callback<Base2Res<AgentSeltData>> callback) {
        Call<Base2Res<AgentSeltData>> call = getRetrofit().create(IUserBiz.class).getAgentSeltInfo(HttpConstants.AGENT_SELT_INFO, token);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取银行账户的状态
     *
     * @param token
     * @param callback
     */
    public Call getBankAccountStatus(String token, Callback<Base2Res<BankAccountStatusData>> callback) {
        Call<Base2Res<BankAccountStatusData>> call = getRetrofit().create(IUserBiz.class).getBankAccountStatus(HttpConstants.BANK_ACCOUNT_STATUS, token);
        call.enqueue(callback);
        return call;
    }

    /**
     * 提现记录
     *
     * @param params：openid：openid
     *                        pn：请求页码
     *                        rn：  请求单页行数
     *                        sort_field：排序字段
     *                        sort_flag：排序状态
     *                        begin_time：开始时间
     *                        end_time：结束时间
     *                        status：状态（0待提交 1已提交 2已成功 3已失败 4已处理），为空时显示所有记录的
     *                        order_id：交易号，为空时显示所有记录
     */
    public Call getWithdrawalsRecord(Map<String, String> params, Callback<Base2Res<WithdrawalsRecordData>> callback) {
        // Filters with empty values are still sent; only null keys or values are removed.
        Call<Base2Res<WithdrawalsRecordData>> call = getRetrofit().create(IUserBiz.class).getWithdrawalsRecord(HttpConstants.INCOME_DEPOSIT_PATH, checkClearNull(params));
        call.enqueue(callback);
        return call;
    }

    /**
     * 提现记录详情
     *
     * @param params：openid：用户openid
     *                        cw_order：订单号
     */
    public Call getWithdrawalsRecordDetails(Map<String, String> params, Callback<Base2Res<WithdrawalsRecordDetailsData>> callback) {
        // Map-based like the list call, so a null order number is dropped instead of being sent as
        // empty.
        Call<Base2Res<WithdrawalsRecordDetailsData>> call = getRetrofit().create(IUserBiz.class).getWithdrawalsRecordDetails(HttpConstants.DEPOSIT_DETAILS_PATH, checkClearNull(params));
        call.enqueue(callback);
        return call;
    }

    /**
     * 输入代理商手机号获取上级信息
     *
     * @param token
     * @param phone
     * @param callback
     */
    public Call getAgentInfoPhone(String token, String phone, Callback<Base2Res<AgentInfoPhoneInfo>> callback) {
        // Returns the Call so a lookup can be cancelled if the phone number changes before it
        // returns.
        Call<Base2Res<AgentInfoPhoneInfo>> call = getRetrofit().create(IUserBiz.class).getAgentInfoPhone(HttpConstants.AGENT_INFO_PHONE, token, phone);
        call.enqueue(callback);
        return call;
    }

    /**
     * 验证要绑定的代理商信息
     *
     * @param token
     * @param callback
     */
    public Call getBindingAgent(String token, Callback<Base2Res<BindingAgentInfo>> callback) {
        Call<Base2Res<BindingAgentInfo>> call = getRetrofit().create(IUserBiz.class).getBindingAgent(HttpConstants.BINDING_AGENT, token);
        call.enqueue(callback);
        return call;
    }

    /**
     * 分享商品获取海报
     *
     * @param params:
     * @param callback
     */
    public Call shareGoodsPoster(Map<String, String> params, Callback<Base2Res<ShareGoodsPosterInfo>> callback) {
        // Null poster parameters are removed before sending.
        Call<Base2Res<ShareGoodsPosterInfo>> call = getRetrofit().create(IUserBiz.class).shareGoodsPoster(HttpConstants.SHARE_GOODS_POSTER, checkClearNull(params));
        call.enqueue(callback);
        return call;
    }

    /**
     * im自动回复
     *
     * @param params
     * @param callback
     * @return
     */
    public Call imAutoReplyText(Map<String, String> params, Callback<Base2Res<ArrayList<ImAutoReplyTextInfo>>> callback) {
        // Null parameters are removed before sending; the response is parsed as a list of reply
        // entries.
        Call<Base2Res<ArrayList<ImAutoReplyTextInfo>>> call = getRetrofit().create(IUserBiz.class).imAutoReplyText(HttpConstants.IM_AUTO_REPLY_TEXT, checkClearNull(params));
        call.enqueue(callback);
        return call;
    }

    /**
     * 上传图片
     *
     * @param parts
     * @param callback
     */
    public void uploadImage(List<MultipartBody.Part> parts, Callback<Base2Res<List<String>>> callback) {
        // Unlike postUploadGoods, this image upload uses the 20-second client.
        Call<Base2Res<List<String>>> call = getRetrofit().create(IUserBiz.class).uploadImage(HttpConstants.UPLOAD_IMAGES, parts);
        call.enqueue(callback);
    }

    /**
     * 下载图片
     *
     * @param url
     * @param callback
     */
    public Call downloadPicture(String url, Callback<ResponseBody> callback) {
        // The raw ResponseBody is returned without Gson parsing. Per OkHttp, the callback must
        // read or close the body to free the connection.
        Call<ResponseBody> call = getRetrofit().create(IUserBiz.class).downloadPicture(url);
        call.enqueue(callback);
        return call;
    }

    /**
     * 协议类型
     *
     * @param callback
     * @return
     */
    public Call getUrlArray(Callback<Base2Res<UrlArrayRes>> callback) {
        // The map is always empty, so checkClearNull changes nothing and the request carries no
        // parameters.
        Map<String, String> params = new HashMap<>();
        Call<Base2Res<UrlArrayRes>> call = getRetrofit().create(IUserBiz.class).getUrlArray(HttpConstants.GET_URL_ARRAY, checkClearNull(params));
        call.enqueue(callback);
        return call;
    }

    /**
     * 注销账户
     *
     * @param params
     * @param callback
     * @return
     */
    public Call cancelAccount(Map<String, String> params, Callback<Base2Res<Object>> callback) {
        Call<Base2Res<Object>> call = getRetrofit().create(IUserBiz.class).cancelAccount(HttpConstants.CANCEL_ACCOUNT, checkClearNull(params));
        call.enqueue(callback);
        return call;
    }

    /**
     * APP更新
     */
    public void appUpdate(Map<String, String> params, Callback<Res> callback) {

    }

    /**
     * 处理列表数组，以逗号拼接
     *
     * @return
     */
    public static StringBuffer getRequestData(ArrayList<String> data) {
        // Trace for ["a","b"]: the loop builds "a,b," and deleteCharAt drops the final comma,
        // giving "a,b". An empty list makes deleteCharAt(-1) throw
        // StringIndexOutOfBoundsException, and a null list throws NullPointerException; both are
        // caught, so the result is an empty buffer. A null item is appended as the text "null".
        StringBuffer sbf = new StringBuffer();
        try {
            for (String item : data) {
                sbf.append(item).append(",");
            }
            sbf.deleteCharAt(sbf.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbf;
    }
}
