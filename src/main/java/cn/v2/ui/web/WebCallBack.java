/*
 * Host-screen hooks the JavaScript bridge calls for payment, auth, titles and back handling.
 */
package cn.v2.ui.web;

public interface WebCallBack {
    void pay(String payType, String orderid, String money);

    void authorizedNext(String nextUrl);

    void setTitle(String title);

    String getTitle();

    void callBackPageBack(boolean show);
}
