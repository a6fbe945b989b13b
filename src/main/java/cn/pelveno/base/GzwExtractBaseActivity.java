/*
 * Sets up a screen for saving a personal or company bank account used for withdrawals, and shows
 * the matching withdrawal layout. A subclass calls setAccountView with YH_VIEW (personal) or
 * ZFB_VIEW (company). That call sets the labels, wires the password toggle and the save button,
 * and the save button validates the fields and posts them as a multipart form to the endpoint for
 * that mode. getAddressList loads a province, city and area tree into mDataList, and initSelector
 * turns it into three linked wheels whose confirmed choice is written into the address field. The
 * wheel lists, the scrolling flags and mDataList are shared between these steps, so setAccountView
 * must run before initSelector.
 */
package cn.pelveno.base;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;
import cn.v2.Network.Http;
import cn.v2.analysis.AddressSelectData;
import cn.v2.analysis.Base2Res;
import cn.v2.utils.ToastSet;
import cn.v2.utils.Util;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GzwExtractBaseActivity extends BaseActivity {

	/**
	 * Mode code for the company account: company labels, the setCompanyAccount endpoint and the
	 * qy_tixian layout.
	 */
	protected final int ZFB_VIEW=30;
    /**
     * Mode code for the personal account: personal labels, the setAccount endpoint and the
     * gr_tixian layout.
     */
    protected final int YH_VIEW =40;
    /**
     * Province entries, each holding nested city and area lists; only replaced when the server
     * returns a non-empty list.
     */
    protected ArrayList<AddressSelectData> mDataList;

    protected WheelPicker leftWheel, centerWheel, rightWheel;
    /**
     * Each flag is true while its wheel is scrolling; the confirm button does nothing while any of
     * them is true.
     */
    protected boolean provinceStatus, cityStatus, areaStatus;
    protected View mSelectorParent;

    protected EditText edtAccountNumber;
    protected EditText edtName;
    protected EditText edtBankName;
    protected EditText edtAddress;
    protected EditText edtPassword;
    protected View btSave;
    private TextView tvAccountNumber;
    private TextView tvName;
    private TextView tvBankName;
    private TextView tvAddress;
    private TextView tvPassword;
    /**
     * When true, getAddressList shows a loading dialog and opens the selector as soon as the data
     * arrives.
     */
    private boolean isSkipSelector;
    /**
     * These backing lists are handed to the wheels and refilled in place, so a wheel keeps holding
     * the same list object.
     */
    protected ArrayList<String> mProvince = new ArrayList<>();
    protected ArrayList<String> mCity = new ArrayList<>();
    protected ArrayList<String> mArea = new ArrayList<>();
    protected LinearLayout layout1;
    protected LinearLayout details_layout;
    protected LinearLayout gr_tixian;
    protected LinearLayout qy_tixian;

    protected LinearLayout layout2;
    protected TextView set_tv1;
    protected TextView set_tv2;


	
	   @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
	   
	 
		@Override
		public void onClick(View v) {
			super.onClick(v);
		}


    /**
     * The address request in flight; while it is non-null a second request is not started, and
     * both callbacks reset it to null.
     */
    private Call mCall;

	   /**
	    * The typed withdrawal amount as a number; text that is not a number, such as ".", counts
	    * as 0.
	    */
	   protected static double amountOf(String money) {
	       try {
	           return Double.valueOf(money);
	       } catch (NumberFormatException e) {
	           return 0;
	       }
	   }

	   /**
	    * Looks up views by id, so it must run after the content view containing them is set; a
	    * clickViewId other than the two mode codes leaves the labels as the layout defines them.
	    */
	   protected void setAccountView(int clickViewId) {
	        tvAccountNumber = findViewById(R.id.tv_account_number);
	        edtAccountNumber = findViewById(R.id.edt_account_number);

	        tvName = findViewById(R.id.tv_name);
	        edtName = findViewById(R.id.edt_name);

	        tvBankName = findViewById(R.id.tv_bank_name);
	        edtBankName = findViewById(R.id.edt_bank_name);

	        tvAddress = findViewById(R.id.tv_address);
	        edtAddress = findViewById(R.id.edt_address);

	        tvPassword = findViewById(R.id.tv_password);
	        edtPassword = findViewById(R.id.edt_password);

	        btSave = findViewById(R.id.details_but);
	        // The blank resource is appended one to three times after the labels, a different
	        // number in each mode.
	        String blank=this.getString(R.string.blank);
	        if (clickViewId==YH_VIEW) {
	            ((TextView) findViewById(R.id.title)).setText("个人银行卡账号设置");
	            tvAccountNumber.setText("银行卡账号："+blank);
	            tvName.setText("开户人姓名："+blank);
	            tvBankName.setText("开户银行："+blank+blank);
	            tvAddress.setText("开户行所在网点(请拨银行电话咨询网点)：");
	            ((TextView) findViewById(R.id.tv_address2)).setText("镇(选填)： "+blank+blank);
	            tvPassword.setText("提现密码："+blank+blank);
	        }else if (clickViewId==ZFB_VIEW) {
	            ((TextView) findViewById(R.id.title)).setText("企业银行卡账号设置");
	            tvAccountNumber.setText("企业银行卡账号：");
	            tvName.setText("企业开户人姓名：");
	            tvBankName.setText("企业开户银行："+blank);
	            tvAddress.setText("开户行所在网点(请拨银行电话咨询网点)："+blank);
	            ((TextView) findViewById(R.id.tv_address2)).setText("镇(选填)： "+blank+blank+blank);
	            tvPassword.setText("提现密码："+blank+blank+blank);
	        }
	        mSelectorParent = findViewById(R.id.ll_selector);
	        // The wheel panel stays hidden until initSelector shows it.
	        mSelectorParent.setVisibility(View.GONE);

	        leftWheel = findViewById(R.id.wheel_left);
	        centerWheel = findViewById(R.id.wheel_center);
	        rightWheel = findViewById(R.id.wheel_right);

	        // Each wheel starts with the single-entry placeholder list, so it has one empty row to
	        // draw before real data exists.
	        leftWheel.setData(mEmpty);
	        centerWheel.setData(mEmpty);
	        rightWheel.setData(mEmpty);

	        final ImageView ivSecure = findViewById(R.id.iv_secure);
	        ivSecure.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                // Selected means the password shows as plain text; each tap flips between
	                // plain and masked.
	                ivSecure.setSelected(!ivSecure.isSelected());
	                if (ivSecure.isSelected()) {
	                    edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
	                } else {
	                    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
	                }
	            }
	        });

	        btSave=findViewById(R.id.details_but);
	            btSave.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {

	                String account = edtAccountNumber.getText().toString();
	                // Only the length is checked, 16 to 19 characters inclusive: a 15-character
	                // entry is rejected and a 19-character one accepted, whether or not it is all
	                // digits.
	                if(account.length()>= 16 && account.length()<=19){
	                    String name = edtName.getText().toString();
	                    if(name.length()>0){
	                        String bankName = edtBankName.getText().toString();
	                        if(bankName.length()>0){
	                            String address = edtAddress.getText().toString();
	                            if(address.length()>0){
	                                String password = edtPassword.getText().toString();
	                                if(password.length()>0){
	                                    // The checks run in the order account, name, bank,
	                                    // address, password; the first failing one shows its
	                                    // message and returns, so at most one message appears per
	                                    // tap.
	                                    showProgressDialog("保存中...");

	                                    ArrayList<MultipartBody.Part> parts = new ArrayList<>();
	                                    // The form carries the token from getToken plus the five
	                                    // field values under data[...] keys.
	                                    Http.addTextPart(parts, "token", getToken() );
	                                    Http.addTextPart(parts, "submit" ,"1");
	                                    Http.addTextPart(parts, "data[bank_card]" , String.valueOf(account));
	                                    Http.addTextPart(parts, "data[bank_user]" ,  String.valueOf(name));
	                                    Http.addTextPart(parts, "data[bank]" ,  String.valueOf(bankName));
	                                    Http.addTextPart(parts, "data[bank_area]",  String.valueOf(address));
	                                    Http.addTextPart(parts, "data[bank_pass]" , String.valueOf(password));

	                                    String url=null;
	                                    // The endpoint follows the same mode code that chose the
	                                    // labels.
	                                    if(clickViewId==YH_VIEW){
	                                        url="index.php?g=AppInterface&m=Income&a=setAccount";
	                                    }else if(clickViewId==ZFB_VIEW){
                                            url="index.php?g=AppInterface&m=Income&a=setCompanyAccount";
                                        }

	                                    Http.getInstance().postSetBankAccount(parts,url,
	                                            new Callback<Base2Res<Object>>() {
	                                                @Override
	                                                public void onResponse(
	                                                        Call<Base2Res<Object>> call,
	                                                        Response<Base2Res<Object>> response) {

	                                                    // Hiding the dialog before any branch closes it on
	                                                    // every response, including error codes and an empty
	                                                    // body.
	                                                    hideProgressDialog();

	                                                    if (response.isSuccessful()) {
	                                                        Base2Res data = response.body();
	                                                        if (data != null) {

	                                                            // On success the activity finishes; an invalid token
	                                                            // goes to Util.exit; any other result code shows the
	                                                            // server's msg. A non-2xx response or a null body
	                                                            // shows nothing.
	                                                            if (data.result == Http.SUCCESS) {
	                                                                ToastSet.showText(GzwExtractBaseActivity.this, "保存成功");
	                                                                finish();

	                                                            } else if (data.result == Http.TOKEN_INVALID) {
	                                                                Util.exit(GzwExtractBaseActivity.this);
	                                                            } else {
	                                                                ToastSet.showText(GzwExtractBaseActivity.this, data.msg );
	                                                            }
	                                                        }
	                                                    }
	                                                }

	                                                @Override
	                                                public void onFailure(Call<Base2Res<Object>> call, Throwable t) {
	                                                    // The failure path calls Util.isNetAvailable on this
	                                                    // activity and then closes the dialog.
	                                                    Util.isNetAvailable(GzwExtractBaseActivity.this);
	                                                    hideProgressDialog();
	                                                }
	                                            });
	                                    return;
	                                }else{
	                                    ToastSet.showText(GzwExtractBaseActivity.this,"请输入密码");
	                                    return;
	                                }
	                            }else{
	                                ToastSet.showText(GzwExtractBaseActivity.this,"请输入开户行所在网点");
	                                return;
	                            }
	                        }else{
	                            ToastSet.showText(GzwExtractBaseActivity.this,"请输入开户银行");
	                            return;
	                        }
	                    }else{
	                        ToastSet.showText(GzwExtractBaseActivity.this,"请输入开户人姓名");
	                        return;
	                    }
	                }else{
	                    ToastSet.showText(GzwExtractBaseActivity.this,"请输入正确的银行卡号");
	                    return;
	                }


	            }
	        });


	        // Resets the flag, so after setAccountView a loaded address list does not open the
	        // selector by itself.
	        isSkipSelector = false;
	    }

	    /**
	     * Fetches the address tree into mDataList; while mCall is set, a repeat call does nothing,
	     * so rapid taps cannot start parallel requests.
	     */
	    protected void getAddressList() {
	        if (isSkipSelector) {
	            showProgressDialog("加载数据中...");
	        }

	        if(mCall == null) {
	            mCall = Http.getInstance().getAddressList(new Callback<Base2Res<ArrayList<AddressSelectData>>>() {
	                @Override
	                public void onResponse(Call<Base2Res<ArrayList<AddressSelectData>>> call, Response<Base2Res<ArrayList<AddressSelectData>>> response) {
	                    mCall = null;
	                    if (response.isSuccessful()) {
	                        Base2Res data = response.body();

	                        if (data != null) {
	                            if (data.result == Http.SUCCESS) {

	                                // A null or empty list counts as a load failure and leaves any
	                                // earlier mDataList in place.
	                                if (data.data != null && ((ArrayList<AddressSelectData>) data.data).size() > 0) {

	                                    mDataList = (ArrayList<AddressSelectData>) data.data;

	                                    if (isSkipSelector) {
	                                        initSelector();
	                                    }
	                                } else {
	                                    ToastSet.showText(GzwExtractBaseActivity.this, "加载数据失败");
	                                }
	                            } else if (data.result == Http.TOKEN_INVALID) {
	                                Util.exit(GzwExtractBaseActivity.this);
	                            } else {
	                                ToastSet.showText(GzwExtractBaseActivity.this, data.msg);
	                            }
	                        }
	                    }
	                    // Runs for every onResponse, even when no dialog was shown, so the dialog
	                    // state is always cleared.
	                    hideProgressDialog();
	                }

	                @Override
	                public void onFailure(Call<Base2Res<ArrayList<AddressSelectData>>> call, Throwable t) {
	                    mCall = null;
	                    Util.isNetAvailable(GzwExtractBaseActivity.this);
	                    hideProgressDialog();
	                }
	            });
	        }
	    }

	    /**
	     * Placeholder with one empty string; the equals checks in the listeners compare contents,
	     * so any list holding just "" counts as empty.
	     */
	    private ArrayList<String> mEmpty = new ArrayList<String>() {{
	        add("");
	    }};

	    /**
	     * Needs a loaded mDataList and the wheels from setAccountView; it shows the panel, fills
	     * the province wheel and wires all wheel listeners plus the confirm and cancel buttons.
	     */
	    private void initSelector() {
	        mSelectorParent.setVisibility(View.VISIBLE);
	        mProvince.clear();
	        for (int i = 0; i < mDataList.size(); i++) {
	            mProvince.add(mDataList.get(i).region_name);
	        }

	        leftWheel.setData(mProvince);
	        centerWheel.setData(mEmpty);
	        rightWheel.setData(mEmpty);

	        leftWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {

	            @Override
	            public void onWheelScrolled(int offset) {
	            }

	            @Override
	            public void onWheelSelected(int position) {
	                initProvinceSelector(position);
	            }

	            @Override
	            public void onWheelScrollStateChanged(int state) {
	                // 0: the wheel is idle
	                if (state == 0) {
	                    provinceStatus = false;
	                } else {
	                    // While the province wheel moves, the city and area wheels drop back to
	                    // the placeholder so they never show cities of the old province; the
	                    // equals check avoids resetting them when they are already empty.
	                    provinceStatus = true;
	                    if (!centerWheel.getData().equals(mEmpty)) {
	                        centerWheel.setData(mEmpty);
	                    }

	                    if (!rightWheel.getData().equals(mEmpty)) {
	                        rightWheel.setData(mEmpty);
	                    }
	                }
	            }
	        });

	        centerWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {

	            @Override
	            public void onWheelScrolled(int offset) {
	            }

	            @Override
	            public void onWheelSelected(int position) {
	                // The city wheel only knows its own position, so the province comes from the
	                // left wheel's current item.
	                initCitySelector(leftWheel.getCurrentItemPosition(), position);
	            }

	            @Override
	            public void onWheelScrollStateChanged(int state) {
	                if (state == 0) {
	                    cityStatus = false;
	                } else {
	                    cityStatus = true;

	                    if (!rightWheel.getData().equals(mEmpty)) {
	                        rightWheel.setData(mEmpty);
	                    }
	                }
	            }
	        });

	        rightWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {

	            @Override
	            public void onWheelScrolled(int offset) {
	            }

	            @Override
	            public void onWheelSelected(int position) {
	            }

	            @Override
	            public void onWheelScrollStateChanged(int state) {
	                if (state == 0) {
	                    areaStatus = false;
	                } else {
	                    areaStatus = true;
	                }
	            }
	        });

	        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // Reading positions mid-scroll could combine indices from different provinces,
	                // so confirm waits until all three wheels are idle.
	                if (!provinceStatus && !cityStatus && !areaStatus) {

	                    int left = leftWheel.getCurrentItemPosition();
	                    int center = centerWheel.getCurrentItemPosition();
	                    int right = rightWheel.getCurrentItemPosition();
	                    // Each level is added only if its index is in range and its entry is
	                    // non-null, each followed by a space. For example, province 2, city 0 and
	                    // area 5, where that city has 3 areas, gives the province and city names
	                    // with a trailing space and no area.
	                    String address = "";

	                    if (mDataList.size() > left && mDataList.get(left) != null) {
	                        address += mDataList.get(left).region_name + " ";
	                        if (mDataList.get(left).city != null && mDataList.get(left).city.size() > center && mDataList.get(left).city.get(center) != null) {
	                            address += mDataList.get(left).city.get(center).region_name + " ";
	                            if (mDataList.get(left).city.get(center).area != null && mDataList.get(left).city.get(center).area.size() > right && mDataList.get(left).city.get(center).area.get(right) != null) {
	                                address += mDataList.get(left).city.get(center).area.get(right).region_name + " ";
	                            }
	                        }
	                    }

	                    // Overwrites whatever the user typed in the address field.
	                    edtAddress.setText(address);
	                    mSelectorParent.setVisibility(View.GONE);
	                }
	            }
	        });
	        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (mSelectorParent.getVisibility() == View.VISIBLE) {
	                    mSelectorParent.setVisibility(View.GONE);
	                }
	            }
	        });

	        // Starts on the first province and fills the city and area wheels for it and its first
	        // city.
	        leftWheel.setSelectedItemPosition(0);
	        initProvinceSelector(0);
	        initCitySelector(0, 0);
	    }

	    /**
	     * Both lower wheels are reset first, so on any early return they show the placeholder
	     * rather than stale entries.
	     */
	    private void initProvinceSelector(int left) {
	        centerWheel.setData(mEmpty);
	        rightWheel.setData(mEmpty);

	        // A province index past the end of mDataList leaves only the placeholders.
	        if (mDataList.size() > left) {
	            AddressSelectData province = mDataList.get(left);
	            if (province.city == null) {
	                return;// 没有数据即直接返回
	            }

	            // Cleared in place because centerWheel may already hold this list object from a
	            // previous fill.
	            mCity.clear();
	            if (province.city != null && province.city.size() > 0) {
	                for (int i = 0; i < province.city.size(); i++) {
	                    mCity.add(province.city.get(i).region_name);
	                }
	                centerWheel.setData(mCity);

	                mArea.clear();
	                // The area wheel follows the first city, matching the city wheel after it
	                // receives new data.
	                AddressSelectData.CityAddress city = province.city.get(0);
	                // A first city without areas leaves the area wheel on its placeholder.
	                if (city.area == null || city.area.size() <= 0) {
	                    return;
	                }
	                for (int i = 0; i < city.area.size(); i++) {
	                    mArea.add(city.area.get(i).region_name);
	                }
	                rightWheel.setData(mArea);
	            }
	        }
	    }

	    /**
	     * Fills the area wheel for city index center of province index left; either index out of
	     * range, or a city without areas, leaves the placeholder.
	     */
	    private void initCitySelector(int left, int center) {
	        rightWheel.setData(mEmpty);


	        if (mDataList.size() > left) {
	            AddressSelectData province = mDataList.get(left);
	            if (province.city == null) {
	                return;// 没有数据即直接返回
	            }

	            if (province.city != null && province.city.size() > center) {

	                // mArea is cleared in place because rightWheel may be holding it.
	                mArea.clear();
	                AddressSelectData.CityAddress city = province.city.get(center);
	                if (city.area == null || city.area.size() <= 0) {
	                    return;
	                }
	                for (int i = 0; i < city.area.size(); i++) {
	                    mArea.add(city.area.get(i).region_name);
	                }
	                rightWheel.setData(mArea);
	            }
	        }
	    }

	    /**
	     * Replaces the three backing lists with new empty ones and returns true; a wheel given the
	     * old list by setData keeps showing it until setData is called again.
	     */
	    private boolean interpretingData() {
	        mProvince = new ArrayList<String>();
	        mCity = new ArrayList<String>();
	        mArea = new ArrayList<String>();

	        return true;
	    }
	    
	    /**
	     * Shows the company or the personal withdrawal layout for the matching mode code; it never
	     * hides either one, and any other code leaves both as the layout sets them.
	     */
	    protected void setTixianView(int clickViewId){
	    	gr_tixian=findViewById(R.id.gr_tixian);
	    	qy_tixian=findViewById(R.id.qy_tixian);
	    	if(clickViewId==ZFB_VIEW){
	    		qy_tixian.setVisibility(View.VISIBLE);
	    	}else if(clickViewId==YH_VIEW){
	    		gr_tixian.setVisibility(View.VISIBLE);
	    	}
	    	
	    }
}
