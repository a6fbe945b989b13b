/*
 * Plain holder of an integer code and a message string, set and read through getters and setters;
 * unlike the param classes it has no token.
 */
package cn.v2.param;

public class WXPayEvent {
    private int code;
    private String messgae;

    public void setMessgae(String messgae) {
        this.messgae = messgae;
    }

    public String getMessgae() {
        return messgae;
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
