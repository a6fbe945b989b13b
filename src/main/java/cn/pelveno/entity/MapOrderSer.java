package cn.pelveno.entity;

import java.io.Serializable;

/**
 * An order map holder passed between screens.
 */
public class MapOrderSer implements Serializable {
}
