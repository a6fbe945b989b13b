package cn.pelveno.entity;

import java.io.Serializable;

/**
 * An order, the value type of MapOrder and MapOrderList.
 */
public class Order implements Serializable {
}
