package cn.pelveno.entity;

import java.io.Serializable;

/**
 * A goods type, the value type of MapTypeList.
 */
public class ProductType implements Serializable {
}
