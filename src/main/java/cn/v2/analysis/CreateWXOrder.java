/*
 * Holds chargeInfo as a CreateWXOrderInfo object rather than a string.
 */
package cn.v2.analysis;

public class CreateWXOrder {

    public CreateWXOrderInfo chargeInfo;

}
