/*
 * Adds a data payload of type T to Base1Res's result and message.
 */
package cn.v2.analysis;

public class Base2Res<T> extends Base1Res {
    public T data;
}
