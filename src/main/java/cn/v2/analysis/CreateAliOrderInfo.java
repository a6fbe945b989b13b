/*
 * Holds chargeInfo as one string, unlike CreateWXOrder's structured object.
 */
package cn.v2.analysis;

public class CreateAliOrderInfo {

    public String chargeInfo;
}
