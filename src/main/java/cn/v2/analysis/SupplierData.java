/*
 * Wraps DisAgencyItem1 entries under shopList, the type DisAgencyData also lists.
 */
package cn.v2.analysis;

import java.util.ArrayList;

public class SupplierData {

    public ArrayList<DisAgencyItem1> shopList;
}
