/*
 * Runs the screen that creates or edits a product listing. It collects a code, a name, a
 * description, a category, the top and recommend flags, spec rows, and two image lists chosen
 * through Matisse: covers (up to 5) and detail pictures (up to 10). When the intent carries an
 * edit id, the form stays hidden until getGoodsDetail fills it. Submitting validates on the UI
 * thread and builds the text parts; a worker thread then downloads remote images and shrinks large
 * local ones into a temp folder. The handler's OK message returns to the main thread, where
 * postUploadGoods adds the file parts and calls add or edit.
 */
package cn.v2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.pelveno.base.BaseActivity;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.adapter.AddGoodsPicAdapter;
import cn.v2.adapter.AddGoodsSpecsAdapter;
import cn.v2.analysis.Base2Res;
import cn.v2.analysis.ClassifyListData;
import cn.v2.analysis.ClassifyListItem1;
import cn.v2.analysis.EditGoodsData;
import cn.v2.analysis.GoodsDetailSpecs;
import cn.v2.utils.GlideEngine;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;
import cn.v2.view.BottomPopupDialog;
import cn.v2.view.SelectListPopupwindow;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 发布/编辑商品
 */
public class AddGoodsActivity extends BaseActivity {

    /**
     * Request codes handed to Matisse forResult; onActivityResult uses them to route the picked
     * paths back to the cover adapter (RESULT1) or the detail adapter (RESULT2).
     */
    private static final int RESULT1 = 101;
    private static final int RESULT2 = 102;
    /**
     * Each cap is used twice: as the capacity of its picture adapter and as maxSelectable in the
     * Matisse picker opened by BottomListener.
     */
    private static final int MAX_NUM1 = 5;
    private static final int MAX_NUM2 = 10;

    /**
     * Appended to the Util.getSDCardPath result. dataFill writes resized or downloaded images
     * here, and onDestroy deletes the directory again.
     */
    private static final String TEMP_DIR = "/czTemp/";
    /**
     * What codes for mHandler. OK carries the multipart list built in getCheckData. ERROR carries
     * either a String to toast or null for an image-processing failure.
     */
    private static final int OK = 110;
    private static final int ERROR = 120;

