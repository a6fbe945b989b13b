package cn.pelveno.entity;

import java.io.Serializable;

/**
 * A spec parameter, the value type of MyMapList.
 */
public class GuiGe_Params implements Serializable {
}
