package cn.v2.analysis;

import java.util.ArrayList;

public class EditGoodsData {

    /**
     * shopName : 你要分享的店铺
     * itemNo : 不是必填项（自增性质，其他人没办法删或改）
     * itemName : 测试商品2
     * id : 24
     * standardList : [{"stdWeight":"20011","stdName":"规格一","stdSPrice":"711.00","stdTPrice":"751.00","stdFPrice":"791.00","stdPrice":"871","id":63,"stdStore":"1001"},{"stdWeight":"20022","stdName":"规格二","stdSPrice":"822.00","stdTPrice":"852.00","stdFPrice":"882.00","stdPrice":"872","id":64,"stdStore":"1002"},{"stdWeight":"20033","stdName":"规格三","stdSPrice":"933.00","stdTPrice":"953.00","stdFPrice":"973.00","stdPrice":"873","id":65,"stdStore":"1003"}]
     * itemCatalog : 电子电器
     * shopId : 9000112
     * isTop : true
     * isRecommend : true
     * retailSalary : 510
     * itemDetail : 新增商品图片测试
     * imageList : ["http://"]
     * itemPortrait : ["http://"]
     * portraitCount : 1
     * carriageList : [{"addNum":"余山","address":"上海,北京","name":"卧槽","addPrice":"1","basePrice":"1000","numThreshold":"11","id":18,"type":1},{"addNum":"余山","address":"上海,北京","name":"妈的","addPrice":"2","basePrice":"1000","numThreshold":"11","id":19,"type":2}]
     * imageCount : 1
     * itemCatalogId : 5
     * itemStore : 100
     */

    public String shopName;
    public String itemNo;
    public String itemName;
    public int id;
    /**
     * stdWeight : 20011
     * stdName : 规格一
     * stdSPrice : 711.00
     * stdTPrice : 751.00
     * stdFPrice : 791.00
     * stdPrice : 871
     * id : 63
     * stdStore : 1001
     */

    public ArrayList<GoodsDetailSpecs> standardList;
    public String itemCatalog;
    public int shopId;
    public Boolean isTop;
    public Boolean isRecommend;
    public int retailSalary;
    public String itemDetail;
    public int portraitCount;
    public int imageCount;
    public int itemCatalogId;
    public int itemStore;
    public ArrayList<String> imageList;
    public ArrayList<String> itemPortrait;
    /**
     * addNum : 余山
     * address : 上海,北京
     * name : 卧槽
     * addPrice : 1
     * basePrice : 1000
     * numThreshold : 11
     * id : 18
     * type : 1
     */

    public ArrayList<CarriageData> carriageList;

    public class CarriageData {
        public String addNum;
        public String address;
        public String name;
        public String addPrice;
        public String basePrice;
        public String numThreshold;
        public int id;
        public int type;
    }
}
