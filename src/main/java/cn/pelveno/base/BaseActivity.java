/*
 * Serves as a common base activity that builds the title bar, shows and hides a loading dialog,
 * shows a confirm dialog and a share sheet, and reads session values from preferences. Network
 * callers pass parsed responses to handleResult, which forwards the "data" map to the subclass
 * handler on success, or otherwise posts a hide-dialog message with an error text to mBaseHandler.
 * mBaseHandler turns its message codes into toasts, dialog changes or an exit. Sharing runs from
 * showShareDialog through ShareClick into share, which builds a Umeng web share. Province, city
 * and district lookup maps are filled only when a subclass calls initProvinceDatas.
 */
package cn.pelveno.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveno.dialog.RuntCustomProgressDialog;
import cn.pelveno.dialog.RuntShareDialog;
import cn.pelveno.interfacese.RuntDialogTipOnclickListener;
import cn.pelveno.mystore.GzwSetDetailsActivity;
import cn.pelveno.service.CityModel;
import cn.pelveno.service.DistrictModel;
import cn.pelveno.service.ProvinceModel;
import cn.pelveno.service.XmlParserHandler;
import cn.pelveno.tool.ImageLoader;
import cn.pelveno.utils.ChangeTitleColor;
import cn.qxtec.xrmz2.R;
import cn.v2.sp.SpManage;
import cn.v2.ui.PreviewPictureActivity;
import cn.v2.utils.Util;

