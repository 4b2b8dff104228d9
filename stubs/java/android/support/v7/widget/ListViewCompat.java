package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stands in for appcompat-v7's ListViewCompat (removed from appcompat 26+), the superclass of
 * rey5137 material 1.2.2's ListView, which its SimpleDialog builds. Only the constructors that
 * subclass calls; the rest is the platform ListView.
 */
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
