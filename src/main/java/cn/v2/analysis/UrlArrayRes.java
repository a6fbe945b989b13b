/*
 * Keeps two policy links whose Java names differ from the JSON keys. Gson's SerializedName maps
 * "privacy_policy" to privacyAgreement and "user_policy" to userPolicy, so renaming the fields
 * leaves the JSON keys unchanged.
 */
package cn.v2.analysis;

import com.google.gson.annotations.SerializedName;

public class UrlArrayRes {


    @SerializedName("privacy_policy")
    private String privacyAgreement;        //隐私政策
    @SerializedName("user_policy")
    private String userPolicy;              //用户协议

    public String getPrivacyAgreement() {
        return this.privacyAgreement;
    }

    public void setPrivacyAgreement(String privacyAgreement) {
        this.privacyAgreement = privacyAgreement;
    }

    public String getUserPolicy() {
        return this.userPolicy;
    }

    public void setUserPolicy(String userPolicy) {
        this.userPolicy = userPolicy;
    }

}
