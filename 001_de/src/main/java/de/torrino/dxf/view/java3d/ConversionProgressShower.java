/*
 * Progress shower whose enterState receives consecutive stage codes 1, 2 and 3, and which is told
 * of failures through exceptionOccured.
 */
package de.torrino.dxf.view.java3d;

import de.torrino.gimmicks.ProgressShower;

public interface ConversionProgressShower extends ProgressShower
{
	int CONVERSION_STATE = 1;
	int COMPILE_STATE = CONVERSION_STATE+1;
	int COMPLETE_STATE = COMPILE_STATE+1;

	void enterState(int newState);

	void exceptionOccured(Throwable t);
}
