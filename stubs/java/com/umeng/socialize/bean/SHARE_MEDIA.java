package com.umeng.socialize.bean;

/** Stand-in for Umeng share's SHARE_MEDIA (library not served here): the platforms the app names; all go to Android's share sheet. */
public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
