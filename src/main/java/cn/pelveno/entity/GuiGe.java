/*
 * Mutable bean pairing a name with a list of string values and a store string, with direct getters
 * and setters and no checks, so any field may be null; unlike GuiGeValue it is not Serializable.
 */
package cn.pelveno.entity;

import java.util.List;

public class GuiGe {
    private String guiGeName;
    /**
     * The list is stored and returned as the same reference, so a caller that edits it also
     * changes this bean.
     */
    private List<String> guigeValue;
    private String store;

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getGuiGeName() {
        return guiGeName;
    }

    public void setGuiGeName(String guiGeName) {
        this.guiGeName = guiGeName;
    }

    public List<String> getGuigeValue() {
        return guigeValue;
    }

    public void setGuigeValue(List<String> guigeValue) {
        this.guigeValue = guigeValue;
    }
}
