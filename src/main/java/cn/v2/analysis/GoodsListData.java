/*
 * Pairs the GoodsList1Item list with one applet_share_appid for the whole list.
 */
package cn.v2.analysis;

import java.util.ArrayList;

public class GoodsListData {

    public ArrayList<GoodsList1Item> itemList;
    public String applet_share_appid;//小程序id
}
