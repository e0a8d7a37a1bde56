// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean, the Umeng social share SDK, not served by
// any registry): the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
