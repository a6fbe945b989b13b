/*
 * Wraps bankInOutDetailList, a list of IncomeRecordsInfoItem rows.
 */
package cn.v2.analysis;

import java.util.ArrayList;

public class IncomeRecordsInfo {

    /**
     * bankInOutDetailList : [{"inOutName":"服务费转化","itemName":"","inOutType":"转化入账","id":"34","money":"400","createTime":"2018-12-01 09:34:57.0","orderId":"","busi_type":"2","status":"入账状态（0-入账，1-待确认，-1-订单取消未入帐）","itemPortrait":"","target":"明细页面的类型（1-订单明细页面，2-商品明细页面）"}]
     */

    public ArrayList<IncomeRecordsInfoItem> bankInOutDetailList;

    /**
     * Inner, not static, so each row needs an enclosing IncomeRecordsInfo; every field is a
     * string, so numeric values such as money, status, busi_type and target have to be parsed by
     * whoever reads them.
     */
    public class IncomeRecordsInfoItem {
        /**
         * inOutName : 服务费转化
         * itemName :
         * inOutType : 转化入账
         * id : 34
         * money : 400
         * createTime : 2018-12-01 09:34:57.0
         * orderId :
         * busi_type : 2
         * status : 入账状态（0-入账，1-待确认，-1-订单取消未入帐）
         * itemPortrait :
         * target : 明细页面的类型（1-订单明细页面，2-商品明细页面）
         */

        public String inOutName;
        public String itemName;
        public String inOutType;
        public String id;
        public String money;
        public String createTime;
        public String orderId;
        public String busi_type;
        public String status;
        public String itemPortrait;
        public String target;
    }
}
