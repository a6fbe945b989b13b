/*
 * Parameter object adding item_name, num, status and sort to the inherited token.
 */
package cn.v2.param;

public class GoodsMangerParam extends BaseParam {
    public String item_name;
    public int num;
    public int status;
    public int sort;
}
