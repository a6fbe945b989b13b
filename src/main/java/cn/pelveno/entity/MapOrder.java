/*
 * Serializable wrapper around one map from Integer keys to Order objects, so the map travels as a
 * single object.
 */
package cn.pelveno.entity;

import java.io.Serializable;
import java.util.Map;

public class MapOrder implements Serializable {
    private Map<Integer, Order> myMap;

    public Map<Integer, Order> getMyMap() {
        return myMap;
    }

    public void setMyMap(Map<Integer, Order> myMap) {
        this.myMap = myMap;
    }
}
