/*
 * Lets a main activity receive its LayoutController.
 */
package net.valvizo.Activity;

import net.valvizo.common.ui.controller.LayoutController;

public interface BaseMainActivityInterface {
	
	void setLayoutContainer(LayoutController _layoutController);
		
}