import com.lidroid.xutils.ViewUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Acts as its own click listener for the title bar buttons, so subclasses that enable extra
 * right-hand buttons override onClick to handle them.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public final static String HTTP = "http://";

    public static final String MSG = "msg";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String SUBMIT = "submit";
    public static final String LOGIN_STATE = "isLogin";

    public static final String PORTRAIT = "portrait_img_url";
    //店铺团队名
    public static final String SHOP_NAME = "ShopName";

    public static final String VALUE_SUCCESS = "1";

    /**
     * These session values are static, so every activity in the process shares one copy; token and
     * uid are filled lazily from preferences by getToken and getShopId.
     */
    public static String loginName;
    public static String token;
    public static String shopName;
    public static String shop_url;
    public static String headImg;
    public static String backImg;
    public static String his_shop_root;
    public static String uid;
    public static String weshop_explain;
    public static SharedPreferences preferences;
    public static final String STATE_NO_EXPRE = "待发货";

    /**
     * Message codes handled by mBaseHandler; handleResult sends BASE_HIDE_PROGRESS_DIALOG for
     * every failure case.
     */
    public static final int BASE_MSG_NETWORK_ERROR = 11114;
    public static final int BASE_MSG_TIMEOUT_ERROR = 11115;

    public static final int BASE_SHOW_PROGRESS_DIALOG = 69906;
    public static final int BASE_HIDE_PROGRESS_DIALOG = 69907;

    public static final int BASE_SHOW_TIP_DIALOG = 69908;
    public static final int BASE_SHOW_SHARE_DIALOG = 69909;
    public static final int BASE_LOGIN_INVALID = 1118584;


    public static final String FAILURE = "请检查网络连接···";
    public static final String DIALOG_MSG = "正在加载数据···";

    public static final String KEY_HELP = "weshop_explain";
    public static final String KEY_RESULT = "result";
    public static final String KEY_DATA = "data";
    public static final String KEY_CHARGE_URL = "charge_url";
    public static final String KEY_IS_ROOT_SHOP = "is_root_shop";
    public static final String KEY_IS_SUPPLY_SHOP = "is_supply_shop";
    public static final String KEY_ID = "id";
    public static final String KEY_PUSH_MSG_NUM = "push_msg_num";
    public static final String KEY_IM_NEW_MSG_NUM = "imNewMsgNum";
    public static final String KEY_IM_IS_KEFU = "im_is_kefu";
    public static final String KEY_SHOPURL = "shop_url";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CORP_NAME = "CorpName";

    public static final String PARAMS_TITLE = "title";
    public static final String PARAMS_URL = "url";

    protected RuntCustomProgressDialog mProgressDialog;
    protected RuntShareDialog mShareDialog;

    /**
     * Static, so it points at whichever activity was last created or resumed; toasts and the tip
     * dialog inflater use it rather than the current instance.
     */
    public static Context mContext;

    protected TextView titleText;

    protected LinearLayout leftBtn;
    protected ImageView searchBtn;
    protected ImageView right_set;
    protected ImageView two_btn;
    protected TextView txtClose;
    /**
     * Codes for setTitleBar; its switch acts only on 101, 102, 109 and 183, and any other value,
     * HIDE_RIGHT included, leaves the right-hand buttons as the layout defines them.
     */
    protected final int SHOW_TWO_GOODS = 105;
    protected final int SHOW_TWO_DIS = 104;
    protected final int SHOW_REPLACE_RIGHT = 103;
    protected final int SHOW_SET_RIGHT = 102;
    protected final int SHOW_SEARCH1_RIGHT = 107;
    protected final int SHOW_SEARCH2_RIGHT = 106;
    protected final int SHOW_MORE_RIGHT = 101;
    protected final int SHOW_CLOSE = 183;
    protected final int HIDE_RIGHT = 100;
    protected final int SHOW_UPDOWN_RIGHT = 109;
    protected ImageView moreBtn;

    private Typeface iconfont;
    protected TextView back;

    protected ImageView upDownBtn;

    protected ImageLoader mImageLoader = new ImageLoader();

    protected String title_str;

    /**
     * Keys of the share map read by ShareClick, alongside PARAMS_TITLE and PARAMS_URL; PARAMS_IMG
     * and PARAMS_IMGS hold the same key.
     */
    protected final String PARAMS_CONTENT = "content";
    protected final String PARAMS_IMG = "img";
    protected final String PARAMS_IMGS = "img";
    protected final String TRUE_VALUE = "true";
    protected final String FALSE_VALUE = "false";

    /**
     * Created once in onCreate and reused by every showTipDialog call, which replaces its content
     * view each time.
     */
    protected Dialog tipDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the tip dialog is built, so the dialog below is bound to this activity.
        mContext = this;

        ViewUtils.inject(this);

        tipDialog = new Dialog(mContext, R.style.AlertDialogTheme);

        try {
            // getSerializableExtra returns null when no "title" extra was passed, so toString
            // throws; the catch logs it and title_str stays null, which setTitleBar then shows as
            // an empty title.
            title_str = this.getIntent().getSerializableExtra("title")
                    .toString();
        } catch (Exception e) {
            Log.i("error", "BaseActivity没传值过来");
            e.printStackTrace();
        }

        // The picture preview screen keeps its own bar colour; every other subclass gets the
        // shared title colour.
        if (!(this instanceof PreviewPictureActivity)) {
            ChangeTitleColor.setActionBar(BaseActivity.this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-pointing the static context on resume makes toasts and dialogs from a returning
        // activity use the visible one, not the last one created.
        mContext = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so it can finish shares that launched an
        // external app; subclasses that override this must call super to keep that working.
        UMShareAPI.get(BaseActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    protected void initComponent() {
    }

    /**
     * Must be called after setContentView with a layout containing back_icon, left_btn, title and
     * search_btn; any missing view makes the setters below throw. The icon font is loaded from
     * assets on every call.
     */
    protected void setTitleBar(int right) {
        iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
        back = findViewById(R.id.back_icon);
        back.setTypeface(iconfont);

        leftBtn = findViewById(R.id.left_btn);
        titleText = findViewById(R.id.title);
        searchBtn = findViewById(R.id.search_btn);

        switch (right) {
            // more_btn clicks reach the base onClick, which finishes the activity just like the
            // back button.
            case SHOW_MORE_RIGHT:
                moreBtn = findViewById(R.id.more_btn);
                moreBtn.setOnClickListener(this);
                moreBtn.setVisibility(View.VISIBLE);
                break;
            case SHOW_SET_RIGHT:
                // This button has its own listener that opens the distributor settings screen with
                // a fixed title, instead of going through onClick.
                right_set = findViewById(R.id.more_set_btn);
                right_set.setVisibility(View.VISIBLE);
                right_set.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, GzwSetDetailsActivity.class);
                        intent.putExtra("title", "我的分销商信息");
                        startActivity(intent);
                    }
                });
                break;
            case SHOW_UPDOWN_RIGHT:
                // The up-down and close buttons fall to the default case of the base onClick, so
                // they do nothing unless a subclass handles their ids.
                upDownBtn = findViewById(R.id.up_down_all_btn);
                upDownBtn.setOnClickListener(this);
                upDownBtn.setVisibility(View.VISIBLE);
                break;
            case SHOW_CLOSE:
                txtClose = findViewById(R.id.txt_close);
                txtClose.setOnClickListener(this);
                txtClose.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

        titleText.setText(title_str);

        leftBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                this.finish();
                break;
            case R.id.more_btn:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the four-argument overload, this one does not dismiss an earlier dialog first; the
     * field simply points at the new, non-cancellable dialog.
     */
    public void showProgressDialog(String msg) {
        Log.i("BaseActivity", "showProgressDialog");
        this.mProgressDialog = new RuntCustomProgressDialog(this);
        this.mProgressDialog.setCancelable(false);
        this.mProgressDialog.setMessage(msg);
        // Showing a dialog while the activity is finishing would target a window that is going
        // away, so the dialog is built but left hidden.
        if (!this.isFinishing()) {
            this.mProgressDialog.show();
        }
    }

    /**
     * Hides any current dialog first, so at most one dialog from this overload is on screen;
     * listener runs on every dismiss, including one made by hideProgressDialog.
     */
    public void showProgressDialog(String msg, boolean cancelable, boolean canceledOntouchOutside, DialogInterface.OnDismissListener listener) {
        this.hideProgressDialog();
        this.mProgressDialog = new RuntCustomProgressDialog(this);
        this.mProgressDialog.setMessage(msg);
        this.mProgressDialog.setCanceledOnTouchOutside(canceledOntouchOutside);
        this.mProgressDialog.setCancelable(cancelable);
        this.mProgressDialog.setOnDismissListener(listener);
        if (!this.isFinishing()) {
            this.mProgressDialog.show();
        }
    }

    public void hideProgressDialog() {
        Log.i("BaseActivity", "hideProgressDialog");
        // The reference is cleared only when the dialog was showing; a dialog built but never
        // shown because the activity was finishing stays referenced.
        if (null != this.mProgressDialog && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
            this.mProgressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses before super.onDestroy so the dialog does not outlive the activity window.
        this.hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Each call builds a new dialog; its buttons report to a ShareClick holding shareParams, which
     * dismisses the dialog after any click.
     */
    public void showShareDialog(Map<String, String> shareParams) {
        this.mShareDialog = new RuntShareDialog(this, R.style.gzwDialogTheme, new ShareClick(shareParams));
        this.mShareDialog.show();
    }

    /**
     * Reuses the one tipDialog created in onCreate. The dialog cannot be cancelled, so the back
     * key does not close it. listener gets clicks from both buttons and must tell them apart by
     * view id and dismiss the dialog itself.
     */
    public void showTipDialog(String title, String content, RuntDialogTipOnclickListener listener) {
        LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tipDialogView = factory.inflate(R.layout.runt_dialog_tip, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txtTitle = tipDialogView.findViewById(R.id.txt_dialog_title);
        TextView txtContent = tipDialogView.findViewById(R.id.txt_dialog_content);
        Button btnCancel = tipDialogView.findViewById(R.id.btn_dialog_cancel);
        Button btnSure = tipDialogView.findViewById(R.id.btn_dialog_ok);

        txtTitle.setText(title);
        txtContent.setText(content);

        btnCancel.setOnClickListener(listener);
        btnSure.setOnClickListener(listener);

        tipDialog.setContentView(tipDialogView, layoutParams);

        tipDialog.setCancelable(false);

        tipDialog.show();

    }

    /**
     * Maps each share-sheet button id to a Umeng platform and passes the same four map values to
     * share for all five platforms.
     */
    class ShareClick implements View.OnClickListener {

        Map<String, String> shareParams = new HashMap<>();

        public ShareClick(Map<String, String> shareParams) {
            this.shareParams = shareParams;
            Log.i("ShareClick", "shareParams:" + this.shareParams);
        }

        @Override
        public void onClick(View v) {

            // A null map cannot supply title or url, so the sheet closes and the user is asked for
            // share content instead of calling share.
            if (null == shareParams) {
                mShareDialog.dismiss();
                mShareDialog = null;
                Toast.makeText(mContext, "请提交分享内容", Toast.LENGTH_SHORT).show();
                Log.i("ShareClick", "shareParams:" + this.shareParams);
                return;
            }

            switch (v.getId()) {
                case R.id.btn_share_qq:
                    share(shareParams.get(PARAMS_TITLE), shareParams.get(PARAMS_CONTENT), shareParams.get(PARAMS_URL), shareParams.get(PARAMS_IMG), SHARE_MEDIA.QQ);
                    break;
                case R.id.btn_share_sina:
                    share(shareParams.get(PARAMS_TITLE), shareParams.get(PARAMS_CONTENT), shareParams.get(PARAMS_URL), shareParams.get(PARAMS_IMG), SHARE_MEDIA.SINA);
                    break;
                case R.id.btn_share_qqzone:
                    share(shareParams.get(PARAMS_TITLE), shareParams.get(PARAMS_CONTENT), shareParams.get(PARAMS_URL), shareParams.get(PARAMS_IMG), SHARE_MEDIA.QZONE);
                    break;
                case R.id.btn_share_weichat:
                    share(shareParams.get(PARAMS_TITLE), shareParams.get(PARAMS_CONTENT), shareParams.get(PARAMS_URL), shareParams.get(PARAMS_IMG), SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.btn_share_weichatline:
                    share(shareParams.get(PARAMS_TITLE), shareParams.get(PARAMS_CONTENT), shareParams.get(PARAMS_URL), shareParams.get(PARAMS_IMG), SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
            }

            // Runs after every click, including ids not listed above, so any tap on the sheet
            // closes it.
            mShareDialog.dismiss();
            mShareDialog = null;

        }
    }

    protected void share(String title, String content, String targetUrl, String imgUrl, SHARE_MEDIA platform) {
        ShareAction shareAction = new ShareAction(this);

        UMImage image = null;

        // Null or empty imgUrl falls back to the app logo bitmap as the thumbnail; a non-empty
        // value is passed to Umeng as a remote image address.
        if (null == imgUrl || imgUrl.length() < 1) {
            Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.logo)).getBitmap();
            image = new UMImage(this, bitmap);
        } else {
            image = new UMImage(this, imgUrl);
        }

        if (null == content || content.length() < 1) {
            content = "无";
        }

        if (targetUrl.indexOf("http") == -1) {
            targetUrl = HTTP + targetUrl;
        }
        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);//标题
        web.setDescription(content);//描述
        web.setThumb(image);  //缩略图

        shareAction.setPlatform(platform).withMedia(web);
        // Only a successful result is logged; start, error and cancel are ignored, so the user
        // gets no feedback on failure from this method.
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.d("plat", "platform" + platform);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }).share();
    }

    /**
     * A null image returns without sharing; all share callbacks are empty, so outcomes are not
     * reported.
     */
    protected void shareImg(UMImage image, SHARE_MEDIA platform) {
        if (image == null) {
            return;
        }
        ShareAction shareAction = new ShareAction(this);
        shareAction.setPlatform(platform).withMedia(image);
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }).share();
    }

    /**
     * 所有省
     */
    protected String[] mProvinceDatas;

    /**
     * 省-市
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<>();

    /**
     * Maps a city name to its district names; being keyed by city name alone, a city name repeated
     * under another province keeps only the last one parsed.
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<>();

    /**
     * Maps a district name to its zip code; a district name that repeats anywhere keeps the zip
     * code parsed last.
     */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<>();
    /**
     * 当前省的名称
     */
    protected String mCurrentProviceName;

    /**
     * Defaults stay empty strings if parsing fails or the first city has no districts.
     */
    protected String mCurrentDistrictName = "";
    protected String mCurrentZipCode = "";
    /**
     * 当前市的名称
     */
    protected String mCurrentCityName;

    /**
     * Must run before the province, city, district and zip maps are read, since they are empty
     * until then. Every Throwable is caught and printed, so a failure part way leaves the maps
     * partly filled.
     */
    protected void initProvinceDatas() {
        AssetManager asset = getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            // SAX streams the asset into XmlParserHandler, which builds the province list returned
            // by getDataList.
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            List<ProvinceModel> provinceList = handler.getDataList();
            // 初始化默认选中的省、市、区
            if (provinceList != null && !provinceList.isEmpty()) {
                // The first province, its first city and that city's first district become the
                // default selection.
                mCurrentProviceName = provinceList.get(0).getName();
                List<CityModel> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    mCurrentCityName = cityList.get(0).getName();
                    List<DistrictModel> districtList = cityList.get(0).getDistrictList();
                    mCurrentDistrictName = districtList.get(0).getName();
                    mCurrentZipCode = districtList.get(0).getZipcode();
                }
            }
            // Arrays are sized from the lists, so names keep the file's order; for example, a
            // province with three cities gets a three-element cityNames array, indexed 0 to 2.
            mProvinceDatas = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                mProvinceDatas[i] = provinceList.get(i).getName();
                List<CityModel> cityList = provinceList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    cityNames[j] = cityList.get(j).getName();
                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                    String[] districtNameArray = new String[districtList.size()];
                    DistrictModel[] districtArray = new DistrictModel[districtList.size()];
                    for (int k = 0; k < districtList.size(); k++) {
                        // 遍历市下面所有区/县的数据
                        DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        // 区/县对于的邮编，保存到mZipcodeDatasMap
                        mZipcodeDatasMap.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        districtArray[k] = districtModel;
                        districtNameArray[k] = districtModel.getName();
                    }
                    // 市-区/县的数据，保存到mDistrictDatasMap
                    mDistrictDatasMap.put(cityNames[j], districtNameArray);
                }
                // 省-市的数据，保存到mCitisDatasMap
                mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends to handler only when the "result" field's string form equals "1". For example, Integer
     * 1 gives "1" and matches, but Double 1.0 gives "1.0" and does not. Otherwise it hides the
     * progress dialog through mBaseHandler and toasts the server "msg", or the network_error text
     * when there is none.
     */
    protected void handleResult(Map<String, Object> result, int what, String dataChildKey, Handler handler) {
        if (result != null) {
            if (result.get(KEY_RESULT) != null && result.get(KEY_RESULT).toString().equals(VALUE_SUCCESS)) {
                Message m = new Message();
                m.what = what;
                try {
                    // With no child key, the whole "data" map becomes m.obj; with a key such as
                    // "list", m.obj is data.get("list"). A failed cast is logged and the message
                    // is still sent with obj null.
                    if (null == dataChildKey || dataChildKey.equals("")) {
                        m.obj = (Map<String, Object>) result.get(KEY_DATA);
                    } else {
                        m.obj = (Map<String, Object>) ((Map<String, Object>) result.get(KEY_DATA)).get(dataChildKey);
                    }
                } catch (Exception e) {
                    Log.e("handleResult", "onError" + e.getMessage());
                }

                handler.sendMessage(m);
                Log.i("handleResult", "mHandler msg sended");
            } else if (result.get(KEY_RESULT) != null) {
                Message m = new Message();
                m.what = BASE_HIDE_PROGRESS_DIALOG;
                m.obj = result.get(BaseActivity.MSG) != null ? result.get(BaseActivity.MSG).toString()
                        : this.getResources().getString(R.string.network_error);
                this.mBaseHandler.sendMessage(m);
            } else {
                Message m = new Message();
                m.what = BASE_HIDE_PROGRESS_DIALOG;
                m.obj = this.getResources().getString(R.string.network_error);
                this.mBaseHandler.sendMessage(m);
                Log.i("handleResult", "mBaseHandler msg sended");
            }
        } else {
            Log.w("handleResult", "result = null");
            Message m = new Message();
            m.what = BASE_HIDE_PROGRESS_DIALOG;
            m.obj = this.getResources().getString(R.string.network_error);
            this.mBaseHandler.sendMessage(m);
        }
    }

    public String getToken() {
        // The static token is read from preferences only while it is null or empty; once set, it
        // is returned as is, so later preference changes are not seen until the field is cleared.
        if (this.token == null || this.token.length() <= 0) {
            this.token = SpManage.getOldSp(BaseActivity.this).getString(KEY_TOKEN, null);
        }
        return this.token;
    }

    public boolean isRootShop() {
        // Reads the shop-type flags fresh from the old preferences store on each call, with no
        // caching.
        return SpManage.getOldSp(BaseActivity.this).getBoolean(KEY_IS_ROOT_SHOP);
    }

    public boolean isSupplyShop() {
        return SpManage.getOldSp(BaseActivity.this).getBoolean(KEY_IS_SUPPLY_SHOP);
    }

    public String getChargeUrl() {
        return SpManage.getOldSp(BaseActivity.this).getString(KEY_CHARGE_URL, null);
    }

    public String getShopId() {
        // Same lazy rule as getToken: the static uid is loaded from the "id" preference only while
        // it is null or empty.
        if (this.uid == null || this.uid.length() <= 0) {
            this.uid = SpManage.getOldSp(BaseActivity.this).getString(KEY_ID, null);
        }
        return this.uid;
    }

    public int getPushMsgNum() {
        // The count lives in a preferences file named after the stored username, so each user has
        // a separate count; -1 means no count has been saved for that user.
        return this.getSharedPreferences(SpManage.getOldSp(BaseActivity.this).getString(USERNAME), Context.MODE_PRIVATE)
                .getInt(KEY_PUSH_MSG_NUM, -1);
    }

    public void setPushMsgNum(int num) {
        // commit writes synchronously and blocks the calling thread until the value is on disk.
        this.getSharedPreferences(SpManage.getOldSp(BaseActivity.this).getString(USERNAME), Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_PUSH_MSG_NUM, num)
                .commit();
    }

    protected final String COLUMN_PRODUCT_ID = "product";

    /**
     * Created with the no-argument Handler constructor while the activity object is built, so it
     * is tied to the looper of that thread and its messages can update the UI.
     */
    public Handler mBaseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BASE_MSG_NETWORK_ERROR:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_LONG).show();
                    hideProgressDialog();
                    break;
                case BASE_MSG_TIMEOUT_ERROR:
                    hideProgressDialog();
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_LONG).show();
                    break;
                case BASE_SHOW_PROGRESS_DIALOG:
                    // msg.obj must be a String or null here, since it is cast straight to String
                    // for the dialog text.
                    showProgressDialog((String) msg.obj);
                    break;
                case BASE_HIDE_PROGRESS_DIALOG:
                    hideProgressDialog();
                    String error = (String) msg.obj;
                    // A null or empty text hides the dialog without a toast; handleResult always
                    // supplies either the server message or the network_error text.
                    if (null != error && !error.equals("")) {
                        Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                    }
                    break;
                case BASE_LOGIN_INVALID:
                    // Received when a login is no longer valid; exiting is delegated to Util.exit
                    // with this activity.
                    Util.exit(BaseActivity.this);
                    break;
                default:
                    break;
            }
        }

    };

}
