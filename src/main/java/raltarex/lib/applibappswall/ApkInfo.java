/*
 * Gson-mapped entry for one app on the apps wall: display name, description, icon URL, download
 * URL, file size, and the package names used to check whether it is installed. There are no
 * setters, so values come only from deserialization.
 */
package raltarex.lib.applibappswall;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Apk信息
 *
 */
class ApkInfo {
    /**
     * The JSON key is name2, not name; if the feed sends name instead, this field stays null.
     */
    @SerializedName(value = "name2")
    private String name;      // app 名称
    @SerializedName(value = "des")
    private String des;       // 描述
    @SerializedName(value = "logo")
    private String logo;     //app 图标地址
    @SerializedName(value = "apk")
    private String apk;      //下载地址
    @SerializedName(value = "size")
    private String size;     //APK文件大小
    /**
     * A list, so one entry can match several package names; null when the key is missing.
     */
    @SerializedName(value = "pkgs")
    private ArrayList<String> pkgs;   // app 的packageName ，判断设备是否安装目标APP

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getLogo() {
        return logo;
    }

    public String getApk() {
        return apk;
    }

    public String getSize() {
        return size;
    }

    public ArrayList<String> getPkgs() {
        return pkgs;
    }

}
