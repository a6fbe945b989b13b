package cn.v2.analysis;

public class SearchStoreData {

    /**
     * shopId : 9970
     * shopName : tttt
     * shopHead : 1
     * is_fav : true
     * url :
     * shopPhone : 11111
     */


    public String shopId;
    public String shopName;
    public String shopHead;
    public boolean is_fav;
    public String url;
    public String shopPhone;
}
