package cn.v2.analysis;

public class BankAccountStatusData {
    public String shop_id;
    public int status;//status = 0 等待审核 status = 1 审核通过 status = -1 审核不通过 status = -2 审核失败
    public String bank_name;//开户行名称
    public String bank_card;//开户行卡号
    public String bank;//开户银行
}
