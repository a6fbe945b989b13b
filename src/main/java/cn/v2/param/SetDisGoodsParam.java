/*
 * Parameter object adding a list of string data to the inherited token.
 */
package cn.v2.param;

import java.util.ArrayList;

public class SetDisGoodsParam extends BaseParam {
    public ArrayList<String> data;
}
