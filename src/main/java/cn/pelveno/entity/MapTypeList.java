/*
 * Serializable wrapper around a map from String keys to lists of ProductType, stored and returned
 * by reference without copying.
 */
package cn.pelveno.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MapTypeList implements Serializable {
    private Map<String, List<ProductType>> map;

    public Map<String, List<ProductType>> getMap() {
        return map;
    }

    public void setMap(Map<String, List<ProductType>> map) {
        this.map = map;
    }
}
