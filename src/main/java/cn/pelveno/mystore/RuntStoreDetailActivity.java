/*
 * Shows a shop's profile for editing and saves it back to the server. onCreate binds the views,
 * then getShopInfo POSTs for the shop data and parses it into shopInfo. mHandler then runs init on
 * the main thread to fill the form and cache the name and portrait url in preferences. Picked head
 * and background images are held as local paths in mImageHeadFilePath and mImageBackFilePath. A
 * save validates the text fields in getControlText, uploads everything in updateInfo on a worker
 * thread, and reloads through getShopInfo on success. The same screen builds QR share images,
 * opens settings pages and sends an account-cancellation request that is guarded against repeats.
 */
package cn.pelveno.mystore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveno.base.BaseActivity;
import cn.pelveno.dialog.GzwExitDialog;
import cn.pelveno.dialog.RuntViewQRDialog;
import cn.pelveno.entity.MapOrderSer;
import cn.pelveno.entity.ShopInfo;
import cn.pelveno.interfacese.RuntDialogTipOnclickListener;
import cn.pelveno.tool.RuntHTTPApi;
import cn.pelveno.utils.AUtils;
import cn.pelveno.utils.GzwUtils;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.analysis.Base2Res;
import cn.v2.ui.PhoneReplaceActivity;
import cn.v2.ui.PushMsgListActivity;
import cn.v2.ui.WebActivity;
import cn.v2.utils.GlideEngine;
import cn.v2.utils.QRCodeEncoder;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;
import cn.v2.view.BottomPopupDialog;
import cn.v2.view.Confirm2PopupWindow;
import cn.v2.view.ConfirmDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Names used here but not declared in this class, such as token, uid, mBaseHandler, tipDialog,
 * headImg, share and showProgressDialog, are inherited from BaseActivity. Every clickable view is
 * given this activity as its listener, so all taps end in onClick.
 */
public class RuntStoreDetailActivity extends BaseActivity {

    /**
     * Form field names sent to the updateShopInfo request. The two image keys carry File values.
     * The bracketed data[...] keys carry strings from getControlText or from the surety and
     * payment toggles in onClick.
     */
    private final static String KEY_SHOP_BACK_IMG = "bg_img";
    private final static String KEY_SHOP_HEAD_IMG = "protrait";
    private final static String KEY_SHOP_NAME = "data[shop_nickname]";
    private final static String KEY_SHOP_PHONE = "data[shop_service_phone]";
    private final static String KEY_SHOP_ASSURE = "data[assure]";
    private final static String KEY_SHOP_PAY = "data[pay_realmoney]";
    private final static String KEY_SHOP_NOTICE = "data[inform]";

    /**
     * Value sent under KEY_SHOP_ASSURE when the surety image is tapped.
     */
    private final static String ACCEPT_ASSURE = "2";
    private EditText phoneEdit;
    private EditText nameEdit;

    private MapOrderSer myMap;
    /**
     * Null until the first successful getShopInfo reply is parsed. Each reload after a save
     * replaces the whole object.
     */
    private ShopInfo shopInfo;
    /**
     * Scroll container set INVISIBLE in initComponent and made visible only after a successful
     * load, so the form appears only once there is data to show.
     */
    private View mParent;

