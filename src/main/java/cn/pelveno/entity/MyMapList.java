package cn.pelveno.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * GuiGe_Params lists grouped by String key; map stays null until setMap.
 */
public class MyMapList implements Serializable {
    private Map<String, List<GuiGe_Params>> map;

    public Map<String, List<GuiGe_Params>> getMap() {
        return map;
    }

    public void setMap(Map<String, List<GuiGe_Params>> map) {
        this.map = map;
    }
}
