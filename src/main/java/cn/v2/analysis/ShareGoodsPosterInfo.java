package cn.v2.analysis;

public class ShareGoodsPosterInfo {

    /**
     * qr_code_footer : 长按扫码领取优惠券
     * portrait_img : http://
     * item_name : 百草味芒果+椰+牛奶冰淇淋480g*2盒默认规格 随机发货
     * item_price : 18.8
     * qr_code_url : http://
     * item_img : http://
     * type : 商品类型（1-普通商品，2-拼团商品）
     */

    public String qr_code_footer;
    public String portrait_img;
    public String item_name;
    public String item_price;
    public String qr_code_url;
    public String item_img;
    public String type;
}
