/*
 * Serializable wrapper holding one map from String keys to lists of FXS_Group, exposed through
 * getList and setList.
 */
package cn.pelveno.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Map_XS_Group implements Serializable {
    private Map<String, List<FXS_Group>> list;

    public Map<String, List<FXS_Group>> getList() {
        return list;
    }

    public void setList(Map<String, List<FXS_Group>> list) {
        this.list = list;
    }
}
