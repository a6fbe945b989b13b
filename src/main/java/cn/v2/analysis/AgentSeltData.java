package cn.v2.analysis;

import java.util.ArrayList;

public class AgentSeltData {

    /**
     * supply_level : 级别
     * expire_date : 过期时间
     * recharge_date : 充值时间
     * recharge_total : 充值金额
     * recharge_record : [{"id":"充值流水","order_sn":"充值订单号","type":"充值方式","shop_id":"店铺ID","money":"充值金额","comments":"简介","create_time":"创建时间"}]
     */

    public String supply_level;
    public String expire_date;
    public String recharge_date;
    public String recharge_total;
    public ArrayList<RechargeRecord> recharge_record;

    public class RechargeRecord {
        /**
         * id : 充值流水
         * order_sn : 充值订单号
         * type : 充值方式
         * shop_id : 店铺ID
         * money : 充值金额
         * comments : 简介
         * create_time : 创建时间
         */

        public String id;
        public String order_sn;
        public String type;
        public String shop_id;
        public String money;
        public String comments;
        public String create_time;
    }


}
