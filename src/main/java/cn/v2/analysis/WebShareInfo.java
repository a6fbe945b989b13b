/*
 * Groups the strings for one share: icon, title, content, shareUrl, miniId, miniPage and goodsId.
 */
package cn.v2.analysis;

public class WebShareInfo {
    public String iconUrl;   //微信分享的时候得到的icon
    public String title;
    public String content;
    public String shareUrl;
    public String miniId;
    public String miniPage;
    public String goodsId;
}
