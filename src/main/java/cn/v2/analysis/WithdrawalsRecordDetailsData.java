/*
 * Wraps one bankWithdrawalInfo record of string fields; its class is inner, not static, so it
 * needs an enclosing instance.
 */
package cn.v2.analysis;

public class WithdrawalsRecordDetailsData {
    public WithdrawalsRecordDetailsItemData bankWithdrawalInfo;

    public class WithdrawalsRecordDetailsItemData {
        public String totalWithdrawal;
        public String id;
        public String money;
        public String status;
        public String receiveName;
        public String createTime;
        public String bankName;
    }
}
