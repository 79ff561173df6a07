package com.obteno.music.ui.dialogs;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

public class SingleInputDialog {
    public interface SingleInputDialogListener {
        void onInput(String text);
    }

    private final Activity activity;
    private final SingleInputDialogListener listener;
    private String title;
    private String hint;
    private boolean hintAsText;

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

    public void show() {
        EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setHint(hint);
        if (hintAsText && hint != null) {
            input.setText(hint);
            input.setSelection(hint.length());
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setPositiveButton("Tamam", (d, w) -> {
                    String text = input.getText().toString().trim();
                    if (!text.isEmpty()) {
                        listener.onInput(text);
                    }
                })
                .setNegativeButton("İptal", null)
                .show();
    }
}
