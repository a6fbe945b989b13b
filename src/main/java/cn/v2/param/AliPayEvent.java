package cn.v2.param;

import java.util.Map;

/**
 * Carries the result map that Alipay's PayTask.payV2 returns to the handler (message 233).
 */
public class AliPayEvent {
    private Map<String, String> message;

    public void setMessage(Map<String, String> message) {
        this.message = message;
    }

    public Map<String, String> getMessage() {
        return message;
    }
}
