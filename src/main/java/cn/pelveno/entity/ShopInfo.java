/*
 * Mutable, non-Serializable bean holding a shop's profile: contact strings, URLs for the shop, QR
 * codes and images, login and creation times, two int flags and a boolean, plus an InviteShare and
 * a list of OldShopUrl. Most fields have a getter and setter that store and return the value
 * directly. is_invite, nvitation_register and old_shop_url have only getters. The two nested
 * classes are inner, not static, so each of their instances is bound to an enclosing ShopInfo.
 */
package cn.pelveno.entity;

import java.util.ArrayList;

public class ShopInfo {
    private String id;
    private String shop_phone;
    private String shop_name;
    private String shop_service_phone;
    private String shop_qq;
    private String shop_addr;
    private String inform;
    private String assure;
    /**
     * Money is kept as a String; nothing here parses it, so a value like "12.50" stays text until
     * a caller converts it.
     */
    private String pay_realmoney;
    private String shop_url;
    private String qrcode_url;
    /**
     * Both times are plain strings; this class enforces no format or ordering between them.
     */
    private String last_login_time;
    private String create_time;
    private String shop_root;
    private String item_root;
    private String hiden_name;
    private String hiden_portrait;
    private String portrait_img_url;
    private String bg_img_url;
    private String new_qrcode_url;
    private String corp_name;
    /**
     * push_id and is_invite are ints and enable_charge a boolean, so unlike the string fields they
     * default to 0 and false rather than null.
     */
    private int push_id;
    private String charge_url;
    private boolean enable_charge;
    /**
     * Read only through isInvite, where just the value 1 counts; 0, 2 or -1 all read as not
     * invited.
     */
    private int is_invite;
    /**
     * Holds an inner InviteShare, which can only be created through an existing ShopInfo instance.
     */
    private InviteShare nvitation_register;
    /**
     * Declared with the concrete ArrayList type, so whatever fills it must supply an ArrayList or
     * a subclass.
     */
    private ArrayList<OldShopUrl> old_shop_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShop_phone() {
        return shop_phone;
    }

    public void setShop_phone(String shop_phone) {
        this.shop_phone = shop_phone;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_service_phone() {
        return shop_service_phone;
    }

    public void setShop_service_phone(String shop_service_phone) {
        this.shop_service_phone = shop_service_phone;
    }

    public String getShop_qq() {
        return shop_qq;
    }

    public void setShop_qq(String shop_qq) {
        this.shop_qq = shop_qq;
    }

    public String getShop_addr() {
        return shop_addr;
    }

    public void setShop_addr(String shop_addr) {
        this.shop_addr = shop_addr;
    }

    public String getInform() {
        return inform;
    }

    public void setInform(String inform) {
        this.inform = inform;
    }

    public String getAssure() {
        return assure;
    }

    public void setAssure(String assure) {
        this.assure = assure;
    }

    public String getPay_realmoney() {
        return pay_realmoney;
    }

    public void setPay_realmoney(String pay_realmoney) {
        this.pay_realmoney = pay_realmoney;
    }

    public String getShop_url() {
        return shop_url;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getShop_root() {
        return shop_root;
    }

    public void setShop_root(String shop_root) {
        this.shop_root = shop_root;
    }

    public String getItem_root() {
        return item_root;
    }

    public void setItem_root(String item_root) {
        this.item_root = item_root;
    }

    public String getHiden_name() {
        return hiden_name;
    }

    public void setHiden_name(String hiden_name) {
        this.hiden_name = hiden_name;
    }

    public String getHiden_portrait() {
        return hiden_portrait;
    }

    public void setHiden_portrait(String hiden_portrait) {
        this.hiden_portrait = hiden_portrait;
    }

    /**
     * Uses the is-prefix form allowed for boolean properties; it returns false until
     * setEnable_charge(true) is called.
     */
    public boolean isEnable_charge() {
        return enable_charge;
    }

    public void setEnable_charge(boolean enable_charge) {
        this.enable_charge = enable_charge;
    }

    public String getCharge_url() {
        return charge_url;
    }

    public void setCharge_url(String charge_url) {
        this.charge_url = charge_url;
    }

    public String getPortrait_img_url() {
        return portrait_img_url;
    }

    public void setPortrait_img_url(String portrait_img_url) {
        this.portrait_img_url = portrait_img_url;
    }

    public String getBg_img_url() {
        return bg_img_url;
    }

    public void setBg_img_url(String bg_img_url) {
        this.bg_img_url = bg_img_url;
    }

    public String getNew_qrcode_url() {
        return new_qrcode_url;
    }

    public void setNew_qrcode_url(String new_qrcode_url) {
        this.new_qrcode_url = new_qrcode_url;
    }

    public int getPush_id() {
        return push_id;
    }

    public void setPush_id(int push_id) {
        this.push_id = push_id;
    }

    public String getCorp_name() {
        return corp_name;
    }

    public void setCorp_name(String corp_name) {
        this.corp_name = corp_name;
    }

    /**
     * Derives a boolean from the int flag rather than returning it: is_invite 1 gives true, and
     * any other value, including the default 0, gives false. There is no setter for is_invite, so
     * the flag keeps 0 unless it is filled some other way.
     */
    public boolean isInvite() {
        return is_invite == 1;
    }


    /**
     * Returns the stored reference, which stays null unless filled some other way, since this
     * class has no setter or initializer for it.
     */
    public InviteShare getNvitation_register() {
        return nvitation_register;
    }

    /**
     * Returns the list itself, not a copy, so edits by the caller change this object; it is null
     * if never filled.
     */
    public ArrayList<OldShopUrl> getOld_shop_url() {
        return old_shop_url;
    }

    /**
     * Non-static inner class: each InviteShare is tied to an enclosing ShopInfo and must be made
     * with shopInfo.new InviteShare(); its three fields are public with no accessors.
     */
    public class InviteShare {
        public String title;
        public String content;
        public String url;
    }

    /**
     * Also an inner class needing an enclosing ShopInfo to construct; its public fields have no
     * accessors.
     */
    public class OldShopUrl {
        public String title;
        public String url;
    }
}
