/*
 * Adds nothing to RadioGroup beyond the inflation constructor, so layouts can name this class
 * while RadioGroup does all the checking.
 */
package com.dranetor.cleaner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The row of tabs on the main screen: a RadioGroup whose buttons switch between the cache list,
 * the running tasks and the history sources.
 */
public class SegmentedGroup extends RadioGroup {

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
