package cn.v2.analysis;

public class GoodsDetailSpecs {


    /**
     * stdName : 规格一
     * stdStore : 1001
     * id : 38
     * stdWeight : 100111
     * stdSPrice : 111.00
     * stdTPrice : 151.00
     * stdFPrice : 191.00
     * stdPrice : 271
     */


    public String stdName;
    public String stdStore;
    public int id;
    public String stdWeight;
    public String stdSPrice;
    public String stdTPrice;
    public String stdFPrice;
    public String stdPrice;
}
