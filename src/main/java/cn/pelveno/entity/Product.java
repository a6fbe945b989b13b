package cn.pelveno.entity;

import java.util.List;

/**
 * The supply goods list that GzwParse.getGoodList reads: the items with the reply's result and msg.
 */
public class Product {
    private List<Product_Manager> list;
    private int result;
    private String msg;

    public void setList(List<Product_Manager> list) {
        this.list = list;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
