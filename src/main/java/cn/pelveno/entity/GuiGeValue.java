/*
 * Serializable bean of three independent strings (name, guigeName and store) with plain getters
 * and setters; nothing is validated, so each may be null or empty.
 */
package cn.pelveno.entity;

import java.io.Serializable;

public class GuiGeValue implements Serializable {
    private String guigeName;
    private String name;
    private String store;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGuigeName() {
        return guigeName;
    }

    public void setGuigeName(String guigeName) {
        this.guigeName = guigeName;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }
}
