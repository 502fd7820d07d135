package android.tclwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Stand-in for the TV maker's framework check box (not to be had off the TV): Android's own check
 * box.
 */
public class TCLCheckBox extends CheckBox {
	public TCLCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
