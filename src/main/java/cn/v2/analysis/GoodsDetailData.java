/*
 * Declares no fields, so any instance carries no data at all.
 */
package cn.v2.analysis;

public class GoodsDetailData {
}
