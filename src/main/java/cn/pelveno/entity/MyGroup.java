/*
 * Mutable, non-Serializable bean of one group id and four price values, all kept as strings and
 * set and read directly.
 */
package cn.pelveno.entity;

public class MyGroup {
    private String groupId;
    /**
     * Prices are Strings, not numbers, so nothing ties salePriceMin to salePriceMax or either to
     * purchasePrice; callers must parse and check them, and a value like "abc" is stored
     * unchanged.
     */
    private String purchasePrice;
    private String salePriceMin;
    private String salePriceMax;
    private String suggestPrice;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getSalePriceMin() {
        return salePriceMin;
    }

    public void setSalePriceMin(String salePriceMin) {
        this.salePriceMin = salePriceMin;
    }

    public String getSalePriceMax() {
        return salePriceMax;
    }

    public void setSalePriceMax(String salePriceMax) {
        this.salePriceMax = salePriceMax;
    }

    public String getSuggestPrice() {
        return suggestPrice;
    }

    public void setSuggestPrice(String suggestPrice) {
        this.suggestPrice = suggestPrice;
    }
}
