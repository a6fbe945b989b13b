/*
 * Serializable wrapper around a map from String keys to lists of Order, letting the whole grouping
 * move as one object.
 */
package cn.pelveno.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MapOrderList implements Serializable {
    private Map<String, List<Order>> list;

    public Map<String, List<Order>> getList() {
        return list;
    }

    public void setList(Map<String, List<Order>> list) {
        this.list = list;
    }
}
