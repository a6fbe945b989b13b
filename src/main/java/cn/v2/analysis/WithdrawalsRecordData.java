/*
 * Holds a total as text plus bankWithdrawalList rows, from which the adapter reads id, money and
 * createTime.
 */
package cn.v2.analysis;

import java.util.ArrayList;

public class WithdrawalsRecordData {
    public String totalWithdrawal;
    public ArrayList<WithdrawalsRecordItemData> bankWithdrawalList;

    public class WithdrawalsRecordItemData {
        public String id;
        public String poundage;
        public String createTime;
        public String money;
    }
}
