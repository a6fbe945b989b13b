/*
 * Holds a level and a phone, both kept as strings.
 */
package cn.v2.analysis;

public class BindingAgentInfo {


    /**
     * level : 10
     * phone : 上级手机号码
     */

    public String level;
    public String phone;


}