    /**
     * Loaded in initView from a string array resource and not read again anywhere in this class.
     */
    private String[] mPicStrs;
    private AddGoodsPicAdapter mPicAdapter1;
    private AddGoodsPicAdapter mPicAdapter2;
    private AddGoodsSpecsAdapter mSpecsAdapter;
    private RecyclerView rcPicList1;
    private RecyclerView rcPicList2;
    private RecyclerView rcSpecsList;
    private EditText edtGoodsCode;// 编号
    private EditText edtGoodName; // 商品名称
    private EditText edtDescribe; // 描述
    private ImageView ivSaveInStore;//保存到仓库中
    private ImageView ivUpToStore;//发布到店铺
    private TextView tvClassify;//分类
    private ToggleButton togbtTop;//是否置顶
    private ToggleButton togbtRecommend;//是否推荐
    /**
     * Upload-ready file paths for covers (mUrlList1) and detail images (mUrlList2). The worker
     * thread fills them through dataFill, and postUploadGoods reads them on the main thread after
     * the OK message. Both are cleared at the start of each submit.
     */
    private ArrayList<String> mUrlList1 = new ArrayList<>();
    private ArrayList<String> mUrlList2 = new ArrayList<>();
    private ArrayList<ClassifyListItem1> mClassifyList = new ArrayList<>();// 分类列表
    private long mRefreshTime = 0;// 刷新时间(小于1小时就不用刷新,使用默认的列表)
    private View mParent;
    /**
     * Stays -1 for a new product. Any other value adds the itemId part and routes the upload to
     * edit instead of add.
     */
    private int mId;// 编辑商品的id

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's looper. Messages sent from the worker thread therefore run here on the UI
     * thread. Messages arriving after the activity starts finishing are dropped.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (AddGoodsActivity.this != null && !AddGoodsActivity.this.isFinishing()) {
                if (msg.what == OK) {
                    // The generic type is erased at runtime, so only List is checked. The parts
                    // list comes from getCheckData, which is the only sender of OK.
                    if (msg.obj != null && msg.obj instanceof List<?>) {//上传网络数据
                        postUploadGoods((List<MultipartBody.Part>) msg.obj);
                    }
                } else if (msg.what == ERROR) {
                    // Validation failures and image failures both reach this branch, so the
                    // progress dialog opened in getCheckData is always closed here before the
                    // toast.
                    hideProgressDialog();
                    // A null object means the worker thread failed. The toast then depends on
                    // whether Util.isNetworkConnect reports a connection.
                    if (msg.obj == null) {
                        if (Util.isNetworkConnect(AddGoodsActivity.this)) {
                            ToastSet.showText(AddGoodsActivity.this, "图片上传失败!");
                        } else {
                            ToastSet.showText(AddGoodsActivity.this, "网络不可用,请连接网络！");
                        }
                    } else {
                        if (msg.obj instanceof String) {
                            ToastSet.showText(AddGoodsActivity.this, (String) msg.obj);
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_add_goods);

        initView();
    }

    private void initView() {
        setTitleBar(HIDE_RIGHT);
        mParent = findViewById(R.id.parent);
        rcPicList1 = findViewById(R.id.rc_pic1_list);
        rcPicList2 = findViewById(R.id.rc_pic2_list);
        rcSpecsList = findViewById(R.id.rc_specs_list);
        edtGoodsCode = findViewById(R.id.edit_good_code);
        edtGoodName = findViewById(R.id.edit_good_name);
        edtDescribe = findViewById(R.id.edit_good_dec);
        tvClassify = findViewById(R.id.txt_type);
        togbtTop = findViewById(R.id.tglloop_good_top);
        togbtRecommend = findViewById(R.id.tglloop_good_recommend);
        ivSaveInStore = findViewById(R.id.btn_save_in_store);
        ivUpToStore = findViewById(R.id.btn_up_to_store);
        findViewById(R.id.rel_good_type).setOnClickListener(this);
        ivSaveInStore.setOnClickListener(this);
        ivUpToStore.setOnClickListener(this);
        // 图片
        mPicStrs = getResources().getStringArray(R.array.array_pic);
        rcPicList1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Tapping the add slot opens a two-choice bottom dialog (camera or album). Its
        // BottomListener gets this list's request code, its cap and a copy of the adapter's
        // current paths.
        mPicAdapter1 = new AddGoodsPicAdapter(this, MAX_NUM1, new AddGoodsPicAdapter.AddGoodsPicAdapterCallBack1() {
            @Override
            public void add(int index) {
                BottomPopupDialog dialog = BottomPopupDialog.newInstance(new ArrayList<String>() {{
                    add("拍照");
                    add("相册中获取");
                }});
                dialog.setOnItemClickListener(new BottomListener(RESULT1, MAX_NUM1, (ArrayList<String>) mPicAdapter1.getDataList()));
                // Any exception from showing the dialog is swallowed, so the tap then simply does
                // nothing.
                try {
                    dialog.show(getSupportFragmentManager(), null);
                } catch (Exception e) {
                }
            }
        });
        rcPicList1.setAdapter(mPicAdapter1);
        rcPicList2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Same flow as the cover list, but with RESULT2 and the larger cap of 10.
        mPicAdapter2 = new AddGoodsPicAdapter(this, MAX_NUM2, new AddGoodsPicAdapter.AddGoodsPicAdapterCallBack1() {
            @Override
            public void add(int index) {
                BottomPopupDialog dialog = BottomPopupDialog.newInstance(new ArrayList<String>() {{
                    add("拍照");
                    add("相册中获取");
                }});
                dialog.setOnItemClickListener(new BottomListener(RESULT2, MAX_NUM2, (ArrayList<String>) mPicAdapter2.getDataList()));
                try {
                    dialog.show(getSupportFragmentManager(), null);
                } catch (Exception e) {
                }
            }
        });
        rcPicList2.setAdapter(mPicAdapter2);
        // 规格
        rcSpecsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the RecyclerView as well as the context.
        mSpecsAdapter = new AddGoodsSpecsAdapter(this, rcSpecsList);
        rcSpecsList.setAdapter(mSpecsAdapter);
        // Starts with one empty spec row, so the form always offers at least one. Edit mode
        // replaces it only when the server returns a non-empty standardList.
        mSpecsAdapter.addAll(new ArrayList<GoodsDetailSpecs>() {{
            add(new GoodsDetailSpecs());
        }});


        // 是否为编辑商品
        mId = getIntent().getIntExtra(GoodsMangerActivity.EDIT_ID, -1);
        // In edit mode the whole form stays hidden. Only the success path of getGoodsDetail makes
        // it visible, so a failed load leaves it hidden.
        if (mId != -1) {
            mParent.setVisibility(View.GONE);
            getGoodsDetail(mId);
        } else {
            mParent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts on each ACTION_DOWN. When Util.isShouldHideInput approves for the focused view, the
        // keyboard is hidden and focus cleared. The event is always passed on to super afterwards,
        // so taps still reach their targets.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Util.isShouldHideInput(v, ev)) {
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mInputMethodManager != null) {
                    mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // The title bar's back button is checked before the switch. The switch has no case for it,
        // so it is handled only once.
        if (v.getId() == R.id.left_btn) {
            cancelEdit();
        }
        switch (v.getId()) {
            // 保存到仓库
            case R.id.btn_save_in_store:
                getCheckData(2);
                break;
            // 发布到店铺
            case R.id.btn_up_to_store:
                getCheckData(1);
                break;
            case R.id.rel_good_type:
                // Caches the category list for one hour (60*60*1000 = 3,600,000 ms). For example,
                // a fetch 30 minutes ago with 12 items shows the cached list, while 61 minutes or
                // an empty list triggers a refetch. Math.abs also forces a refetch if the clock
                // moved back by more than an hour.
                if (Math.abs(mRefreshTime - System.currentTimeMillis()) > 60 * 60 * 1000 || mClassifyList.size() == 0) {
                    getClassifyList();
                } else {
                    showClassifyPopupwindow(mClassifyList);
                }
                break;
        }
    }

    /**
     * Base picker: images only, the app's fileprovider authority for camera captures, cropping
     * off, and no in-grid capture button. BottomListener adds maxSelectable and fastCapture before
     * launching it.
     */
    public SelectionCreator getMatisse() {
        return Matisse
                .from(this)
                .choose(MimeType.ofImage(), true, true)
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Xrmz)
                .captureStrategy(new CaptureStrategy(true, getPackageName() + ".fileprovider"))
                .imageEngine(new GlideEngine())
                .crop(false)
                .capture(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or a cancelled picker, are ignored.
        if ((requestCode == RESULT1 || requestCode == RESULT2) && Activity.RESULT_OK == resultCode) {
            List<String> list = Matisse.obtainPathResult(data);
            if (requestCode == RESULT1) {
                // The paths returned by the picker are handed to the adapter that started the
                // request, and the adapter is redrawn.
                mPicAdapter1.setDataList(list);
                mPicAdapter1.notifyDataSetChanged();
            } else if (requestCode == RESULT2) {
                mPicAdapter2.setDataList(list);
                mPicAdapter2.notifyDataSetChanged();
            }

        }
    }

    /**
     * pushType is sent as isOnSale: 1 from the publish button, 2 from the save-to-warehouse
     * button. The progress dialog opens first. Each failed check posts ERROR rather than toasting
     * directly, so the handler hides the dialog and shows the message after this method returns.
     */
    private void getCheckData(final int pushType) {
        showProgressDialog("上传中");
        if (edtGoodsCode.length() <= 0) {
            mHandler.sendMessage(mHandler.obtainMessage(ERROR, "请输入商品编号!"));
            return;
        }
        if (edtGoodName.length() <= 0) {
            mHandler.sendMessage(mHandler.obtainMessage(ERROR, "请输入商品名称!"));
            return;
        }
        if (mPicAdapter1.getDataList().size() <= 0) {
            mHandler.sendMessage(mHandler.obtainMessage(ERROR, "请至少选择一张封面图!"));
            return;
        }
        if (mPicAdapter2.getDataList().size() <= 0) {
            mHandler.sendMessage(mHandler.obtainMessage(ERROR, "请至少选择一张配图!"));
            return;
        }
        // isComplete returns null when every spec row is filled in; otherwise it returns the
        // message to show.
        String specsStr = mSpecsAdapter.isComplete();// 是否完整填写
        if (specsStr != null) {
            mHandler.sendMessage(mHandler.obtainMessage(ERROR, specsStr));
            return;
        }

        // -11 marks a missing category. If the tag was never set, unboxing null throws, the
        // exception is swallowed and the value stays -11, so the check below reports that no
        // category was chosen.
        int itemCatalogId = -11;
        try {
            itemCatalogId = (int) tvClassify.getTag();
        } catch (Exception e) {
        }
        if (tvClassify.getText().length() <= 0 || itemCatalogId == -11) {
            mHandler.sendMessage(mHandler.obtainMessage(ERROR, "请选择商品分类!"));
            return;
        }
        // A storage root is required because every image is processed through the temp folder
        // below it.
        final String sdPath = Util.getSDCardPath(this);
        if (sdPath == null) {
            // 没有找到可用的存储空间
            mHandler.sendMessage(mHandler.obtainMessage(ERROR, "没有找到可用的存储空间!"));
            return;
        }
        // Only text parts are added here. File parts are added to this same list later in
        // postUploadGoods, after the worker thread has prepared the files.
        final List<MultipartBody.Part> parts = new ArrayList<>();
        if (mId != -1)
            Http.addTextPart(parts, "itemId", String.valueOf(mId)); // 如果编辑商品传入此参数
        Http.addTextPart(parts, "isOnSale", String.valueOf(pushType));
        Http.addTextPart(parts, "token", getToken());
        Http.addTextPart(parts, "itemNo", edtGoodsCode.getText().toString()); // 商品编号
        Http.addTextPart(parts, "itemName", edtGoodName.getText().toString()); // 商品名称
        Http.addTextPart(parts, "itemDesc", edtDescribe.getText().toString()); // 商品描述
        // Reads the tag again; the check above has already shown that the cast succeeds.
        Http.addTextPart(parts, "itemCatalog", String.valueOf(((int) tvClassify.getTag()))); // 商品分类
        if (togbtTop.isChecked()) {
            Http.addTextPart(parts, "isTop", String.valueOf(1));
        } else {
            Http.addTextPart(parts, "isTop", String.valueOf(0));
        }
        if (togbtRecommend.isChecked()) {
            Http.addTextPart(parts, "isRecommend", String.valueOf(1));
        } else {
            Http.addTextPart(parts, "isRecommend", String.valueOf(0));
        }
        // Each spec row adds one value to each array field, so the server receives parallel arrays
        // aligned by index in adapter order. For example, two rows give two std_name[] values and
        // two weight[] values.
        for (GoodsDetailSpecs item : mSpecsAdapter.getDataList()) {
            Http.addTextPart(parts, "std_id[]", String.valueOf(item.id));
            Http.addTextPart(parts, "std_name[]", item.stdName);
            Http.addTextPart(parts, "std_store[]", item.stdStore);
            Http.addTextPart(parts, "std_f[]", item.stdFPrice);
            Http.addTextPart(parts, "std_s[]", item.stdSPrice);
            Http.addTextPart(parts, "std_t[]", item.stdTPrice);
            Http.addTextPart(parts, "std_price[]", item.stdPrice);
            Http.addTextPart(parts, "weight[]", item.stdWeight);
        }

        // Downloading and decoding bitmaps would block the UI, so they run here. An exception from
        // either dataFill call abandons the whole submit, and no request is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String imageDir = sdPath + TEMP_DIR;
                    // Cleared so a second submit does not upload paths left over from the first.
                    mUrlList1.clear();
                    mUrlList2.clear();
                    // 数据填充
                    dataFill(mPicAdapter1.getDataList(), mUrlList1, imageDir);
                    dataFill(mPicAdapter2.getDataList(), mUrlList2, imageDir);
                    mHandler.sendMessage(mHandler.obtainMessage(OK, parts));
                } catch (Exception e) {
                    e.printStackTrace();
                    // 删除缓存文件
                    File file = new File(sdPath + TEMP_DIR);
                    if (file.exists()) {
                        file.delete();
                    }
                    // An ERROR message with no object makes the handler pick the image-failure or
                    // no-network toast.
                    mHandler.sendMessage(mHandler.obtainMessage(ERROR));
                }
            }
        }).start();

    }

    /**
     * 数据填充: 把图片下载或压缩到临时目录, 并把待上传的文件路径放入 targets
     */
    private void dataFill(List<String> sources, ArrayList<String> targets, String filePath) throws Exception {
        // Creates the temp folder if it is missing. The options object is reused across the loop,
        // so each local image resets inJustDecodeBounds and inSampleSize below.
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        for (int i = 0; i < sources.size(); i++) {
            // The output name is the current time in milliseconds plus .jpg. The name is chosen
            // before the branch, but local images that need no work never use it.
            String path = filePath + System.currentTimeMillis() + ".jpg";
            // Only sources starting with "http:" are treated as remote, such as the URLs loaded by
            // getGoodsDetail; everything else is read as a local file path. A failed download
            // throws, which aborts the submit.
            if (sources.get(i).startsWith("http:")) { // 网络图片
                if (saveNetWorkBitmap(sources.get(i), path)) {
                    targets.add(path);
                } else {
                    throw new Exception();
                }
            } else {// 本地图片
                // Bounds-only decoding fills outWidth and outHeight without allocating pixels,
                // which yields the longest side cheaply.
                options.inJustDecodeBounds = true;
                options.inSampleSize = 1;
                BitmapFactory.decodeFile(sources.get(i), options);
                int w = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
                // Scale of the longest side against 800 px. For example, a 4000x3000 photo gives
                // w=4000 and scale=5.0. Images 800 px or less on their longest side skip resampling.
                float scale = w / (float) 800;
                if (scale > 1) {
                    // The integer sample size only shrinks roughly, and the matrix below finishes
                    // the job. For example, scale=1.5 for a 1200 px side truncates to 1, which leaves
                    // 1200 px for the matrix to bring down to 800.
                    options.inSampleSize = (int) scale;
                    options.inJustDecodeBounds = false;
                    // RGB_565 stores 2 bytes per pixel instead of 4, which halves decode memory.
                    // JPEG output has no alpha anyway.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap smallBitmap = BitmapFactory.decodeFile(sources.get(i), options);
                    // The decoder rounds inSampleSize down to a power of two. For example, for
                    // 4000x3000, sample 5 becomes 4, giving 1000x750; the scale here is then
                    // 800/1000 = 0.8, and the result is 800x600.
                    w = smallBitmap.getWidth() > smallBitmap.getHeight() ? smallBitmap.getWidth() : smallBitmap.getHeight();
                    scale = 800 / (float) w;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    Bitmap resizeBmp = Bitmap.createBitmap(smallBitmap, 0, 0, smallBitmap.getWidth(), smallBitmap.getHeight(), matrix, true);
                    // 250 is the target size in KB; compressImage recycles both bitmaps.
                    compressImage(smallBitmap, resizeBmp, path, 250);
                    targets.add(path);
                } else {
                    // Images already within 800 px are checked only by file size. available() on a
                    // freshly opened FileInputStream gives the file length. For example, a 300 KB
                    // file is re-encoded to at most 250 KB, while a 100 KB file is uploaded from
                    // its original path unchanged.
                    File sourceFile = new File(sources.get(i));
                    FileInputStream fis = new FileInputStream(sourceFile);
                    int size = fis.available();
                    if (size / 1024 > 250) {
                        fis.close();
                        Bitmap bitmap = BitmapFactory.decodeFile(sources.get(i));
                        compressImage(null, bitmap, path, 250);
                        targets.add(path);
                    } else {
                        fis.close();
                        targets.add(sources.get(i));
                    }
                }
            }
        }
    }

    /**
     * 保存网络图片
     */
    public boolean saveNetWorkBitmap(String url, String filePath) {
        // Returns true only on HTTP 200 once the whole body has been copied to filePath. Any other
        // status or any exception gives false. Both streams are closed in finally on every path.
        InputStream inputStream = null;
        OutputStream out = null;
        try {
            URL neturl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) neturl.openConnection();
            Http.openTSL(conn);
            conn.setDoInput(true);
            // Each of the connect and read steps may wait up to 7 seconds before throwing, which
            // is then reported as false.
            conn.setConnectTimeout(7000); // 设置超时时间为7秒
            conn.setReadTimeout(7000);
            conn.connect();
            // 请求成功，获取流并保存
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { // 成功的返回码为200
                inputStream = conn.getInputStream();
                File file = new File(filePath);
                out = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                out.flush();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    System.out.println(e);
                }
            }

        }
        return false;
    }

    /**
     * Re-encodes bitmap as JPEG, starting at quality 100 and stepping down by 10 until the output
     * is at most desFileSize KB or quality reaches 0. It then writes the bytes to outPath and
     * recycles bitmap and sourceBitmap, so callers must not use either bitmap afterwards.
     */
    public void compressImage(Bitmap sourceBitmap, Bitmap bitmap, String outPath, int desFileSize) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

        // Size is measured in whole KB by integer division. For example, 256,000 bytes gives 250
        // and passes a 250 limit. The quality sequence is 100, 90, …, 10, 0, and the loop stops
        // after the encode at 0 even if the output is still too large.
        while (baos.toByteArray().length / 1024 > desFileSize) {// 循环判断如果压缩后图片是否大于设定的JPEG，大于继续压缩
            baos.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

            if (options <= 0) {
                break;
            }
        }

        File compressedImage = new File(outPath);
        FileOutputStream fos = new FileOutputStream(compressedImage);
        fos.write(baos.toByteArray());
        fos.flush();
        fos.close();
        bitmap.recycle();
        if (sourceBitmap != null) {
            // sourceBitmap may already be recycled when it is the same object as bitmap.
            if (!sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
        }
    }


    /**
     * Names are listed in the order of mClassifyList, so the popup position is the index into that
     * list. The chosen id is stored as the view's tag, which getCheckData reads as an int.
     */
    private void showClassifyPopupwindow(ArrayList<ClassifyListItem1> list) {
        ArrayList<String> dataList = new ArrayList<>();
        for (ClassifyListItem1 item : list) {
            dataList.add(item.name);
        }
        final SelectListPopupwindow popupwindow = new SelectListPopupwindow(this, dataList, "分类列表");
        popupwindow.setPopupwindowListener(new SelectListPopupwindow.PopupwindowListener() {
            @Override
            public void onItem(int position) {
                popupwindow.dismiss();
                // The bounds check covers the case where the shared list changed after the popup
                // was built.
                if (position < mClassifyList.size()) {
                    tvClassify.setText(mClassifyList.get(position).name);
                    tvClassify.setTag(mClassifyList.get(position).id);
                }
            }
        });
        popupwindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }


    /**
     * Fetches categories for the picker. A non-empty result replaces the cache and opens the
     * popup. mRefreshTime is stamped on any SUCCESS, but an empty cache still forces a refetch on
     * the next tap. TOKEN_INVALID leads to Util.exit, and an HTTP-level failure only closes the
     * progress dialog.
     */
    private void getClassifyList() {
        showProgressDialog("获取分类中");
        Http.getInstance().getClassifyList(getToken(), new Callback<Base2Res<ClassifyListData>>() {
            @Override
            public void onResponse(Call<Base2Res<ClassifyListData>> call, Response<Base2Res<ClassifyListData>> response) {
                hideProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    Base2Res<ClassifyListData> res = response.body();
                    if (res.result == Http.SUCCESS) {
                        ClassifyListData data = res.data;
                        if (data != null) {
                            if (data.itemCatalogList != null && data.itemCatalogList.size() > 0) {
                                mClassifyList.clear();
                                mClassifyList.addAll(data.itemCatalogList);
                                showClassifyPopupwindow(mClassifyList);
                            }
                        }
                        mRefreshTime = System.currentTimeMillis();
                    } else if (res.result == Http.TOKEN_INVALID) {
                        Util.exit(AddGoodsActivity.this);
                    } else {
                        if (res.msg != null && !res.msg.isEmpty()) {
                            ToastSet.showText(AddGoodsActivity.this, res.msg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Base2Res<ClassifyListData>> call, Throwable t) {
                hideProgressDialog();
                Util.isNetworkConnect(AddGoodsActivity.this);
            }
        });
    }

    /**
     * Runs on the main thread from the handler's OK message. Each prepared file becomes an
     * image/jpg part named itemPortrait[] (covers) or itemImage[] (detail pictures), with the file
     * name as its filename. The progress dialog from getCheckData stays open until add or edit
     * gets an answer.
     */
    private void postUploadGoods(List<MultipartBody.Part> parts) {
        for (String str : mUrlList1) {
            File file = new File(str);
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);
            parts.add(MultipartBody.Part.createFormData("itemPortrait[]", file.getName(), fileBody));
        }
        for (String str : mUrlList2) {
            File file = new File(str);
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);
            parts.add(MultipartBody.Part.createFormData("itemImage[]", file.getName(), fileBody));
        }
        if (mId != -1) {// 编辑
            edit(parts);
        } else {// 新增
            add(parts);
        }
    }

    /**
     * Creates a new product. On SUCCESS it returns RESULT_OK and finishes so the caller can
     * refresh. TOKEN_INVALID leads to Util.exit; other results toast the server message.
     */
    private void add(List<MultipartBody.Part> parts) {
        Http.getInstance().postUploadGoods(parts, new Callback<Base2Res<EditGoodsData>>() {
            @Override
            public void onResponse(Call<Base2Res<EditGoodsData>> call, Response<Base2Res<EditGoodsData>> response) {
                hideProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    Base2Res res = response.body();
                    if (res.result == Http.SUCCESS) {
                        ToastSet.showText(AddGoodsActivity.this, "发布成功!");
                        setResult(RESULT_OK);
                        finish();
                    } else if (res.result == Http.TOKEN_INVALID) {
                        Util.exit(AddGoodsActivity.this);
                    } else {
                        ToastSet.showText(AddGoodsActivity.this, res.msg);
                    }
                } else {
                    ToastSet.showText(AddGoodsActivity.this, getString(R.string.all_request_fail));
                }
            }

            @Override
            public void onFailure(Call<Base2Res<EditGoodsData>> call, Throwable t) {
                hideProgressDialog();
                Util.isNetAvailable(AddGoodsActivity.this);
            }
        });
    }


    /**
     * Same handling as add, but it posts to the edit endpoint and shows its own success message.
     * It is used whenever mId is not -1.
     */
    private void edit(List<MultipartBody.Part> parts) {
        Http.getInstance().postEditGoods(parts, new Callback<Base2Res<EditGoodsData>>() {
            @Override
            public void onResponse(Call<Base2Res<EditGoodsData>> call, Response<Base2Res<EditGoodsData>> response) {
                hideProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    Base2Res res = response.body();
                    if (res.result == Http.SUCCESS) {
                        ToastSet.showText(AddGoodsActivity.this, "编辑成功!");
                        setResult(RESULT_OK);
                        finish();
                    } else if (res.result == Http.TOKEN_INVALID) {
                        Util.exit(AddGoodsActivity.this);
                    } else {
                        ToastSet.showText(AddGoodsActivity.this, res.msg);
                    }
                } else {
                    ToastSet.showText(AddGoodsActivity.this, getString(R.string.all_request_fail));
                }
            }

            @Override
            public void onFailure(Call<Base2Res<EditGoodsData>> call, Throwable t) {
                hideProgressDialog();
                Util.isNetAvailable(AddGoodsActivity.this);
            }
        });
    }

    /**
     * 获取商品详情
     */
    private void getGoodsDetail(int itemId) {
        // Loads an existing product into the form. The server's image URLs go straight into both
        // picture adapters, so on submit dataFill downloads them again as "http:" sources. The
        // category is filled only when its id is positive; otherwise the user must pick one.
        showProgressDialog("获取商品信息中...");
        Http.getInstance().getGoodsDetail(getToken(), itemId, new Callback<Base2Res<EditGoodsData>>() {

            @Override
            public void onResponse(Call<Base2Res<EditGoodsData>> call, Response<Base2Res<EditGoodsData>> response) {
                hideProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    Base2Res<EditGoodsData> res = response.body();
                    if (res.result == Http.SUCCESS) {
                        EditGoodsData data = res.data;
                        if (data != null) {
                            mParent.setVisibility(View.VISIBLE);
                            edtGoodsCode.setText(data.itemNo);
                            edtGoodName.setText(data.itemName);
                            edtDescribe.setText(data.itemDetail);
                            mPicAdapter1.addAll(data.itemPortrait);
                            mPicAdapter2.addAll(data.imageList);
                            // Spec rows are replaced only by a non-empty list; otherwise the
                            // default empty row stays.
                            if (data.standardList != null && data.standardList.size() > 0) {
                                mSpecsAdapter.clear();
                                mSpecsAdapter.addAll(data.standardList);
                            }
                            if (data.itemCatalogId > 0) {
                                tvClassify.setText(data.itemCatalog);
                                tvClassify.setTag(data.itemCatalogId);
                            }
                            togbtTop.setChecked(data.isTop);
                            togbtRecommend.setChecked(data.isRecommend);
                        }
                    } else if (res.result == Http.TOKEN_INVALID) {
                        Util.exit(AddGoodsActivity.this);
                    } else {
                        ToastSet.showText(AddGoodsActivity.this, res.msg);
                    }
                } else {
                    // Any HTTP-level failure here leaves the form hidden, because mParent is made
                    // visible only in the success branch.
                    ToastSet.showText(AddGoodsActivity.this, "上传图片失败");
                }
            }

            @Override
            public void onFailure(Call<Base2Res<EditGoodsData>> call, Throwable t) {
                hideProgressDialog();
                Util.isNetAvailable(AddGoodsActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Hardware back and the title back button both finish with RESULT_CANCELED through
        // cancelEdit.
        cancelEdit();
    }

    private void cancelEdit() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the temp folder on every exit, successful or not, using the same storage root and
        // TEMP_DIR as dataFill.
        Util.deleteFileByDirectory(new File(Util.getSDCardPath(this) + TEMP_DIR));
        super.onDestroy();
    }

    /**
     * Handles the camera or album choice for one picture list, holding that list's request code
     * and selection cap.
     */
    class BottomListener implements BottomPopupDialog.OnItemClickListener {
        private int mResult;
        private int mMaxNum;
        private ArrayList<String> mPathlist = new ArrayList<>();

        public BottomListener(int mResult, int mMaxNum, ArrayList<String> pathlist) {
            this.mResult = mResult;
            this.mMaxNum = mMaxNum;
            if (pathlist != null) {
                this.mPathlist.addAll(pathlist);
            }
        }

        @Override
        public void onItemClick(int position) {
            final SelectionCreator selectionCreator = getMatisse();
            selectionCreator.maxSelectable(mMaxNum);
            // Position 0 is the first dialog entry (camera). It launches the picker in
            // fast-capture mode only after Util.checkCameraPermissions runs the callback. Any
            // other position opens the album picker directly.
            if (position == 0) {
                Util.checkCameraPermissions(AddGoodsActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        selectionCreator.fastCapture(true).forResult(mResult);
                    }
                }, 11111);
            } else {
                selectionCreator.fastCapture(false).forResult(mResult);
            }
        }
    }
}
