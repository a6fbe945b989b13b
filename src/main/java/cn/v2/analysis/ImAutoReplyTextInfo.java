/*
 * Pairs a list of keywords with a single reply string.
 */
package cn.v2.analysis;

import java.util.ArrayList;

public class ImAutoReplyTextInfo {
    public ArrayList<String> keyword;   //关键词
    public String reply;                //自动回复的內容
}
