/*
 * Uses code instead of result, with a message and T payload; it does not extend Base1Res.
 */
package cn.v2.analysis;

public class Base3Res<T> {
    public int code;
    public String msg;
    public T data;
}