    private String head_url;
    private String bg_url;
    private ImageView bg, storeImg, shareSina, shareQQ, shareWeichat, shareWeichatLoop, imgSurety, imgPay;
    private Button saveBtn;
    /**
     * Local paths of newly picked images, set in onActivityResult. A non-empty path is a pending
     * change: checkInfoChanged reports it and updateInfo uploads it. Both paths are cleared after
     * a successful save and on every SET_INFO reload.
     */
    private String  mImageHeadFilePath;
    private String  mImageBackFilePath;
    /**
     * Private preferences named "shared". init puts the portrait url and shop name, and the
     * SET_INFO handler commits them once init returns.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private LinearLayout lineMsg, lineQr, lineQrScan, linSurety, linFreight, lineRemainderMoney,linUserFeedback,
            linChangePhone,linChangePsd,linLoginOut,linOldVersion;
    private TextView txtSurety,tvShopName,tvMsg;

    /**
     * Each request code serves twice: it picks the crop settings in openSelectPic and routes the
     * picker result in onActivityResult.
     */
    private static final int SELECT_HEAD_REQUEST = 3001;
    private static final int SELECT_BG_REQUEST = 3002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_shop_info);
        myMap=new MapOrderSer();
        // initComponent must run before getShopInfo, because the reply ends in init, which writes
        // to the views and the editor bound here.
        initComponent();
        showProgressDialog(getResources().getString(R.string.loading_data));
        getShopInfo();

    }

    /**
     * Fills the form from shopInfo. Within this class it runs only from the SET_INFO handler,
     * after a reply has been parsed. Portrait and background load through Glide, falling back to
     * ic_launcher and main_top on error. The urls are copied into the inherited headImg and
     * backImg, and the shop share buttons read headImg. Preference values are only put here; the
     * handler commits them.
     */
    public void init() {
        tvShopName.setText(shopInfo.getShop_name());
        nameEdit.setText(shopInfo.getShop_name());
        phoneEdit.setText(shopInfo.getShop_service_phone());
        head_url = shopInfo.getPortrait_img_url();
        Glide.with(this).load(head_url).apply(new RequestOptions().centerCrop()
                .error(R.drawable.ic_launcher))
                .into(storeImg);
        headImg = head_url;
        editor.putString("portrait_img_url", head_url);
        editor.putString("ShopName", shopInfo.getShop_name());
        bg_url = shopInfo.getBg_img_url();
        Glide.with(this).load(bg_url).apply(new RequestOptions().centerCrop()
                .error(R.drawable.main_top))
                .into(bg);
        backImg = bg_url;

        // The invitation row and its divider appear only when shopInfo.isInvite() is true, which
        // also controls whether the three invitation share buttons can be reached.
        findViewById(R.id.line_store_invitation).setVisibility(shopInfo.isInvite() ? View.VISIBLE : View.GONE);
        findViewById(R.id.invitation_line).setVisibility(shopInfo.isInvite() ? View.VISIBLE : View.GONE);

        refreshNewMsg();
        linOldVersion.setVisibility(View.GONE);
        findViewById(R.id.line_old_version).setVisibility(View.GONE);
    }

    /**
     * Sets the unread badge to shopInfo's push_id minus the stored count from getPushMsgNum. A
     * negative stored count is treated as 0 and the badge is capped at 99. Example: push_id 130
     * with a stored 20 gives 110, shown as 99; push_id 20 with a stored 20 hides the badge. Before
     * the first load, for example from onResume, shopInfo is null and the badge stays hidden.
     */
    private void refreshNewMsg() {
        if (shopInfo == null) {
            tvMsg.setVisibility(View.GONE);
        } else {
            int pushMsgNum=getPushMsgNum();
            if(pushMsgNum<0){
                pushMsgNum=0;
            }
            if(shopInfo.getPush_id()>pushMsgNum){
                int newMsgNum=shopInfo.getPush_id()-pushMsgNum;
                if(newMsgNum>99){
                    newMsgNum=99;
                }
                tvMsg.setText(String.valueOf(newMsgNum));
                tvMsg.setVisibility(View.VISIBLE);
            }else {
                tvMsg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initComponent() {
        //版本名
        String versionName= Util.getAppVersionName(this,getPackageName());
        // The version label keeps its layout text when no version name can be read.
        if (!TextUtils.isEmpty(versionName)) {
            TextView tvEdition = findViewById(R.id.tv_edition);
            tvEdition.setText("V " + versionName);
        }

        preferences=getSharedPreferences("shared", MODE_PRIVATE);
        editor=preferences.edit();

        mParent = findViewById(R.id.scroll);
        // The form stays hidden until getShopInfo succeeds.
        mParent.setVisibility(View.INVISIBLE);

        nameEdit = findViewById(R.id.store_name_edit);
        phoneEdit = findViewById(R.id.store_phone_edit);
        lineMsg = findViewById(R.id.line_store_msg);
        tvMsg = findViewById(R.id.tv_msg_num);
        lineRemainderMoney = findViewById(R.id.line_remainder_money);

        bg = findViewById(R.id.bg);
        storeImg = findViewById(R.id.top_image);
        shareSina = findViewById(R.id.share_sina_image);
        shareWeichat = findViewById(R.id.share_weichat_image);
        shareWeichatLoop = findViewById(R.id.share_weichatloop_image);
        shareQQ = findViewById(R.id.share_qq_image);

        findViewById(R.id.share_invitation_weichat).setOnClickListener(this);
        findViewById(R.id.share_invitation_weichatloop).setOnClickListener(this);
        findViewById(R.id.share_invitation_qq).setOnClickListener(this);

        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.privacy_agreement).setOnClickListener(this);
        findViewById(R.id.cancel_account).setOnClickListener(this);


        saveBtn = findViewById(R.id.btn_save);
        lineQr = findViewById(R.id.line_store_qr_code);
        lineQrScan = findViewById(R.id.line_store_qr_scan);
        imgSurety = findViewById(R.id.img_surety);
        imgPay = findViewById(R.id.img_pay_type);
        linSurety = findViewById(R.id.lin_surety);
        txtSurety = findViewById(R.id.txt_surety);
        linFreight = findViewById(R.id.lin_freight);
        tvShopName = findViewById(R.id.tv);

        linUserFeedback= findViewById(R.id.lin_user_feedback);
        linChangePhone= findViewById(R.id.lin_change_phone);
        linChangePsd= findViewById(R.id.lin_change_psd);
        linLoginOut= findViewById(R.id.lin_loginout);
        linOldVersion= findViewById(R.id.lin_old_version);

        linSurety.setOnClickListener(this);
        imgSurety.setOnClickListener(this);
        linFreight.setOnClickListener(this);

        nameEdit.setOnClickListener(this);
        lineMsg.setOnClickListener(this);
        lineRemainderMoney.setOnClickListener(this);
        phoneEdit.setOnClickListener(this);
        lineQrScan.setOnClickListener(this);
        bg.setOnClickListener(this);
        storeImg.setOnClickListener(this);
        shareSina.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareWeichat.setOnClickListener(this);
        shareWeichatLoop.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        lineQr.setOnClickListener(this);
        imgPay.setOnClickListener(this);
        linChangePhone.setOnClickListener(this);
        linChangePsd.setOnClickListener(this);
        linUserFeedback.setOnClickListener(this);
        linLoginOut.setOnClickListener(this);
        linOldVersion.setOnClickListener(this);

        setTitleBar(HIDE_RIGHT);
    }

    /**
     * Returns a new image-only Matisse picker with crop and capture off. openSelectPic then turns
     * crop on with values for the head or the background and chooses camera or gallery mode.
     * Captured files are shared through the authority made from the package name plus
     * ".fileprovider".
     */
    public SelectionCreator getMatisse() {
        return Matisse.from(this)
                .choose(MimeType.ofImage(), true, true)
                .showSingleMediaType(true)//设置是否只能选择单一类型，这里不是指图片或视频，是指image或video。如果只选择image，则只能选择image
                .theme(R.style.Matisse_Xrmz)
                .captureStrategy(new CaptureStrategy(true, getPackageName()+".fileprovider"))
                .imageEngine(new GlideEngine())// 图片加载引擎GlideEngine
                .crop(false)
                .capture(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Util.isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * POSTs submit, token and id to the shop-info endpoint through AUtils. It runs on create and
     * again after each successful save. Both response and isCancel end by warning when there is no
     * network and hiding the progress dialog.
     */
    public void getShopInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("submit", "1");
        params.put("token", token);
        params.put("id", uid);
        String Url = "https://api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=getShopInfo";
        AUtils.post(Url, params, new AUtils.Callback() {
            @Override
            public void response(String url, byte[] bytes) {
                try {
                    JSONObject json = new JSONObject(new String(bytes, "utf-8"));
                    // A result of "1" parses data into ShopInfo and posts SET_INFO. A result of
                    // "-1" sends BASE_LOGIN_INVALID to mBaseHandler. Any other result sends the
                    // server msg as BASE_HIDE_PROGRESS_DIALOG.
                    if (json.getString("result").equals("1")) {
                        shopInfo = new ShopInfo();
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.setLenient();// json宽松
                        gsonBuilder.serializeNulls();
                        Gson gson = gsonBuilder.create();
                        // Only the data object is mapped into ShopInfo. Lenient parsing accepts
                        // loosely formed JSON.
                        shopInfo = gson.fromJson(json.getJSONObject("data").toString(), ShopInfo.class);
                        Message msg = new Message();
                        msg.what = SET_INFO;
                        mHandler.sendMessage(msg);
                        // Reveals the form that initComponent hid.
                        mParent.setVisibility(View.VISIBLE);
                    } else {
                        if (json.getString("result").equals(String.valueOf(-1))) {
                            // Returning here skips the network warning and the hideProgressDialog
                            // call at the end of response.
                            mBaseHandler.sendEmptyMessage(BASE_LOGIN_INVALID);
                            return;
                        }
                        if (json.get("result") != null) {
                            Message msg = new Message();
                            msg.what = BASE_HIDE_PROGRESS_DIALOG;
                            // With org.json, a missing msg key makes get throw JSONException,
                            // which is caught below, so no message is sent.
                            msg.obj = json.get("msg").toString();
                            mBaseHandler.sendMessage(msg);

                        } else {
                            Message msg = new Message();
                            msg.what = BASE_HIDE_PROGRESS_DIALOG;
                            msg.obj = getResources().getString(R.string.network_error);
                            mBaseHandler.sendMessage(msg);
                            Log.i("handleResult", "mBaseHandler msg sended");

                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!Util.isNetworkConnect(RuntStoreDetailActivity.this)) {
                    ToastSet.showText(RuntStoreDetailActivity.this, "网络不可用,请连接网络！");
                }
                hideProgressDialog();
            }

            @Override
            public boolean isCancel(String url) {
                // Gives the same network warning and hides the dialog as the end of response, then
                // returns false.
                if (!Util.isNetworkConnect(RuntStoreDetailActivity.this)) {
                    ToastSet.showText(RuntStoreDetailActivity.this, "网络不可用,请连接网络！");
                }
                hideProgressDialog();
                return false;
            }

        });
    }

    /**
     * Message codes for mHandler. SET_INFO follows a load and SAVE_INFO_OK follows a save.
     * SET_BITMAP expects a Bitmap in obj for the portrait view.
     */
    private final static int SET_BITMAP = 110;
    private final static int SET_INFO = 111;
    private final static int SET_ASSURE=113;
    private final static int SAVE_INFO_OK=114;

    /**
     * Built with no Looper argument while the activity is constructed, so it is bound to the main
     * thread. Its cases can therefore update views, even though the messages come from network
     * callbacks and the worker thread in updateInfo.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_INFO:
                    hideProgressDialog();
                    // The freshly loaded server images replace any local preview, so the picked
                    // paths no longer count as pending changes.
                    mImageBackFilePath = null;
                    mImageHeadFilePath = null;
                    if (msg.obj != null && msg.obj instanceof String) {
                        String tip = msg.obj.toString();
                        if (tip != null) {
                            ToastSet.showText(RuntStoreDetailActivity.this, tip);
                        }
                    }
                    init();
                    // Commits the values init put, after init has put them.
                    editor.commit();
                    break;
                case SET_BITMAP:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    storeImg.setImageBitmap(bitmap);
                    break;
                case SAVE_INFO_OK:
                    // Once the activity is finishing the reply is dropped, so no toast or reload
                    // starts on a closing screen.
                    if(isFinishing()){
                        break;
                    }
                    hideProgressDialog();
                    mImageBackFilePath = null;
                    mImageHeadFilePath = null;
                    if (msg.obj != null && msg.obj instanceof String) {
                        String tip = msg.obj.toString();
                        if (tip != null) {
                            ToastSet.showText(RuntStoreDetailActivity.this, tip);
                        }
                    }
                    // Reloads from the server so the form shows the saved values and any new image
                    // urls. The reload ends in SET_INFO and init.
                    getShopInfo();
                    break;
            }
        }
    };

    @Override
    public void onClick(final View v) {

        if (v instanceof EditText) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            v.requestFocusFromTouch();
            return;
        }

        switch (v.getId()) {
            case R.id.left_btn:
                // left_btn runs the same unsaved-change check as the back key.
                executeSaveChangeInfo();
                break;
            case R.id.top_image:
                openSelectPic(SELECT_HEAD_REQUEST);
                break;
            case R.id.bg:
                openSelectPic(SELECT_BG_REQUEST);
                break;
            case R.id.btn_save:
                // The form is saved only after confirmation. DialogClick.okClick validates the
                // fields and uploads them.
                showTipDialog("提示", "确定保存店铺信息", new DialogClick(tipDialog));
                break;

            case R.id.share_qq_image:
                // The shop share opens sharePopup with the portrait url headImg. That url becomes
                // the QR logo in option 0 and is passed to share in option 1.
                if (shopInfo != null) {
                    sharePopup(shopInfo.getShop_name(), shopInfo.getInform(), shopInfo.getShop_url(), headImg, SHARE_MEDIA.QQ);
                }
                break;
            case R.id.share_weichat_image:
                if (shopInfo != null) {
                    sharePopup(shopInfo.getShop_name(), shopInfo.getInform(), shopInfo.getShop_url(), headImg, SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.share_weichatloop_image:
                if (shopInfo != null) {
                    sharePopup(shopInfo.getShop_name(), shopInfo.getInform(), shopInfo.getShop_url(), headImg, SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                break;
            case R.id.share_invitation_weichat:
                // The invitation shares skip the popup and pass no image. They need both a loaded
                // shopInfo and an invitation entry.
                if (shopInfo != null && shopInfo.getNvitation_register() != null) {
                    ShopInfo.InviteShare share = shopInfo.getNvitation_register();
                    share(share.title, share.content, share.url, null, SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.share_invitation_weichatloop:
                if (shopInfo != null && shopInfo.getNvitation_register() != null) {
                    ShopInfo.InviteShare share = shopInfo.getNvitation_register();
                    share(share.title, share.content, share.url, null, SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                break;
            case R.id.share_invitation_qq:
                if (shopInfo != null && shopInfo.getNvitation_register() != null) {
                    ShopInfo.InviteShare share = shopInfo.getNvitation_register();
                    share(share.title, share.content, share.url, null, SHARE_MEDIA.QQ);
                }
                break;
            case R.id.line_store_msg:
                // Records push_id through setPushMsgNum. refreshNewMsg subtracts that value in
                // onResume, so the badge reflects only messages newer than this visit.
                if(shopInfo!=null){
                    setPushMsgNum(shopInfo.getPush_id());
                }
                Intent msgIntent = new Intent(this, PushMsgListActivity.class);
                msgIntent.putExtra("title", "我的消息");
                startActivity(msgIntent);
                break;
            case R.id.line_store_qr_code:
                // The dialog gets the current, possibly unsaved, name from nameEdit rather than
                // shopInfo's name.
                new RuntViewQRDialog(this,R.style.DialogTheme,mImageLoader,
                        shopInfo.getCorp_name(),shopInfo.getNew_qrcode_url(),
                        shopInfo.getPortrait_img_url(),nameEdit.getText().toString()).show();
                break;
            case R.id.line_remainder_money:
                break;
            case R.id.lin_change_phone:
                Intent nIntent = new Intent(this, PhoneReplaceActivity.class);
                nIntent.putExtra("title", "店铺手机号更换");
                startActivity(nIntent);
                break;

            case R.id.lin_change_psd:
                Intent cIntent = new Intent(this, ChangePasswordActivity.class);
                cIntent.putExtra("title", "修改密码");
                cIntent.putExtra("tag", 2);
                startActivity(cIntent);
                break;
            case R.id.lin_user_feedback:
                Intent feedback = new Intent(this, GzwFeedbackActivity.class);
                feedback.putExtra("title", "用户反馈");
                startActivity(feedback);
                break;
            case R.id.lin_freight:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("Web_url", "https://api.shop.example/weshop/index.php?s=/Shop/ShopDeliverTemp/add_mobile");
                intent.putExtra("title", "运费设置");
                startActivity(intent);
                break;
            case R.id.lin_old_version:
                if(shopInfo!=null){
                    loginV19();
                }
                break;
            case R.id.lin_loginout:
                new GzwExitDialog(this, R.style.gzwDialogTheme).show();
                break;
            case R.id.lin_surety:
                break;

            case R.id.user_agreement:
                Util.showUrlWeb(this, "UserPolicy");
                break;
            case R.id.privacy_agreement:
                Util.showUrlWeb(this, "PrivacyAgreement");
                break;
            case R.id.img_surety:
                // A surety tap saves the whole validated form plus data[assure]=2. When validation
                // fails, map is null and updateInfo only hides the progress dialog that was just
                // shown.
                if (shopInfo == null) {
                    Toast.makeText(mContext, getResources().getString(R.string.network_dosnt_on), Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> map = getControlText();
                    if (map != null) {
                        map.put(KEY_SHOP_ASSURE, ACCEPT_ASSURE);
                    }

                    showProgressDialog(getResources().getString(R.string.saving_info));
                    updateInfo(map);
                }
                break;

            case R.id.img_pay_type:
                // Toggles the payment setting: a current value of "2" is sent as "1", and any
                // other value is sent as "2". Only token, id and this key are sent, so the name
                // and phone fields are not validated or saved here.
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("id", uid);
                if (shopInfo == null) {
                    Toast.makeText(mContext, getResources().getString(R.string.network_dosnt_on), Toast.LENGTH_SHORT).show();
                } else {
                    if (shopInfo.getPay_realmoney().equals("2")) {
                        map.put(KEY_SHOP_PAY, "1");
                        showProgressDialog(getResources().getString(R.string.saving_info));
                        updateInfo(map);
                    } else {
                        map.put(KEY_SHOP_PAY, "2");
                        showProgressDialog(getResources().getString(R.string.saving_info));
                        updateInfo(map);
                    }
                }
                break;
            case R.id.cancel_account://注销账号
                // In the confirmation popup the left button starts cancelAccount and the right
                // button only closes.
                Confirm2PopupWindow confirmPopup=new Confirm2PopupWindow(RuntStoreDetailActivity.this
                        ,"注销账号","注销后该账号不可用，您确定要继续注销该账号吗？\n","注销","取消");
                confirmPopup.setPopupWindowListener(new Confirm2PopupWindow.PopupWindowListener() {
                    @Override
                    public void left(Confirm2PopupWindow window) {
                        RuntStoreDetailActivity.this.cancelAccount();
                    }
                    @Override
                    public void right(Confirm2PopupWindow window) {
                    }
                });
                confirmPopup.showAtLocation((View) findViewById(android.R.id.content), Gravity.NO_GRAVITY,0,17);
                break;
            default:

                break;
        }
    }

    /**
     * Offers two items. Item 0 turns url into a QR bitmap and shares it as an image through
     * shareImg. Item 1 hands all arguments to share unchanged.
     */
    private void sharePopup(String title, String content, String url, String imgUrl, SHARE_MEDIA type) {
        BottomPopupDialog sharePopup = BottomPopupDialog.newInstance(new ArrayList<String>() {
            {
                add("分享二维码");
                add("分享店铺");
            }
        });
        sharePopup.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        final int size = Util.dip2px(RuntStoreDetailActivity.this, 180);
                        // With no image url the plain QR is built and shared at once. Otherwise
                        // Glide loads the image as a bitmap and uses it as the centre logo,
                        // falling back to ic_launcher when loading fails. Either way a caption is
                        // added by addTextToQRCode, and a progress dialog covers the wait.
                        if (TextUtils.isEmpty(imgUrl)) {
                            Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(url, size);//创建二维码
                            if (bitmap == null) {
                                ToastSet.showText(RuntStoreDetailActivity.this, "生成二维码失败！");
                            } else {
                                shareImg(new UMImage(RuntStoreDetailActivity.this, bitmap), type);
                            }
                        } else {
                            showProgressDialog("正在生成二维码...");
                            Glide.with(RuntStoreDetailActivity.this).asBitmap().load(imgUrl).listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // Nothing is built once the activity is finishing.
                                    if (!isFinishing()) {
                                        Bitmap logoBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                                        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(url, size, Color.BLACK, logoBmp, 0.18f);
                                        if (bitmap != null) {
                                            // The caption is the title followed by a fixed suffix.
                                            // A null title gives an empty caption, not the suffix
                                            // alone.
                                            bitmap = addTextToQRCode(bitmap, title == null ? "" : title + "二维码");
                                        }
                                        hideProgressDialog();
                                        if (bitmap == null) {
                                            ToastSet.showText(RuntStoreDetailActivity.this, "生成二维码失败！");
                                        } else {
                                            shareImg(new UMImage(RuntStoreDetailActivity.this, bitmap), type);
                                        }
                                    }
                                    // Returning false keeps Glide's normal failure handling.
                                    // submit() has no view target, so this listener is the only
                                    // consumer of the result.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    if (!isFinishing()) {
                                        Bitmap bitmap;
                                        if (resource != null) {
                                            bitmap = QRCodeEncoder.syncEncodeQRCode(url, size, Color.BLACK, resource, 0.18f);
                                        } else {
                                            Bitmap logoBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                                            bitmap = QRCodeEncoder.syncEncodeQRCode(url, size, Color.BLACK, logoBmp, 0.18f);
                                        }
                                        if (bitmap != null) {
                                            bitmap = addTextToQRCode(bitmap, title == null ? "" : title + "二维码");
                                        }
                                        hideProgressDialog();
                                        if (bitmap == null) {
                                            ToastSet.showText(RuntStoreDetailActivity.this, "生成二维码失败！");
                                        } else {
                                            shareImg(new UMImage(RuntStoreDetailActivity.this, bitmap), type);
                                        }
                                    }
                                    return false;
                                }
                            }).submit();
                        }
                        break;
                    case 1:
                        share(title, content, url, imgUrl, type);
                        break;
                }
            }
        });
        // Showing a DialogFragment after the activity state has been saved throws. The exception
        // is ignored, so the tap does nothing.
        try {
            sharePopup.show(getSupportFragmentManager(), null);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Returns a new bitmap with a white 40dp band above the QR image holding the centred caption.
     * It returns null if drawing throws and returns the input when that is null. The text starts
     * at 16dp and shrinks one pixel at a time until it fits the width minus 15dp. Example: a 360px
     * wide QR with a 30px margin shrinks any caption wider than 330px.
     */
    private Bitmap addTextToQRCode(Bitmap bitmap, String text) {
        if (bitmap == null) {
            return bitmap;
        }
        if (text == null) {
            text = "";
        }
        Bitmap result = null;
        try {
            int textAreaHeight = Util.dip2px(this, 40);
            int maxTextWidth = bitmap.getWidth() - Util.dip2px(this, 15);
            int textSize = Util.dip2px(this, 16);

            // RGB_565 has no alpha, so the white fill is the background for the band and for any
            // transparent QR pixels drawn over it.
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + textAreaHeight, Bitmap.Config.RGB_565);
            result.eraseColor(Color.parseColor("#FFFFFF"));//填充颜色
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, 0, textAreaHeight, null);

            Rect bounds = new Rect();
            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(textSize);
            float textWidth = mPaint.measureText(text);
            // Empty text measures 0 and skips the loop.
            while (textWidth > maxTextWidth) {
                textSize--;
                mPaint.setTextSize(textSize);
                textWidth = mPaint.measureText(text);
            }
            mPaint.getTextBounds(text, 0, text.length(), bounds);
            // x centres the measured text bounds. y places the baseline at the font's ascent plus
            // half the leftover band height. Example: band 80, bounds height 30 and top -35 give a
            // baseline at 35 + 25 = 60.
            canvas.drawText(text,
                    (bitmap.getWidth() - bounds.width()) / 2,
                    -mPaint.getFontMetrics().top + (textAreaHeight - bounds.height()) / 2,
                    mPaint);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Validates the two text fields and returns the form map with token and id, or shows a toast
     * and returns null. A picked portrait or a loaded shopInfo must exist first; otherwise the
     * user is asked for a head image. Both values are trimmed, so a field holding only spaces
     * counts as empty.
     */
    private Map<String, String> getControlText() {
        Map<String, String> map = new HashMap<String, String>();
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();

        if (mImageHeadFilePath != null || shopInfo != null) {
            if (name == null || name.equals("")) {
                Toast.makeText(mContext, getResources().getString(R.string.input_store_name_str), Toast.LENGTH_SHORT).show();
                return null;
            } else {
                // A name longer than 23 characters is refused like a missing one: null is returned
                // and nothing is saved.
                if (name.length() > 23) {
                    Toast.makeText(mContext, "店铺名称不能超过23个字", Toast.LENGTH_LONG).show();
                    return null;
                } else {
                    map.put(KEY_SHOP_NAME, name);
                }
            }
            // The phone must be non-empty and must pass GzwUtils.isMobileNum.
            if (phone == null || phone.equals("") || !GzwUtils.isMobileNum(phone)) {
                Toast.makeText(mContext, getResources().getString(R.string.input_store_phone_str), Toast.LENGTH_SHORT).show();
                return null;
            } else {
                map.put(KEY_SHOP_PHONE, phone);
            }

        } else {
            Toast.makeText(mContext, getResources().getString(R.string.select_head_img_str), Toast.LENGTH_SHORT).show();
            return null;
        }
        map.put("token", token);
        map.put("id", uid);
        return map;
    }

    private void updateInfo(final Map<String, String> params) {
        // A null map means validation already failed and showed its toast, so only the progress
        // dialog is closed.
        if (params == null) {
            hideProgressDialog();
            return;
        }
        // RuntHTTPApi.postMultipart runs on a worker thread. Every result goes back to the UI through
        // mHandler or mBaseHandler.
        new Thread() {
            @Override
            public void run() {
                // The strings are copied into an Object map so that File values can be added for
                // the images.
                Map<String, Object> map = new HashMap<String, Object>();
                for (String key : params.keySet()) {
                    map.put(key, params.get(key));
                }
                // Each image is attached only when its path is non-empty, so a save without new
                // pictures sends text fields alone.
                if (mImageBackFilePath != null && !mImageBackFilePath.equals("")) {
                    Log.i("doInBackground", "mImageBackFilePath:" + mImageBackFilePath);
                    map.put(KEY_SHOP_BACK_IMG, new File(mImageBackFilePath));
                }
                if (mImageHeadFilePath != null && !mImageHeadFilePath.equals("")) {
                    Log.i("doInBackground", "mImageHeadFilePath:" + mImageHeadFilePath);
                    map.put(KEY_SHOP_HEAD_IMG, new File(mImageHeadFilePath));
                }

                String response = RuntHTTPApi.postMultipart("g=AppInterface&m=Shop&a=updateShopInfo", map);
                try {
                    JSONObject respJson = new JSONObject(response);
                    Message msg = new Message();
                    // "1" is success and "-1" goes to mBaseHandler as BASE_LOGIN_INVALID. Any other
                    // result forwards the server msg as BASE_HIDE_PROGRESS_DIALOG.
                    if (respJson.getString("result").equals("1")) {
                        msg = new Message();
                        msg.what = SAVE_INFO_OK;
                        msg.obj = "保存成功";
                        // The paths are cleared here as well, so a back press before the reload
                        // finishes does not report the uploaded pictures as unsaved.
                        mImageBackFilePath = null;
                        mImageHeadFilePath = null;
                        mHandler.sendMessage(msg);
                        // Returning skips the final BASE_HIDE_PROGRESS_DIALOG; the SAVE_INFO_OK
                        // handler hides the dialog instead.
                        return;
                    } else if (respJson.getString("result").equals(String.valueOf(-1))) {
                        mBaseHandler.sendEmptyMessage(BASE_LOGIN_INVALID);
                        return;
                    } else {
                        msg.what = BASE_HIDE_PROGRESS_DIALOG;
                        try {
                            msg.obj = respJson.getString("msg").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // After this, the line below sends a second BASE_HIDE_PROGRESS_DIALOG with
                        // no message.
                        mBaseHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Any exception while building or reading the reply is printed, and control
                    // falls through to the final send.
                    e.printStackTrace();
                }
                mBaseHandler.sendEmptyMessage(BASE_HIDE_PROGRESS_DIALOG);
            }
        }.start();

    }

    /**
     * Offers camera or gallery, then opens the Matisse picker for requestCode; the result arrives
     * in onActivityResult. crop is switched on with 1,1,250,250 for the head and 72,41,720,410 for
     * the background, the last pair being ten times the first. The camera path runs only after
     * Util.checkCameraPermissions invokes the Runnable.
     */
    public void openSelectPic(final int requestCode) {
        if (!isFinishing()) {
            BottomPopupDialog picPopup = BottomPopupDialog.newInstance(new ArrayList<String>() {
                {
                    add("拍照");
                    add("相册中获取");
                }
            });
            picPopup.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    final SelectionCreator creator = getMatisse();
                    if (requestCode == SELECT_HEAD_REQUEST) {
                        creator.crop(true, 1, 1, 250, 250);
                    } else if (requestCode == SELECT_BG_REQUEST) {
                        creator.crop(true, 72, 41, 720, 410);
                    }
                    if (position == 0) {
                        Util.checkCameraPermissions(RuntStoreDetailActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                creator.fastCapture(true).forResult(requestCode);
                            }
                        }, 11111);
                    } else {
                        creator.fastCapture(false).forResult(requestCode);
                    }
                }
            });
            try {
                picPopup.show(getSupportFragmentManager(), null);
            } catch (Exception e) {
                //ignore
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            executeSaveChangeInfo();
        }

        return false;
    }

    /*
     * 判断资料信息是否修改
     * 并做相应提示
     *
     * */
    public void executeSaveChangeInfo() {

        // Finishes at once when nothing has changed. Otherwise a confirmation dialog appears, and
        // its confirm action, FinishClick, finishes without saving.
        if (checkInfoChanged()) {
            showTipDialog("部分信息已经更改", "是否放弃保存更改的信息？", new FinishClick(tipDialog));
        } else {
            finish();
        }
    }

    /**
     * True when any image was picked, or when the name or phone is non-empty and differs from
     * shopInfo. Clearing a field is not counted. Example: with "A" loaded, editing to "B" gives
     * true, while emptying the field gives false unless an image was picked. The comparison is
     * untrimmed, so a trailing space counts as a change.
     */
    private boolean checkInfoChanged() {

        //表示没有资料信息更改过
        if (shopInfo == null) {
            return false;
        }
        boolean changed = false;
        //首先判断图片是否更改
        if (mImageBackFilePath != null && !mImageBackFilePath.equals("")) {
            Log.i("Runt", "mImageBackFilePath:" + mImageBackFilePath);
            changed = true;
        }
        if (mImageHeadFilePath != null && !mImageHeadFilePath.equals("")) {
            Log.i("Runt", "mImageHeadFilePath:" + mImageHeadFilePath);
            changed = true;
        }

        //然后判断文字信息是否更改
        String shopName = nameEdit.getText().toString();
        String servePhone = phoneEdit.getText().toString();
        if (shopName.length() > 0 && !shopName.equals(shopInfo.getShop_name())) {
            changed = true;
        }
        if (servePhone.length() > 0 && !servePhone.equals(shopInfo.getShop_service_phone())) {
            changed = true;
        }
        return changed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("METHOD", String.format("requestCode%s resultCode%s data%s ", requestCode, resultCode, data));
        // Cancelled picks and other request codes change nothing. Only the first returned path is
        // kept. It previews at once through Glide and is uploaded on the next save.
        if ((requestCode == SELECT_HEAD_REQUEST || requestCode == SELECT_BG_REQUEST) && Activity.RESULT_OK == resultCode) {
            List<String> path = Matisse.obtainPathResult(data);
            if (path != null && !path.isEmpty()) {
                if (requestCode == SELECT_HEAD_REQUEST) {
                    mImageHeadFilePath = path.get(0);
                    Glide.with(this).load(mImageHeadFilePath).apply(new RequestOptions().centerCrop()).into(storeImg);
                } else if (requestCode == SELECT_BG_REQUEST) {
                    mImageBackFilePath = path.get(0);
                    Glide.with(this).load(mImageBackFilePath).apply(new RequestOptions().centerCrop()).into(bg);
                }
            }
        }
    }

    /**
     * Confirm action of the save dialog. The progress dialog and upload start only when
     * getControlText returns a map, so an invalid form leaves just its validation toast.
     */
    class DialogClick extends RuntDialogTipOnclickListener {
        public DialogClick(Dialog prDialog) {
            super(prDialog);
        }

        @Override
        public void okClick() {
            Log.i("DialogTipOnclick", "DialogClick ok  click");
            Map<String, String> map = getControlText();
            if (map != null) {
                showProgressDialog(getResources().getString(R.string.saving_info));
                updateInfo(map);
            }
        }
    }

    /**
     * Confirm action of the discard dialog. It finishes without saving, dropping picked images and
     * edited text.
     */
    class FinishClick extends RuntDialogTipOnclickListener {
        public FinishClick(Dialog prDialog) {
            super(prDialog);
        }

        @Override
        public void okClick() {
            Log.i("DialogTipOnclick", "FinishClick ok  click");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the badge, for example after returning from the message list, where the
        // stored count was updated.
        refreshNewMsg();
    }

    private void loginV19() {
    }

    /**
     * Non-null while a cancellation request is in flight. cancelAccount returns early while it is
     * set, so repeated taps send only one request. Each callback clears it only when it still
     * refers to that call.
     */
    private Call cancelAccountCall;

    private void cancelAccount(){
        if(cancelAccountCall!=null){
            return;
        }
        showProgressDialog("注销中...");
        HashMap<String, String> map = new HashMap<>();
        map.put("token", getToken());

        cancelAccountCall = Http.getInstance().cancelAccount(map, new retrofit2.Callback<Base2Res<Object>>() {
            @Override
            public void onResponse(Call<Base2Res<Object>> call, Response<Base2Res<Object>> response) {
                // Cleared before the isFinishing check, so the guard is reset even when the reply
                // is otherwise dropped.
                if (cancelAccountCall == call) {
                    cancelAccountCall = null;
                }
                if (isFinishing()) {
                    return;
                }
                hideProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    Base2Res res = response.body();
                    // On success the reply's message is shown in a dialog that can't be cancelled
                    // or tapped away. Dismissing it runs Util.exitNoMsg.
                    if(res.result==Http.SUCCESS){
                        ConfirmDialog dialog = new ConfirmDialog(RuntStoreDetailActivity.this).setTitle("提示").setMessage(res.msg).setConfirm("确定");
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Util.exitNoMsg(RuntStoreDetailActivity.this);
                            }
                        });
                        dialog.show();
                    }else if (res.result == Http.TOKEN_INVALID) {//表示session过期了
                        Util.exit(RuntStoreDetailActivity.this);
                    } else {
                        ToastSet.showText(RuntStoreDetailActivity.this, res.msg);
                    }
                } else {
                    // A non-success HTTP status or an empty body is handled like a network
                    // failure, through Util.isNetAvailable.
                    Util.isNetAvailable(RuntStoreDetailActivity.this);
                }
            }

            @Override
            public void onFailure(Call<Base2Res<Object>> call, Throwable t) {
                if (cancelAccountCall == call) {
                    cancelAccountCall = null;
                }
                if (isFinishing()) {
                    return;
                }
                hideProgressDialog();
                Util.isNetAvailable(RuntStoreDetailActivity.this);

            }
        });

    }
}
