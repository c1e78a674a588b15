/*
 * Receives each whole-number value that CircleBarInteger reports during its animation.
 */
package com.norlano.updriving.view.circlebar;

public abstract class IntegerValueListener {
	public abstract void setValueListener(int value);
}
