package android.tclwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the TV maker's framework button (not to be had off the TV): Android's own button.
 */
public class TCLButton extends Button {
	public TCLButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
