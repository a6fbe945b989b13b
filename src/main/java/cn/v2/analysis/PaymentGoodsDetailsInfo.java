package cn.v2.analysis;

public class PaymentGoodsDetailsInfo {

    /**
     * comments : 余额抵扣订单快乐
     * type : 类型（1-订单抵扣
     * money : 金额
     * create_time : 创建时间
     */

    public String comments;
    public String type;
    public String money;
    public String create_time;
}
