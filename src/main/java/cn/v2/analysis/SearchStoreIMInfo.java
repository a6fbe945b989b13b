package cn.v2.analysis;

public class SearchStoreIMInfo {

    /**
     * img : http://
     * openimid : 000000
     * phone : 1111111
     * name : 000000
     */

    public String img;
    public String openimid;
    public String phone;
    public String name;
}
