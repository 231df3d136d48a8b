package net.valvizo.Activity;

import net.valvizo.ActivityController.LayoutController;

public interface BaseMainActivityInterface {
	
	void setLayoutContainer(LayoutController _layoutController);
		
}
