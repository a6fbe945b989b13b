/*
 * Wraps DisAgencyItem1 entries under retailList; SupplierData lists the same type.
 */
package cn.v2.analysis;

import java.util.ArrayList;

public class DisAgencyData {

    public ArrayList<DisAgencyItem1> retailList;
}
