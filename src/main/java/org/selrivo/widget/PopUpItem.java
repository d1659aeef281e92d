/*
 * One popup row: title, icon resource id (0 or less hides the icon) and tag.
 */
package org.selrivo.widget;

/**
 * 项目条目
 */
public class PopUpItem {
	public String title = "";
	int drawbleId = 0;
	public String tag = "";

	public PopUpItem(String title, int drawbleId, String tag) {
		this.title = title;
		this.drawbleId = drawbleId;
		// Null becomes "", so equals and toString on the tag never hit null.
		this.tag = tag == null ? "" : tag;
	}
}
