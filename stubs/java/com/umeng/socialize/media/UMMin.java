package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's UMMin (library not served here): a WeChat mini-program card. Without
 * WeChat it is shared as its fallback web link; the mini-program path and user name are kept.
 */
public class UMMin extends UMWeb {

    private String mPath;
    private String mUserName;

    public UMMin(String webUrl) {
        super(webUrl);
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }
}
