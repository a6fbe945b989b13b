package cn.v2.analysis;

public class DisAgencyItem1 {

    /**
     * shop_addr :
     * portrait_img_url : http://
     * create_time : 1456203617000
     * shop_name : 
     * id : 9906
     * status : 1
     * supply_level : 0
     * inform :
     * last_login_time : 1457477389000
     * qrcode_url : http://
     * shop_qq :
     * shop_phone : 0000
     * shop_url : url
     */

    public String shop_addr;
    public String portrait_img_url;
    public String create_time;
    public String shop_name;
    public int id;
    public String status;
    public String supply_level;
    public String inform;
    public String last_login_time;
    public String qrcode_url;
    public String shop_qq;
    public String shop_phone;
    public String shop_url;

    public int assure;

    public String shop_service_phone;
    
}
