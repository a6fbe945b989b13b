/*
 * Serializable holder wrapping one list of GuiGe2 objects, so the whole list can be passed or
 * stored as a single object.
 */
package cn.pelveno.entity;

import java.io.Serializable;
import java.util.List;

public class GUIGE_SER implements Serializable {
    private List<GuiGe2> list;

    public List<GuiGe2> getList() {
        return list;
    }

    public void setList(List<GuiGe2> list) {
        this.list = list;
    }
}
