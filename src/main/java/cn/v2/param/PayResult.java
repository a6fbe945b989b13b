/*
 * Builds Alipay's payment result from the raw map that payV2 returns, keeping its resultStatus and
 * result entries; a key missing from the map leaves its field null.
 */
package cn.v2.param;

import java.util.Map;

/**
 * Alipay's payment result: resultStatus "9000" means paid.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
