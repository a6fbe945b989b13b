/*
 * Extends Base2Res without a type argument, so data is an Object.
 */
package cn.v2.analysis;

import java.util.ArrayList;

public class CanDisData extends Base2Res {
    public ArrayList<CanDisItem1> itemList;
}
