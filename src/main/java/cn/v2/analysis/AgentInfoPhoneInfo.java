package cn.v2.analysis;

public class AgentInfoPhoneInfo {

    /**
     * level : 10
     * supply_level : 供应商级别
     * corp_name : N
     */

    public String level;
    public String supply_level;
    public String corp_name;

}
