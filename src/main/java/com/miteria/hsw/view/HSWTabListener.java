/*
 * Callback contract for selection, unselection and reselection of HSWTab objects.
 */
package com.miteria.hsw.view;

public interface HSWTabListener {
	public void onTabSelected(HSWTab tab);

	public void onTabUnselected(HSWTab tab);

	public void onTabReselected(HSWTab tab);

}
