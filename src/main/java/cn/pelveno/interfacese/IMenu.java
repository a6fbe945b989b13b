/*
 * Menu contract: toggle, collapse or expand in either orientation, and attach a FilterMenuLayout.
 */
package cn.pelveno.interfacese;

import cn.pelveno.view.FilterMenuLayout;

public interface IMenu {

	public void toggle(boolean isVertical);

	public void collapse(boolean isVertical);

	public void expand(boolean isVertical);

	public void setMenuLayout(FilterMenuLayout menuLayout);
}
