package cn.pelveno.entity;

import java.io.Serializable;

/**
 * A distributor group, the value type of Map_XS_Group.
 */
public class FXS_Group implements Serializable {
}
