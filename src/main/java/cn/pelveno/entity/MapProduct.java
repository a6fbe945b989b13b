/*
 * Serializable wrapper around a map from String keys to Product_Manager lists; its accessors are
 * getMap and setMap although the field is named list.
 */
package cn.pelveno.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MapProduct implements Serializable {
    private Map<String, List<Product_Manager>> list;

    public Map<String, List<Product_Manager>> getMap() {
        return list;
    }

    public void setMap(Map<String, List<Product_Manager>> list) {
        this.list = list;
    }
}
