/*
 * Carries an integer result and a message; Base2Res adds a payload.
 */
package cn.v2.analysis;

public class Base1Res {
    public int result;
    public String msg;
}
