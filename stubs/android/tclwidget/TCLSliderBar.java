package android.tclwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the TV maker's framework slider (not to be had off the TV), which marks the focused
 * row of a page: Android's own horizontal progress bar.
 */
public class TCLSliderBar extends ProgressBar {
	public TCLSliderBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
