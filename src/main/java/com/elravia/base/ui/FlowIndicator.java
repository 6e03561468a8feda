/*
 * Extends the view-switch listener with a setter for the flow width.
 */
package com.elravia.base.ui;

public interface FlowIndicator extends ViewSwitchListener {
	
	public void setFlowWidth(int width);

}
