package android.tclwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the TV maker's framework progress bar (not to be had off the TV): Android's own
 * horizontal progress bar.
 */
public class TCLProgressBar extends ProgressBar {
	public TCLProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
