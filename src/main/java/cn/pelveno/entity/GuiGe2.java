package cn.pelveno.entity;

import java.io.Serializable;

/**
 * A spec, the value type of GUIGE_SER.
 */
public class GuiGe2 implements Serializable {
}
