/*
 * Holds a login response in private fields read through getters, and saveLoginData copies them
 * into the given SP under fixed keys. Some keys differ from the field names: shop_phone goes under
 * "username", shop_name under "ShopName" and corp_name under "CorpName". show_im is a nested
 * ImRes, and its one flag is read during the save.
 */
package cn.v2.analysis;

import cn.v2.sp.SP;

public class LoginRes {

    /**
     * charge_url :
     * portrait_img_url : http://
     * corp_name : 
     * weshop_explain : 首页功能说明文字
     * shop_url : url
     * id : 9993
     * shop_name : 微店名称
     * shop_phone : 0000
     * token : 登录成功后用来授权的
     * is_supply_shop : false
     */

    private String charge_url;
    private String portrait_img_url;
    private String corp_name;
    private String weshop_explain;
    private String shop_url;
    private String id;
    private String shop_name;
    private String shop_phone;
    private String token;
    private boolean is_supply_shop;
    /**
     * Not in the sample above; saved under the "is_root_shop" key.
     */
    private boolean is_root_shop;

    /**
     * Writes the string fields, then the nested kefu flag, then both shop flags, and sets isLogin
     * to true last. Needs show_im to be set, since its flag is read directly.
     */
    public void saveLoginData(SP sp) {
        // The password is not kept: the token stands for the login, and one saved by an earlier
        // version is cleared.
        sp.setString("password", "");
        sp.setString("username", getShop_phone());
        sp.setString("portrait_img_url", getPortrait_img_url());
        sp.setString("ShopName", getShop_name());
        sp.setString("id", getId());
        sp.setString("token", getToken());
        sp.setString("shop_url", getShop_url());
        sp.setString("weshop_explain", getWeshop_explain());
        sp.setString("charge_url", getCharge_url());
        sp.setString("CorpName", getCorp_name());
        sp.setBoolean("im_is_kefu", getShow_im().isIskefu());

        sp.setBoolean("is_supply_shop", isIs_supply_shop());
        sp.setBoolean("is_root_shop", isIs_root_shop());
        sp.setBoolean("isLogin", true);
    }

    /**
     * Read only through getShow_im, in saveLoginData, for the "im_is_kefu" key.
     */
    private ImRes show_im;

    /**
     * Inner class, so each ImRes belongs to an enclosing LoginRes; iskefu is exposed only through
     * isIskefu.
     */
    public class ImRes {
        private boolean iskefu;

        public boolean isIskefu() {
            return this.iskefu;
        }
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getShop_phone() {
        return shop_phone;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_url() {
        return shop_url;
    }

    public String getWeshop_explain() {
        return weshop_explain;
    }

    public boolean isIs_supply_shop() {
        return is_supply_shop;
    }

    public String getCharge_url() {
        return charge_url;
    }

    public String getCorp_name() {
        return corp_name;
    }

    public String getPortrait_img_url() {
        return portrait_img_url;
    }

    public boolean isIs_root_shop() {
        return is_root_shop;
    }

    public ImRes getShow_im() {
        return show_im;
    }

}
