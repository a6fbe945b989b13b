package cn.v2.analysis;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat pay order that the pay endpoint returns, copied into a PayReq.
 */
public class CreateWXOrderInfo {

    public String appid;
    public String partnerid;
    public String prepayid;
    @SerializedName("package")
    public String xpackage;
    public String noncestr;
    public String timestamp;
    public String sign;
}
