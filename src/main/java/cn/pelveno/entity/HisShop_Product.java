package cn.pelveno.entity;

import java.io.Serializable;

/**
 * An item of another shop, listed in HisShop.
 */
public class HisShop_Product implements Serializable {
}
