/*
 * Asks for one line of text and passes the trimmed, non-empty result to the listener. Optional
 * settings, chained before show, give a hint, copy the hint in as starting text, or turn on
 * suggestions. With suggestions on, each typed change asks the API for titles and drops them under
 * the field.
 */
package com.obteno.music.ui.dialogs;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.obteno.music.api.ApiClient;
import com.obteno.music.api.callbacks.AutoCompleteCallback;

import java.util.ArrayList;

public class SingleInputDialog {
    public interface SingleInputDialogListener {
        void onInput(String text);
    }

    private final Activity activity;
    private final SingleInputDialogListener listener;
    private String title;
    private String hint;
    private boolean hintAsText;
    private boolean suggestions;

    public SingleInputDialog(Activity activity, SingleInputDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public SingleInputDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public SingleInputDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public SingleInputDialog setSetHintAsText() {
        this.hintAsText = true;
        return this;
    }

    /**
     * The field offers the suggestion service's titles for what is typed; picking one fills it.
     */
    public SingleInputDialog setSuggestions() {
        this.suggestions = true;
        return this;
    }

    public void show() {
        AutoCompleteTextView input = new AutoCompleteTextView(activity);
        input.setSingleLine(true);
        input.setHint(hint);
        // The hint becomes editable text only when one was set; the caret goes to its end, so a
        // 5-letter hint leaves it at 5.
        if (hintAsText && hint != null) {
            input.setText(hint);
            input.setSelection(hint.length());
        }
        if (suggestions) {
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Picking a suggestion also changes the text; skipping that case stops a pick
                    // from starting a new request.
                    if (!input.isPerformingCompletion()) suggest(input);
                }
            });
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setPositiveButton("Tamam", (d, w) -> {
                    // Blank or space-only input trims to an empty string and the listener is not
                    // called, though the dialog still closes.
                    String text = input.getText().toString().trim();
                    if (!text.isEmpty()) {
                        listener.onInput(text);
                    }
                })
                .setNegativeButton("İptal", null)
                .show();
    }

    private void suggest(AutoCompleteTextView input) {
        // One request per change, with the text as it stands; each answer replaces the adapter.
        ApiClient.getSuggestions(input.getText().toString(), new AutoCompleteCallback() {
            @Override
            public void onResult(String message, String query, ArrayList<String> options) {
                input.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, options));
                // The dialog may be gone by the time the titles come.
                if (input.isAttachedToWindow()) input.showDropDown();
            }

            // Errors are dropped, and the field keeps its last suggestions.
            @Override
            public void onError(String err) {
            }
        });
    }
}
