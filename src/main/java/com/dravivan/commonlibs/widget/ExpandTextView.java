package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text folded to MAX_COLLAPSED_LINES lines; a tap shows all of it and a second tap folds it again.
 */
public class ExpandTextView extends TextView implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 3;

    private boolean expanded = false;

    public ExpandTextView(Context context) {
        super(context);
        init();
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Starts folded.
        setMaxLines(MAX_COLLAPSED_LINES);
        // A click listener set from outside replaces this one and ends the toggling.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        // Integer.MAX_VALUE lifts the line limit altogether.
        setMaxLines(expanded ? Integer.MAX_VALUE : MAX_COLLAPSED_LINES);
    }
}
