/*
 * The size statics live only in process memory and go back to 0 and null after a restart;
 * LoginPresenter stores the token under TOKEN.
 */
package com.lanvador.wtzjzxj.config;

public class Constants {

    //选中的尺寸 id（重拍时沿用）、尺寸（像素）和名称
    public static int Select_Size_Id;
    public static int Select_Size_width;
    public static int Select_Size_height;
    public static String Select_Size_Name;

    //保存用户 token 的键
    public static final String TOKEN = "token";
}
