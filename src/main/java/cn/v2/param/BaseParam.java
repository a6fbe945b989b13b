/*
 * Request parameter base whose one field, token, the other param classes inherit.
 */
package cn.v2.param;

public class BaseParam {
    public String token;
}
