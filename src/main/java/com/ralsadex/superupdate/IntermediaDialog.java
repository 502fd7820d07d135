/*
 * Builds one of five alert dialog layouts from a type code and fills it with caller-supplied
 * values: a title, body text or a list of storage names, button labels and click listeners. Every
 * constructor stores its arguments in fields and then calls CreateDialog. CreateDialog branches on
 * dialogType to inflate the matching content layout and wire the left and right buttons; two of
 * the types also turn the window into a centered system alert. show and dismiss wrap the
 * underlying dialog and toggle a static flag around isFocusTV and setFocusTV.
 */
package com.ralsadex.superupdate;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.tclwidget.TCLAlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 统一所有dialog弹框
 */
public class IntermediaDialog {
    /**
     * Left-button listener in every layout; in the one-button layout it is the only listener set.
     */
    private View.OnClickListener myListener;

    /**
     * Right-button listener. It is null after the one-button constructor, whose layout attaches no
     * right listener.
     */
    private View.OnClickListener mRightClickListener;

    private String mytitle;

    /**
     * Body text for the one-button, two-button, success and ensure-update layouts.
     */
    private String mytext;
    /**
     * Storage names shown as list rows; set only by the list constructor and read only by the
     * radio branch.
     */
    private List<String> mystoragename;

    private String myConfirmStr;

    /**
     * Right-button label, read by every type except one-button.
     */
    private String myCancelStr;

    private Context mcontext;

    /**
     * Built by CreateDialog. It stays null if dialogType matches none of the branches, and show,
     * isShowing and dismiss then throw NullPointerException.
     */
    private TCLAlertDialog mDialog;

    /**
     * Selects the CreateDialog branch. The one-button and list constructors fix it; the others
     * take it from the caller.
     */
    private int dialogType;

    /**
     * Row click listener for the list, used only by the radio branch.
     */
    private AdapterView.OnItemClickListener itemlistener;

    /**
     * Set only by the constructor that takes a Callback; the other constructors leave it null.
     */
    private Callback mCallback = null;

    /**
     * Builds the one-button type; the right listener, cancel text and list fields stay null.
     */
    public IntermediaDialog(Context context, View.OnClickListener listener, String title, String text, String confirmStr) {
        mcontext = context;
        myListener = listener;

        mytitle = title;
        mytext = text;
        myConfirmStr = confirmStr;

        dialogType = UIConst.Dialog_oneButton;
        CreateDialog();
    }

    /**
     * The caller picks dialogtype, which must be one of the types CreateDialog handles.
     */
    public IntermediaDialog(Context context, Callback callback, View.OnClickListener listener,
            View.OnClickListener RightClickListener, String title, String text, String confirmStr, String CancelStr,
            int dialogtype) {
        mcontext = context;
        myListener = listener;
        mRightClickListener = RightClickListener;
        mytitle = title;
        mytext = text;
        myConfirmStr = confirmStr;
        myCancelStr = CancelStr;
        dialogType = dialogtype;
        mCallback = callback;
        CreateDialog();
    }

    /**
     * Same as the Callback constructor except that mCallback stays null.
     */
    public IntermediaDialog(Context context, View.OnClickListener listener, View.OnClickListener RightClickListener,
            String title, String text, String confirmStr, String CancelStr, int dialogtype) {
        mcontext = context;
        myListener = listener;
        mRightClickListener = RightClickListener;
        mytitle = title;
        mytext = text;
        myConfirmStr = confirmStr;
        myCancelStr = CancelStr;
        dialogType = dialogtype;
        CreateDialog();
    }

    /**
     * Builds the list type. mytext is not set here, and the radio branch never reads it.
     */
    public IntermediaDialog(Context context, View.OnClickListener clicklistener,
            View.OnClickListener RightClickListener, String title, List<String> storagename, String confirmStr,
            String CancelStr, AdapterView.OnItemClickListener listItem) {
        mcontext = context;
        myListener = clicklistener;
        mRightClickListener = RightClickListener;
        mytitle = title;
        mystoragename = storagename;
        myConfirmStr = confirmStr;
        myCancelStr = CancelStr;
        dialogType = UIConst.Dialog_radioButton;
        itemlistener = listItem;
        CreateDialog();
    }

    /**
     * Adapter over mystoragename, created only in the radio branch.
     */
    private UpdateRadioListAdapter myUpdateRadioListAdapter;

    /**
     * Public handle to the list view; it is non-null only for the list type, once construction
     * finishes.
     */
    public ListView mRadiotwobutton_ListView = null;

