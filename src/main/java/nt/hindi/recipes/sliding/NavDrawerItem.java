/*
 * A plain value holder that NavDrawerListAdapter reads once for each row. There are no setters, so
 * a row's title, icon and count never change after it is built.
 */
package nt.hindi.recipes.sliding;

/**
 * One drawer row: its title, icon and, for the rows that count something, the count to show.
 */
public class NavDrawerItem {

	private String title;
	private int icon;
	/**
	 * Kept as text so that it goes straight into a TextView. The two-argument constructor leaves
	 * it "0" but never shows it, because isCounterVisible stays false.
	 */
	private String count = "0";
	// The count shows only where the row asks for it.
	private boolean isCounterVisible = false;

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public NavDrawerItem(String title, int icon, boolean isCounterVisible,
			String count) {
		this.title = title;
		this.icon = icon;
		this.isCounterVisible = isCounterVisible;
		this.count = count;
	}

	public String getTitle() {
		return this.title;
	}

	public int getIcon() {
		return this.icon;
	}

	public String getCount() {
		return this.count;
	}

	public boolean getCounterVisibility() {
		return this.isCounterVisible;
	}
}
