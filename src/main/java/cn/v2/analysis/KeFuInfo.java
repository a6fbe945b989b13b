package cn.v2.analysis;

public class KeFuInfo {

    /**
     * name : XR_KF01
     * openimid : openimid11
     */


    public String name;
    public String openimid;
}
