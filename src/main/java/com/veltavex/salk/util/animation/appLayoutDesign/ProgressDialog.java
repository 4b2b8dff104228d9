/*
 * Builds a small untitled dialog in code: a spinner with a message beside it in one row. The text
 * is fixed when the dialog is built and put on screen in onCreate. show(Context) skips showing
 * when the given activity is already finishing.
 */
package com.veltavex.salk.util.animation.appLayoutDesign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltavex.salk.R;

/**
 * A small dialog with a spinner and a message, shown while a request or a long task runs.
 */
public class ProgressDialog extends Dialog {

    private final String message;

    /** Shows the "Please wait..." message. */
    public ProgressDialog(Context context) {
        this(context, context.getString(R.string.pleaseWait));
    }

    /**
     * The message is stored in a final field and read only in onCreate, so it is set once and not
     * changed afterwards.
     */
    public ProgressDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects a window feature requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels for the screen's density, e.g. 32 px at density 2.0. It pads the panel
        // and separates the text from the spinner.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getContext().getResources().getDisplayMetrics());
        LinearLayout panel = new LinearLayout(getContext());
        panel.setGravity(Gravity.CENTER_VERTICAL);
        panel.setPadding(pad, pad, pad, pad);
        panel.addView(new ProgressBar(getContext()));
        TextView txtMessage = new TextView(getContext());
        // Gives the message view a known id so findViewById can reach it.
        txtMessage.setId(R.id.txtMessage);
        txtMessage.setText(message);
        txtMessage.setPadding(pad, 0, 0, 0);
        panel.addView(txtMessage);
        setContentView(panel);
    }

    /** Shows the dialog unless the given screen is already finishing. */
    public void show(Context context) {
        // A context that is not an Activity skips this check and the dialog shows at once.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        show();
    }
}
