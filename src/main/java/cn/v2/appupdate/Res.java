/*
 * Response envelope pairing a message and integer code with one CustomResult payload.
 */
package cn.v2.appupdate;

public class Res {
    public String msg;
    public int code;
    public CustomResult data;
}
