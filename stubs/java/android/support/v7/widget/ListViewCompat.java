/*
 * Stand-in for android.support.v7.widget.ListViewCompat of appcompat-v7 before 26, which
 * rey-material 1.2.2's com.rey.material.widget.ListView extends (its SimpleDialog builds one for
 * every dialog); appcompat-v7 28 no longer has it. Only the constructors that class calls.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A plain ListView under the old name. */
public class ListViewCompat extends ListView {

    public ListViewCompat(Context context) {
        super(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
