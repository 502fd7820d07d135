/*
 * Makes a focusable, clickable tile showing an image and a name that DeviceDatas supplies for a
 * device's system id. The tile swaps its background between a focus drawable and transparent as
 * focus moves.
 */
package com.ralsadex.superupdate;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.superupdate.database.DeviceDatas;
import com.ralsadex.superupdate.database.DeviceinfoHelper;

public class LayoutItem extends FrameLayout {
    private Context mContext;

    private ImageView imageView;
    private TextView textTitle;

    private DeviceinfoHelper deviceinfo;

    public LayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Inflates with this view as the root, so the layout's children become the tile's children
        // and the lookups below work at once.
        LayoutInflater.from(this.mContext).inflate(R.layout.layout_item, this);
        imageView = (ImageView) this.findViewById(R.id.iv_system_homepage);
        textTitle = (TextView) this.findViewById(R.id.tv_system_name);
        this.setClickable(true);
        this.setFocusable(true);
        // Starts transparent to match the unfocused look that onFocusChanged restores.
        this.setBackgroundResource(R.color.transparent);
    }

    public void initImageView(DeviceinfoHelper device, View.OnClickListener listener) {

        deviceinfo = device;

        // getSystemId indexes both DeviceDatas arrays, so it must be in range for each, or this
        // throws ArrayIndexOutOfBoundsException.
        imageView.setBackgroundResource(DeviceDatas.system_home_pages[device.getSystemId()]);

        textTitle.setText(DeviceDatas.system_names[device.getSystemId()]);

        this.setOnClickListener(listener);

    }

    /**
     * Returns the helper passed to initImageView, or null before that call.
     */
    public DeviceinfoHelper getDeviceInfo() {
        return deviceinfo;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            this.setBackgroundResource(R.drawable.focus);
        } else {
            this.setBackgroundResource(R.color.transparent);
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

    }
}
