package cn.v2.analysis;

public class PushMsgInfo {

    /**
     * push_time : 2018-10-18
     * id : 2
     * content : 测试消息推送
     * target : 2
     */

    public String push_time;
    public String id;
    public String content;
    public String target;
}
