/*
 * Runs a four-step application flow in one activity: a ViewPager holds three fragments for the
 * level, the text details and the ID photos, and a result layout stands for step four. The
 * fragments call back into next1, next2 and next3. next1 fetches binding-agent info and only
 * advances if the server reports success. next2 stores the text fields. next3 checks the two photo
 * paths and calls submit. submit builds the text parts, compresses the photos on a worker thread
 * into a temporary directory, then posts OK to mHandler, which adds the image parts and uploads
 * them.
 */
package cn.v2.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelveno.base.BaseActivity;
import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.analysis.Base2Res;
import cn.v2.analysis.BindingAgentInfo;
import cn.v2.fragment.ReqBossAgencyLevelFragment;
import cn.v2.fragment.ReqBossImageInfoFragment;
import cn.v2.fragment.ReqBossTextInfoFragment;
import cn.v2.utils.GlideEngine;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;
import cn.v2.view.BottomPopupDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestBossActivity extends BaseActivity {
    /**申请成为供应商成功*/
    public static final String REQUEST_BOSS_ON = "RequestBossOn";
    /**身份证正面*/
    public static final int RESULT_JUST_PIC = 0x85;
    /**身份证反面*/
    public static final int RESULT_BACK_PIC = 0x86;
    /**临时文件存储路径*/
    private static final String TEMP_DIR = "/czTemp/";
    /**
     * OK is sent by the worker thread once the image files are ready. ERROR carries either null,
     * which gives a generic or no-network toast, or a String that is shown as the toast.
     */
    private static final int OK = 0x6e;
    public static final int ERROR = 0x78;

    private ViewPager mViewPager;//分页页面
    private ArrayList<Fragment> mFragments;//分页数据
    private ArrayList<TextView> mProgressText;//提示文字
    private ArrayList<ImageView> mProgressImage;//图标
    private ArrayList<View> mProgressDottedLine;//连接点

    private String[] mPicStrs;

    /**请求数据权值*/
    private String mLevel;//等级
    private String mName;//名字
    private String mCode;//手机
    private String mWeixin;//微信号
    private String mSupPhone;//上级电话
    private String mSupInfo;//上级信息
    /**
     * Both photo paths come from the first Matisse result in onActivityResult. They are cleared
     * when the user steps back from the photo page.
     */
    private String mJustPicPath;//身份证正面
    private String mBackPicPath;//身份证反面
    
    private View mResultHintsLayout;//申请结果布局
    private TextView mResultHint;

    //分离上传申请数据UI
    private ArrayList<String> mUrlTempList = new ArrayList<>();
    /**
     * Text parts from the latest submit. The handler copies them, so adding image parts never
     * changes this list.
     */
    private ArrayList<MultipartBody.Part> mParts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_request_boss);
        // A recreated activity finishes instead of resuming, because the step data lives only in
        // these in-memory fields.
        if (savedInstanceState != null){
            finish();
        }else {
            initView();
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there. It can safely touch views and
     * fragments after the worker thread posts.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after the activity has started finishing.
            if(RequestBossActivity.this == null || RequestBossActivity.this.isFinishing()){
                return;
            }

            if (msg.what == OK){
                List<MultipartBody.Part> parts = new ArrayList<>();
                parts.addAll(mParts);
                for (String url : mUrlTempList){
                    File file = new File(url);
                    RequestBody photoBody = RequestBody.create(MediaType.parse("image/jpg"), file);
                    // Every image is sent under the same array-style field name, in mUrlTempList
                    // order: front first, then back.
                    MultipartBody.Part photoBodyPart = MultipartBody.Part.createFormData("licenseImage[]", file.getName(), photoBody);
                    parts.add(photoBodyPart);
                }
                postApplyForSupply(parts);
            }else if (msg.what == ERROR){
                hideProgressDialog();
                // A null obj comes from the worker thread's catch block. The toast then tells a
                // failed submit apart from having no network.
                if (msg.obj == null){
                    if (Util.isNetworkConnect(RequestBossActivity.this)) {
                        ToastSet.showText(RequestBossActivity.this,"提交失败!");
                    }else {
                        ToastSet.showText(RequestBossActivity.this,"网络不可用,请连接网络！");
                    }
                }else if (msg.obj instanceof String){
                    ToastSet.showText(RequestBossActivity.this,(String)msg.obj);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // 删除临时目录
        File file = new File(Util.getSDCardPath(this) + TEMP_DIR);
        if (file.exists()){
            Util.deleteDirectory(file);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages in reverse. From the result layout or page 0 it leaves the
        // activity. From page 1 it returns to 0 and clears the text fields. From page 2 it returns
        // to 1 and clears the photo paths.
        int index = mViewPager.getCurrentItem();
        if (mResultHintsLayout.getVisibility() == View.VISIBLE
                || index == 0){
            super.onBackPressed();
        }else if (index == 1){
            setCurrentProgress(0);
            ((ReqBossTextInfoFragment)mFragments.get(1)).
                    backClear();
            mName = mCode = mWeixin = mSupPhone = mSupInfo = null;
        }else if (index == 2){
            setCurrentProgress(1);
            mJustPicPath = mBackPicPath = null;
            ((ReqBossImageInfoFragment)mFragments.get(2))
                    .backClear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_btn:
                onBackPressed();
                break;

            // The close button belongs to the result layout and finishes directly, without
            // stepping back.
            case R.id.btn_close:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match the ones openSelectPic passes to forResult. Only the first
        // selected path is kept, and a cancelled pick leaves the earlier path in place.
        if (requestCode == RESULT_JUST_PIC || requestCode == RESULT_BACK_PIC){
            if (RESULT_OK == resultCode){
                List<String> list = Matisse.obtainPathResult(data);
                if (list != null && !list.isEmpty()){//选择图片
                    if (requestCode == RESULT_JUST_PIC) {
                        mJustPicPath = list.get(0);
                        ((ReqBossImageInfoFragment)mFragments.get(2))
                                .setJustPic(mJustPicPath);
                    } else {
                        mBackPicPath = list.get(0);
                        ((ReqBossImageInfoFragment)mFragments.get(2))
                                .setBackPic(mBackPicPath);
                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, Util.isShouldHideInput decides whether the focused view should lose
        // the keyboard. The event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (Util.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**初始化*/
    private void initView(){
        setTitleBar(HIDE_RIGHT);
        mResultHintsLayout = findViewById(R.id.result_hints_layout);
        mResultHint = findViewById(R.id.tv_result_hint);
        findViewById(R.id.btn_close)
                .setOnClickListener(this);
        // Four step indicators: index 3 is the result step, which has no page.
        mProgressText = new ArrayList<TextView>(){{
            add(findViewById(R.id.tv_next_1));
            add(findViewById(R.id.tv_next_2));
            add(findViewById(R.id.tv_next_3));
            add(findViewById(R.id.tv_next_4));
        }};
        mProgressImage = new ArrayList<ImageView>(){{
            add(findViewById(R.id.iv_next_1));
            add(findViewById(R.id.iv_next_2));
            add(findViewById(R.id.iv_next_3));
            add(findViewById(R.id.iv_next_4));
        }};
        mProgressDottedLine = new ArrayList<View>(){{
            add(findViewById(R.id.connect_line_1));
            add(findViewById(R.id.connect_line_2));
            add(findViewById(R.id.connect_line_3));
        }};
        //设置连接点的长度
        int screenWidth = Util.getScreenMetrics(this).x;
        // Each connector is a quarter of the screen minus 32dp. On a 1080px screen where dip2px
        // returns 96, the width is 270 - 96 = 174 and each margin is -87, so the line overlaps
        // half its width into its neighbours.
        int width = screenWidth / 4 - Util.dip2px(this,32f);
        for (View v: mProgressDottedLine) {
            v.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
            params.width = width;
            params.leftMargin = -width / 2;
            params.rightMargin = params.leftMargin;
            v.setLayoutParams(params);
        }
        //分页页面
        mFragments = new ArrayList<Fragment>(){{
            add(new ReqBossAgencyLevelFragment());
            add(new ReqBossTextInfoFragment());
            add(new ReqBossImageInfoFragment());
        }};
        mViewPager = findViewById(R.id.viewpager);
        // Keeps all three pages attached, so calls such as setJustPic, setAgentInfo or backClear
        // reach fragments whose views exist.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the same instances stored in mFragments, which the rest of the class
                // casts by index.
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });

        mPicStrs = getResources().getStringArray(R.array.array_pic);
        // The REQUEST_BOSS_ON extra opens straight on the result layout, skipping the form.
        if (getIntent().getBooleanExtra(REQUEST_BOSS_ON,false)){
            setCurrentProgress(3);
        }else {
            setCurrentProgress(0);
        }
    }

    /**获取图片配置*/
    public SelectionCreator getMatisse(){
        // Builds an image-only picker with Glide loading and a FileProvider authority of the
        // package name plus ".fileprovider". Callers add fastCapture and forResult.
        return Matisse.from(RequestBossActivity.this)
                .choose(MimeType.ofImage(), true, true)
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Xrmz)
                .captureStrategy(new CaptureStrategy(true,
                        getPackageName() + ".fileprovider"))
                //指定加载器
                .imageEngine(new GlideEngine())
                .crop(false)
                .capture(false);
    }

    /**设置当前进度条*/
    public void setCurrentProgress(int index){
        // Clamps to 0..3, so for example 5 behaves as 3 and shows the result layout.
        if (index < 0){
            index = 0;
        }else if (index > 3){
            index = 3;
        }
        // Step 3 only shows the overlay and returns. The pager and indicators keep their previous
        // state.
        if (index == 3){
            mResultHintsLayout.setVisibility(View.VISIBLE);
            mResultHint.setText("正在审批中，预计1-3个工作日");
            return;
        }else {
            mResultHintsLayout.setVisibility(View.GONE);
        }
        // Going back to the first page reloads the level fragment.
        if (index == 0){
            ((ReqBossAgencyLevelFragment)mFragments.get(0)).reLoad();
        }
        //设置进度文字颜色
        for(int i=0;i<mProgressText.size();i++){
            if(i > index){
                mProgressText.get(i).setTextColor(Color.parseColor("#666666"));
            }
            mProgressText.get(index).setTextColor(Color.parseColor("#eb6b92"));
        }
        // Connector i joins step i and step i+1 and is marked done when i < index. For index 2,
        // connectors 0 and 1 are done and connector 2 is not.
        for (int i=0; i<mProgressDottedLine.size(); i++){
            if (i < index){
                mProgressDottedLine.get(i).setBackgroundResource(R.drawable.shape_progress_dotted_line_ok);
            }else {
                mProgressDottedLine.get(i).setBackgroundResource(R.drawable.shape_progress_dotted_line_nor);
            }
        }
        //设置图标
        mProgressImage.get(0).setImageResource(R.drawable.request_boss_next_1);
        mProgressImage.get(3).setImageResource(R.drawable.request_boss_next_4);
        if (index >= 2){
            mProgressImage.get(1).setImageResource(R.drawable.request_boss_next_2_ok);
            mProgressImage.get(2).setImageResource(R.drawable.request_boss_next_3_ok);
        }else if (index >= 1){
            mProgressImage.get(1).setImageResource(R.drawable.request_boss_next_2_ok);
            mProgressImage.get(2).setImageResource(R.drawable.request_boss_next_3_nor);
        }else {
            mProgressImage.get(1).setImageResource(R.drawable.request_boss_next_2_nor);
            mProgressImage.get(2).setImageResource(R.drawable.request_boss_next_3_nor);
        }
        // The page switch comes last, after the indicators already show the new step.
        mViewPager.setCurrentItem(index);
    }

    /**
     * 第一个页面点击下一步
     */
    public void next1(String level){
        // The level is not stored here. getBindingAgent records it only after a successful
        // response.
        getBindingAgent(level);
    }

    /**
     * 第二个页面点击下一步
     * @param name 名字
     * @param code 手机
     * @param weixin 微信号
     * @param supPhone 上级电话
     * @param supInfo 上级信息
     */
    public void next2(String name,String code,String weixin,
                      String supPhone,String supInfo){
        // Stores the values without checking them and moves to the photo page. mSupInfo is kept
        // but not added to the submitted parts.
        mName = name;
        mCode = code;
        mWeixin = weixin;
        mSupPhone = supPhone;
        mSupInfo = supInfo;
        setCurrentProgress(2);
    }

    /**
     * 第三个页面点击下一步
     */
    public void next3(){
        // Checks run in order: front photo, back photo, then storage. Only the first failure is
        // shown.
        if (TextUtils.isEmpty(mJustPicPath)){
            ToastSet.showText(this,"请选择身份证正面照!");
            return;
        }
        if (TextUtils.isEmpty(mBackPicPath)){
            ToastSet.showText(this,"请选择身份证反面照!");
            return;
        }
        // submit repeats this storage check before it starts the worker thread.
        if (TextUtils.isEmpty(Util.getSDCardPath(this))){
            ToastSet.showText(this,"没有找到可用的存储空间!");
            return;
        }
        submit();
    }

    /**打开选择图片弹窗*/
    public void openSelectPic(final int requestCode){
        if(!this.isFinishing()){
            // Item 0 takes a photo with the camera and any other item picks from the album. Both
            // return through onActivityResult with the given requestCode.
            final BottomPopupDialog dialog = BottomPopupDialog
                    .newInstance(new ArrayList<String>() {{
                        add("拍照");
                        add("相册中获取");
                    }});
            dialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    final SelectionCreator creator = getMatisse();
                    if (position == 0){
                        // The capture runs only from the callback passed to
                        // Util.checkCameraPermissions, along with its own request code.
                        Util.checkCameraPermissions(RequestBossActivity.this,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        creator.fastCapture(true)
                                                .forResult(requestCode);
                                    }
                                },11111);

                    }else {
                        creator.fastCapture(false)
                                .forResult(requestCode);
                    }
                }
            });
            // If show throws, for example after the state has been saved, the exception is
            // swallowed and no dialog appears.
            try {
                dialog.show(getSupportFragmentManager(), null);
            } catch (Exception e) {
            }
        }
    }

    /**提交请求*/
    public void submit(){
        // The progress dialog stays up until mHandler handles ERROR or the upload callback hides
        // it.
        showProgressDialog("提交中...");
        final ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        Http.addTextPart(parts,"token",getToken());
        Http.addTextPart(parts,"name",mName);
        Http.addTextPart(parts,"code",mCode);
        Http.addTextPart(parts,"weChat",mWeixin);
        Http.addTextPart(parts,"level",mLevel);
        Http.addTextPart(parts,"parent",mSupPhone);
        mParts = parts;

        // If the path is empty, the ERROR message carries a String, so its exact text is shown as
        // the toast.
        final String sdPath = Util.getSDCardPath(this);
        if (TextUtils.isEmpty(sdPath)){
            mHandler.sendMessage(mHandler.obtainMessage(ERROR,"没有找到可用的存储空间!"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String tempDir = sdPath + TEMP_DIR;
                    // Clears paths from any earlier attempt before the worker thread refills the
                    // list.
                    mUrlTempList.clear();
                    // Front before back fixes the order of the uploaded image parts.
                    dataFill(new ArrayList<String>() {{
                        add(mJustPicPath);
                        add(mBackPicPath);
                    }},mUrlTempList,tempDir);
                    mHandler.sendMessage(mHandler.obtainMessage(OK));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a null remote bitmap, tries to remove the temporary
                    // directory and posts ERROR with a null obj.
                    File file = new File(sdPath + TEMP_DIR);
                    if (file.exists()) {
                        file.delete();
                    }
                    mHandler.sendMessage(mHandler.obtainMessage(ERROR));
                }
            }
        }).start();
    }

    /**
     * 数据填充
     */
    private void dataFill(List<String> url, ArrayList<String> urlTempList,
                          String tempDir) throws Exception{
        // Turns each source path into an upload path appended to urlTempList in input order. Any
        // failure throws to submit's worker thread.
        File file = new File(tempDir);
        if(!file.exists()){
            file.mkdirs();
        }
        final BitmapFactory.Options bound = new BitmapFactory.Options();
        for (int i=0; i<url.size(); i++){
            // The name is the current millisecond followed by the index, so two images written in
            // the same millisecond still get different names.
            String path = tempDir + System.currentTimeMillis() + i + ".jpg";
            //网络照片直接下载到本地
            if (url.get(i).startsWith("http:")){
                Bitmap imageSrc = ImageLoader.getInstance().loadImageSync(url.get(i));
                if (imageSrc == null) {
                    throw new Exception();
                }
                compressImage(null,imageSrc,path,250);
                urlTempList.add(path);
                continue;
            }
            //获取图片预览
            bound.inJustDecodeBounds = true;
            bound.inSampleSize = 1;
            BitmapFactory.decodeFile(url.get(i), bound);
            // Uses the longer side. For 2000x1500, scale is 2.5 and inSampleSize becomes 2, which
            // decodes about 1000x750. The matrix then scales by 0.8 to 800x600.
            int width = bound.outWidth > bound.outHeight ? bound.outWidth : bound.outHeight;
            float scale = width / 800f;
            if (scale > 1){
                bound.inSampleSize = (int)scale;
                bound.inJustDecodeBounds = false;
                bound.inPreferredConfig = Bitmap.Config.RGB_565;
                //获取图片
                Bitmap imageSrc = BitmapFactory.decodeFile(url.get(i), bound);
                int widthImg = imageSrc.getWidth() > imageSrc.getHeight() ? imageSrc.getWidth() : imageSrc.getHeight();
                scale = 800f/ widthImg;
                Matrix matrix = new Matrix();
                matrix.postScale(scale,scale);
                Bitmap wScaledBitmap = Bitmap.createBitmap(imageSrc, 0, 0, imageSrc.getWidth(),
                        imageSrc.getHeight(), matrix, true);

                compressImage(imageSrc, wScaledBitmap,path,250);
                urlTempList.add(path);
            }else {
                // A longer side of 800 or less skips resizing, and the size in KB comes from
                // available()/1024. Files over 250 KB are recompressed, and smaller ones are
                // uploaded from their original path.
                File sourceFile = new File(url.get(i));{
                    FileInputStream stream = new FileInputStream(sourceFile);
                    int size = stream.available() / 1024;
                    if (size > 250) {
                        stream.close();
                        Bitmap imageSrc = BitmapFactory.decodeFile(url.get(i));
                        compressImage(null, imageSrc,path,250);
                        urlTempList.add(path);
                    }else {
                        stream.close();
                        urlTempList.add(url.get(i));
                    }
                }
            }
        }

    }

    /**压缩图片*/
    public void compressImage(Bitmap imageSrc,Bitmap wScaledBitmap,String imgtemp,int srcKb) throws IOException{
        // Starts at quality 100 and drops 10 per pass until the output is at most srcKb. Integer
        // division means 250.9 KB counts as 250 and passes. The loop stops after the quality-0
        // attempt even if the output is still too large.
        int options = 100;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        wScaledBitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);
        while (bos.toByteArray().length / 1024 > srcKb) {
            bos.reset();
            options -= 10;
            wScaledBitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);

            if (options <= 0){
                break;
            }
        }
        File files = new File(imgtemp);
        FileOutputStream fos = new FileOutputStream(files);
        fos.write(bos.toByteArray());
        fos.flush();
        fos.close();
        // Both bitmaps are recycled here, so callers must not use them after this call.
        wScaledBitmap.recycle();

        // imageSrc is null when only one bitmap is involved. If createBitmap returned the source
        // itself because the scale was 1, that bitmap is already recycled, and this check skips
        // it.
        if (imageSrc != null && !imageSrc.isRecycled()){
            imageSrc.recycle();
        }
    }

    private void postApplyForSupply(List<MultipartBody.Part> parts) {
        // Success moves to the result step, an invalid token calls Util.exit, and any other result
        // shows the server's msg. A non-2xx response or a null body gets a generic toast.
        Http.getInstance().postApplyForSupply(parts,new Callback<Base2Res<Object>>() {
            @Override
            public void onResponse(Call<Base2Res<Object>> call, Response<Base2Res<Object>> response) {
                if (!RequestBossActivity.this.isFinishing()){
                    hideProgressDialog();
                    Base2Res res = response.body();
                    if(response.isSuccessful() && res != null){
                        if(res.result == Http.SUCCESS){
                            setCurrentProgress(3);
                        }else if(res.result == Http.TOKEN_INVALID){
                            Util.exit(RequestBossActivity.this);
                        }else{
                            ToastSet.showText(RequestBossActivity.this,res.msg);
                        }
                    }else{
                        ToastSet.showText(RequestBossActivity.this,"提交失败!");
                    }
                }
            }

            @Override
            public void onFailure(Call<Base2Res<Object>> call, Throwable t) {
                if (!RequestBossActivity.this.isFinishing()){
                    hideProgressDialog();
                    if (Util.isNetworkConnect(RequestBossActivity.this)) {
                        ToastSet.showText(RequestBossActivity.this, "提交失败!");
                    }else {
                        ToastSet.showText(RequestBossActivity.this, "网络不可用,请连接网络！");
                    }
                }
            }
        });
    }

    /**
     * On success the agent info goes to the text fragment, the chosen level is recorded, and the
     * pager moves to page 1. Failures leave the user on page 0.
     */
    private void getBindingAgent(final String level){
        showProgressDialog("加载中...");
        Http.getInstance().getBindingAgent(getToken(),new Callback<Base2Res<BindingAgentInfo>>() {
            @Override
            public void onResponse(Call<Base2Res<BindingAgentInfo>> call, Response<Base2Res<BindingAgentInfo>> response) {
                if (!RequestBossActivity.this.isFinishing()){
                    hideProgressDialog();
                    Base2Res<BindingAgentInfo> res = response.body();
                    if(response.isSuccessful() && res != null){
                        if(res.result == Http.SUCCESS){
                            ((ReqBossTextInfoFragment)mFragments.get(1))
                                    .setAgentInfo(res.data);
                            mLevel = level;
                            setCurrentProgress(1);
                        }else if(res.result == Http.TOKEN_INVALID){
                            Util.exit(RequestBossActivity.this);
                        }else{
                            ToastSet.showText(RequestBossActivity.this,res.msg);
                        }
                    }else{
                        ToastSet.showText(RequestBossActivity.this,"加载数据失败!");
                    }
                }
            }

            @Override
            public void onFailure(Call<Base2Res<BindingAgentInfo>> call, Throwable t) {
                // A transport failure only toasts, telling a failed load apart from having no
                // network.
                if (!RequestBossActivity.this.isFinishing()){
                    hideProgressDialog();
                    if (Util.isNetworkConnect(RequestBossActivity.this)) {
                        ToastSet.showText(RequestBossActivity.this, "加载数据失败!");
                    }else {
                        ToastSet.showText(RequestBossActivity.this, "网络不可用,请连接网络！");
                    }
                }
            }
        });
    }
}
