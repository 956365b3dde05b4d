// Stand-in for PersistentSearchView (org.cryse.widget:persistentsearchview; not served by any registry), written from the app's calls.
package org.cryse.widget.persistentsearch;

import android.content.Context;
import android.text.Editable;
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

import java.util.ArrayList;
import java.util.Collection;

/**
 * A search bar: [back] [field] [clear | mic] with a list of suggestions under it while editing.
 * "Searching" = the bar is open; "editing" = the field has focus and suggestions are shown.
 */
public class PersistentSearchView extends LinearLayout {
    private static final int MAX_SUGGESTIONS = 5;

    public interface SearchListener {
        void onSearchEditOpened();

        void onSearchEditClosed();

        /** Back pressed while editing; return true if handled, false to let the view stop editing. */
        boolean onSearchEditBackPressed();

        /** The back arrow was pressed. */
        void onSearchExit();

        void onSearchTermChanged(String term);

        void onSearch(String query);

        void onSearchCleared();
    }

    private final EditText edit;
    private final ImageView clear, mic;
    private final LinearLayout suggestions;
    private SearchListener listener;
    private SearchSuggestionsBuilder builder;
    private VoiceRecognitionDelegate voice;
    private boolean searching, editing;

    public PersistentSearchView(Context context) {
        this(context, null);
    }

    public PersistentSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setFocusableInTouchMode(true); // takes the focus back from the field when editing stops
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ImageView back = icon(row, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        back.setOnClickListener(v -> {
            if (listener != null) listener.onSearchExit();
        });
        edit = new EditText(context);
        edit.setSingleLine(true);
        edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edit.setBackground(null);
        row.addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clear = icon(row, androidx.appcompat.R.drawable.abc_ic_clear_material);
        clear.setOnClickListener(v -> {
            edit.setText("");
            if (listener != null) listener.onSearchCleared();
        });
        mic = icon(row, androidx.appcompat.R.drawable.abc_ic_voice_search_api_material);
        mic.setOnClickListener(v -> micClick());
        suggestions = new LinearLayout(context);
        suggestions.setOrientation(VERTICAL);
        addView(suggestions, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        edit.setOnFocusChangeListener((v, focus) -> {
            if (focus) startEditing();
        });
        edit.setOnClickListener(v -> startEditing());
        edit.setOnEditorActionListener((v, action, event) -> {
            if (action != EditorInfo.IME_ACTION_SEARCH) return false;
            search(getSearchText());
            return true;
        });
        edit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void afterTextChanged(Editable s) {
                updateButtons();
                if (listener != null) listener.onSearchTermChanged(s.toString());
                if (editing) showSuggestions();
            }
        });
        updateButtons();
    }

    private ImageView icon(LinearLayout row, int res) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        ImageView v = new ImageView(getContext());
        v.setImageResource(res);
        v.setScaleType(ImageView.ScaleType.CENTER);
        row.addView(v, new LayoutParams(size, size));
        return v;
    }

    private void updateButtons() {
        boolean empty = edit.length() == 0;
        clear.setVisibility(empty ? GONE : VISIBLE);
        mic.setVisibility(empty && voice != null ? VISIBLE : GONE);
    }

    private void startEditing() {
        if (!searching) openSearch();
        if (editing) return;
        editing = true;
        edit.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        if (listener != null) listener.onSearchEditOpened();
        showSuggestions();
    }

    private void showSuggestions() {
        suggestions.removeAllViews();
        if (builder == null) return;
        String q = getSearchText();
        Collection<SearchItem> items = q.isEmpty() ? builder.buildEmptySearchSuggestion(MAX_SUGGESTIONS)
                : builder.buildSearchSuggestion(MAX_SUGGESTIONS, q);
        if (items == null) return;
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (SearchItem item : items) {
            TextView t = new TextView(getContext());
            t.setText(item.title);
            t.setPadding(pad, pad, pad, pad);
            t.setOnClickListener(v -> {
                edit.setText(item.value);
                search(item.value);
            });
            suggestions.addView(t);
        }
    }

    private void search(String query) {
        if (query.trim().isEmpty()) return; // an empty field searches nothing
        cancelEditing();
        if (listener != null) listener.onSearch(query);
    }

    /** Opens the bar (not yet editing: touching the field starts editing). */
    public void openSearch() {
        searching = true;
    }

    /** Closes the bar: stops editing and empties the field. */
    public void closeSearch() {
        cancelEditing();
        searching = false;
        edit.setText("");
    }

    /** Stops editing: drops focus, hides keyboard and suggestions. */
    public void cancelEditing() {
        if (!editing) return;
        editing = false;
        clearSuggestions();
        requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(edit.getWindowToken(), 0);
        if (listener != null) listener.onSearchEditClosed();
    }

    public void clearSuggestions() {
        suggestions.removeAllViews();
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isSearching() {
        return searching;
    }

    public String getSearchText() {
        return edit.getText().toString();
    }

    /** Puts the best voice-recognition match into the field and searches for it. */
    public void populateEditText(ArrayList<String> matches) {
        if (matches == null || matches.isEmpty()) return;
        if (!searching) openSearch();
        edit.setText(matches.get(0));
        edit.setSelection(edit.length());
        search(matches.get(0));
    }

    /** The mic button: starts voice input if a delegate is set. */
    public void micClick() {
        if (voice != null) voice.openSpeechRecognizer();
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    public void setSuggestionBuilder(SearchSuggestionsBuilder builder) {
        this.builder = builder;
        if (editing) showSuggestions();
    }

    public void setVoiceRecognitionDelegate(VoiceRecognitionDelegate delegate) {
        voice = delegate;
        updateButtons();
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (editing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && (listener == null || !listener.onSearchEditBackPressed()))
                cancelEditing();
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
