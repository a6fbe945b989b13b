/*
 * Serializable holder for a release's download URL, version code and name, integer update field,
 * update log and package size.
 */
package cn.v2.appupdate;

import java.io.Serializable;

public class CustomResult implements Serializable {

    public String apkUrl;
    public int versionCode;
    public String versionName;
    public int update;
    public String updateLog;
    public long apkSize;

}