    /**
     * Each branch follows the same order: make the dialog, set the title, call setButton, inflate
     * a content layout, attach it, and only then fetch the buttons to set their texts and
     * listeners.
     */
    private void CreateDialog() {
        if (dialogType == UIConst.Dialog_oneButton) {
            // 单按钮对话框
            mDialog = TCLAlertDialog.makeFullDialog(mcontext, 0);
            DisplayMetrics dm = new DisplayMetrics();
            mDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // 设置标题
            RelativeLayout.LayoutParams lptitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mDialog.setTitle(mcontext, mDialog, 3, mytitle, lptitle);

            // 设置按钮
            RelativeLayout.LayoutParams lpbutton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lpbutton.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lpbutton.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            mDialog.setButton(mcontext, 1, lpbutton);
            // 设置内容view
            RelativeLayout.LayoutParams lpcontent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            LayoutInflater layoutinflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root, so the root's XML layout params are dropped and
            // lpcontent, passed to setCustomContentView, sizes the view instead.
            LinearLayout layout = (LinearLayout) layoutinflater.inflate(R.layout.tcl_one_button, null);
            TextView contentView = (TextView) layout.findViewById(R.id.onebutton_text);
            // Text color is forced to white in code, whatever the layout's own style sets.
            contentView.setTextColor(Color.WHITE);
            contentView.setText(mytext);
            // 将View添加进dialog
            mDialog.setCustomContentView(layout, lpcontent);
            // Only the left button is fetched and wired in this branch; no right listener is
            // attached.
            Button btn = mDialog.getLeftButton();
            btn.setText(myConfirmStr);
            btn.setOnClickListener(myListener);
        } else if (dialogType == UIConst.Dialog_radioButton) {
            // 存储列表对话框
            mDialog = TCLAlertDialog.makeFullDialog(mcontext, 0);
            DisplayMetrics dm = new DisplayMetrics();
            mDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 设置标题
            RelativeLayout.LayoutParams lptitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mDialog.setTitle(mcontext, mDialog, 3, mytitle, lptitle);
            // 设置按钮
            RelativeLayout.LayoutParams lpbutton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lpbutton.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lpbutton.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // The list type also carries two buttons, labelled myConfirmStr and myCancelStr.
            mDialog.setButton(mcontext, 2, lpbutton);
            // 设置内容view
            RelativeLayout.LayoutParams lpcontent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            LayoutInflater layoutinflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) layoutinflater.inflate(R.layout.radio_button_dialog, null);
            // 将View添加进dialog
            mDialog.setCustomContentView(layout, lpcontent);
            // 设置显示存储名称的Listview
            // 首先通过ID绑定相应资源
            myUpdateRadioListAdapter = null;
            // Looked up in the newly inflated layout rather than the dialog, so the lookup works
            // before the dialog is shown.
            mRadiotwobutton_ListView = (ListView) layout.findViewById(R.id.radiotwobutton_ListView);
            // 初始化listview适配器
            myUpdateRadioListAdapter = new UpdateRadioListAdapter(mcontext, mystoragename);
            // 将数据指定给mListView
            mRadiotwobutton_ListView.setAdapter(myUpdateRadioListAdapter);
            // Row clicks go to itemlistener, apart from the two button listeners; if itemlistener
            // is null, clicking a row does nothing.
            mRadiotwobutton_ListView.setOnItemClickListener(itemlistener);

            Button btnLeft = mDialog.getLeftButton();
            Button btnRight = mDialog.getRightButton();
            btnLeft.setText(myConfirmStr);
            btnRight.setText(myCancelStr);
            btnLeft.setOnClickListener(myListener);
            btnRight.setOnClickListener(mRightClickListener);
        } else if (dialogType == UIConst.Dialog_twoButton) {
            // 双按钮对话框
            Log.i("aaa", "Dialog_twoButton");
            mDialog = TCLAlertDialog.makeFullDialog(mcontext, 0);
            DisplayMetrics dm = new DisplayMetrics();
            mDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 设置标题
            RelativeLayout.LayoutParams lptitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            Log.i("aaa", "Dialog_twoButton");
            mDialog.setTitle(mcontext, mDialog, 3, mytitle, lptitle);
            // 设置按钮
            RelativeLayout.LayoutParams lpbutton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lpbutton.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lpbutton.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            mDialog.setButton(mcontext, 2, lpbutton);
            // 设置内容view
            RelativeLayout.LayoutParams lpcontent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            LayoutInflater layoutinflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) layoutinflater.inflate(R.layout.tcl_two_button, null);
            TextView contentView = (TextView) layout.findViewById(R.id.twobutton_text);
            contentView.setText(mytext);
            contentView.setTextColor(Color.WHITE);
            // 将View添加进dialog
            mDialog.setCustomContentView(layout, lpcontent);
            Button btnLeft = mDialog.getLeftButton();
            Button btnRight = mDialog.getRightButton();
            btnLeft.setText(myConfirmStr);
            // Only this branch sets both button text sizes to 22, in the TextView default unit of
            // scaled pixels; the other branches keep the layout's size.
            btnLeft.setTextSize(22);
            btnRight.setText(myCancelStr);
            btnRight.setTextSize(22);
            btnLeft.setOnClickListener(myListener);
            btnRight.setOnClickListener(mRightClickListener);
        } else if (dialogType == UIConst.Dialog_successButton) {
            // 下载完成重启升级对话框
            mDialog = TCLAlertDialog.makeFullDialog(mcontext, 0);
            DisplayMetrics dm = new DisplayMetrics();
            mDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 设置标题
            RelativeLayout.LayoutParams lptitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mDialog.setTitle(mcontext, mDialog, 3, mytitle, lptitle);
            // 设置按钮
            RelativeLayout.LayoutParams lpbutton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lpbutton.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lpbutton.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            mDialog.setButton(mcontext, 2, lpbutton);
            // 设置内容view
            RelativeLayout.LayoutParams lpcontent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            LayoutInflater layoutinflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reuses the two-button content layout; this type differs from the plain two-button
            // type only in the window setup below.
            LinearLayout layout = (LinearLayout) layoutinflater.inflate(R.layout.tcl_two_button, null);
            TextView contentView = (TextView) layout.findViewById(R.id.twobutton_text);
            contentView.setText(mytext);
            contentView.setTextColor(Color.WHITE);
            // 将View添加进dialog
            mDialog.setCustomContentView(layout, lpcontent);
            Button btnLeft = mDialog.getLeftButton();
            Button btnRight = mDialog.getRightButton();
            btnLeft.setText(myConfirmStr);
            btnRight.setText(myCancelStr);
            btnLeft.setOnClickListener(myListener);
            btnRight.setOnClickListener(mRightClickListener);
            // 作为系统提示窗口居中显示
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            // Replaces all existing window flags instead of adding to them.
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_DITHER;
            lp.gravity = Gravity.CENTER;
            // Changes to the attributes object take effect on the window only once they are
            // written back with setAttributes.
            mDialog.getWindow().setAttributes(lp);

        } else if (dialogType == UIConst.Dialog_Ensure_Update) {
            // 确认升级对话框
            mDialog = TCLAlertDialog.makeFullDialog(mcontext, 0);
            DisplayMetrics dm = new DisplayMetrics();
            mDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 设置标题
            RelativeLayout.LayoutParams lptitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            Log.i("asdfasdf", "1234567 ensure update");
            mDialog.setTitle(mcontext, mDialog, 3, mytitle, lptitle);
            // 设置按钮
            RelativeLayout.LayoutParams lpbutton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lpbutton.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lpbutton.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            mDialog.setButton(mcontext, 2, lpbutton);
            // 设置内容view
            RelativeLayout.LayoutParams lpcontent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            LayoutInflater layoutinflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) layoutinflater.inflate(R.layout.tcl_two_button, null);
            TextView contentView = (TextView) layout.findViewById(R.id.twobutton_text);
            contentView.setText(mytext);
            contentView.setTextColor(Color.WHITE);
            // 将View添加进dialog
            mDialog.setCustomContentView(layout, lpcontent);
            Button btnLeft = mDialog.getLeftButton();
            Button btnRight = mDialog.getRightButton();
            btnLeft.setText(myConfirmStr);
            btnRight.setText(myCancelStr);
            btnLeft.setOnClickListener(myListener);
            btnRight.setOnClickListener(mRightClickListener);
            // Focus starts on the right button, so pressing select without moving focus runs
            // mRightClickListener instead of the left listener.
            btnRight.requestFocus();
            // 作为系统提示窗口居中显示
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            // Same window type, flags and gravity as the success type, so both show centered above
            // application windows.
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_DITHER;
            lp.gravity = Gravity.CENTER;
            mDialog.getWindow().setAttributes(lp);
        }

        // The NullPointerException catch covers mDialog being null when no branch matched; in that
        // case no key listener is set and there is nothing to show.
        try {
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // A back-key release is only logged. Returning false leaves the event
                    // unconsumed, so the dialog's own back handling still runs.
                    if (keyCode == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_UP)) {
                        System.out.println("  onBack Pressed ");
                    }
                    return false;
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the dialog first. If isFocusTV reports true, it records that in bFocusTV and calls
     * setFocusTV(false); dismiss undoes this only while that flag is set.
     */
    public void show() {
        mDialog.show();

        if (isFocusTV()) {
            bFocusTV = true;
            setFocusTV(false);
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * Restores the focus state before dismissing. A second dismiss restores nothing, because the
     * first call clears bFocusTV.
     */
    public void dismiss() {
        if (bFocusTV) {
            bFocusTV = false;
            setFocusTV(true);
        }
        mDialog.dismiss();
    }

    /**
     * Static, so every dialog shares it: after two dialogs are shown, the first dismiss clears it
     * and the second dismiss restores nothing.
     */
    public static boolean bFocusTV = false;

    /**
     * Always returns true, so every show sets bFocusTV.
     */
    public static boolean isFocusTV() {
        return true;
    }

    public static void setFocusTV(boolean focusTV) {
    }
}
