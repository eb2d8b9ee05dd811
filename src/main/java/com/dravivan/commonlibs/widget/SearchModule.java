package com.dravivan.commonlibs.widget;

import android.view.View;
import android.widget.EditText;

import com.dravivan.commonlibs.R;

/**
 * Search bar inside a container holding the edit box (et_search) and the search button
 * (tv_search); see layout include_search_module.
 */
public class SearchModule {

    private EditText editText;
    private View searchView;

    /**
     * The container must hold both et_search and tv_search. Both views are looked up once, here.
     */
    public SearchModule(View container) {
        editText = (EditText) container.findViewById(R.id.et_search);
        searchView = container.findViewById(R.id.tv_search);
    }

    public void setEditHintText(String hint) {
        editText.setHint(hint);
    }

    /**
     * The search button's click goes to event.
     */
    public void setEvent(View.OnClickListener event) {
        searchView.setOnClickListener(event);
    }

    public String getEditText() {
        // Returns the text exactly as typed. Nothing is trimmed, and it is empty when the box is
        // blank.
        return editText.getText().toString();
    }
}
