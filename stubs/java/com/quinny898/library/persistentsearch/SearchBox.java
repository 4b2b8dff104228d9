/*
 * Stand-in for PersistentSearch's SearchBox (com.quinny898.library.persistentsearch), which no
 * reachable registry serves. Written from the app's callers (FoodSearchResultAct,
 * ActivitySearchResultAct): the view with a drawer logo, a real EditText, a clear button and a mic
 * button; SearchListener (five callbacks), MenuListener, micVisibility, setAnimateDrawerLogo,
 * setDrawerLogo, toggleSearch, getSearchText, setSearchString.
 */
package com.quinny898.library.persistentsearch;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A search bar. Closed, it shows the logo text; toggleSearch() opens the text field. Typing calls
 * onSearchTermChanged, the keyboard's search key calls onSearch, the clear button empties the field
 * and calls onSearchCleared, and the drawer logo calls the MenuListener.
 */
public class SearchBox extends LinearLayout {

    /** Callbacks of the search field. */
    public interface SearchListener {
        void onSearchOpened();

        void onSearchClosed();

        void onSearchTermChanged(String term);

        void onSearch(String result);

        void onSearchCleared();
    }

    /** Called when the drawer logo (left of the field) is tapped. */
    public interface MenuListener {
        void onMenuClick();
    }

    private final ImageView drawerLogo;
    private final TextView logo;
    private final EditText search;
    private final ImageView clear;
    private final ImageView mic;
    private SearchListener searchListener;
    private MenuListener menuListener;
    private boolean searchOpen;
    private boolean animateDrawerLogo = true;

    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());

        drawerLogo = new ImageView(context);
        drawerLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onMenuClick();
                }
            }
        });
        addView(drawerLogo, new LayoutParams(size, size));

        logo = new TextView(context);
        logo.setText("Search");
        logo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearch();
            }
        });
        addView(logo, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        search = new EditText(context);
        search.setSingleLine(true);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.setHint("Search");
        search.setVisibility(GONE);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (searchListener != null) {
                    searchListener.onSearchTermChanged(s.toString());
                }
            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (searchListener != null) {
                        searchListener.onSearch(getSearchText());
                    }
                    return true;
                }
                return false;
            }
        });
        addView(search, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        clear = new ImageView(context);
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setVisibility(GONE);
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
                if (searchListener != null) {
                    searchListener.onSearchCleared();
                }
            }
        });
        addView(clear, new LayoutParams(size, size));

        mic = new ImageView(context);
        mic.setImageResource(android.R.drawable.ic_btn_speak_now);
        addView(mic, new LayoutParams(size, size));
    }

    /** Shows or hides the mic button. */
    public void micVisibility(boolean visible) {
        mic.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Whether the drawer logo turns half a turn when the search opens and back when it closes. */
    public void setAnimateDrawerLogo(boolean animate) {
        animateDrawerLogo = animate;
    }

    /** Image of the drawer logo, left of the field. */
    public void setDrawerLogo(int drawableRes) {
        drawerLogo.setImageResource(drawableRes);
    }

    /** Opens the search field (focus and keyboard) or closes it; the text is kept. */
    public void toggleSearch() {
        searchOpen = !searchOpen;
        logo.setVisibility(searchOpen ? GONE : VISIBLE);
        search.setVisibility(searchOpen ? VISIBLE : GONE);
        clear.setVisibility(searchOpen && search.length() > 0 ? VISIBLE : GONE);
        if (animateDrawerLogo) {
            drawerLogo.animate().rotation(searchOpen ? 180f : 0f);
        }
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (searchOpen) {
            search.requestFocus();
            imm.showSoftInput(search, 0);
        } else {
            imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
        }
        if (searchListener != null) {
            if (searchOpen) {
                searchListener.onSearchOpened();
            } else {
                searchListener.onSearchClosed();
            }
        }
    }

    /** The text in the search field. */
    public String getSearchText() {
        return search.getText().toString();
    }

    /** Puts text in the search field (which calls onSearchTermChanged). */
    public void setSearchString(String text) {
        search.setText(text);
        search.setSelection(search.length());
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
    }
}
