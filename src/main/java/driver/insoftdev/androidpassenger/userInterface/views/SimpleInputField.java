/*
 * Builds a vertical stack of a 12sp caption, an edit field and a hidden error line, coloured from
 * ColorManager at construction. The edit field's focus listener and text watcher pass events on to
 * the public onFocusChange and onEdit callbacks. These callbacks are read when each event fires,
 * so they can be assigned or replaced after construction, and a null callback means nothing is
 * called. setHint writes the same text to the caption and to the field's hint.
 */
package driver.insoftdev.androidpassenger.userInterface.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import driver.insoftdev.androidpassenger.interfaces.BoolCallback;
import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.managers.ColorManager;

/**
 * Labelled text input with an error line below it. onEdit gets the text after every change and
 * onFocusChange gets the new focus state.
 */
public class SimpleInputField extends LinearLayout {
    public EditText editText;
    public BoolCallback onFocusChange;
    public StringCallback onEdit;
    private TextView label, errorLabel;

    public SimpleInputField(Context context) {
        // Passes null attributes, so fields built in code and fields inflated from XML go through
        // the same set-up.
        this(context, null);
    }

    public SimpleInputField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setTextColor(ColorManager.labelsColor);
        editText = new AppCompatEditText(context);
        editText.setTextColor(ColorManager.textColor);
        editText.setHintTextColor(ColorManager.labelsColor);
        errorLabel = new TextView(context);
        errorLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        errorLabel.setTextColor(ColorManager.failColor);
        errorLabel.setVisibility(GONE);
        addView(label);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(errorLabel);

        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (onFocusChange != null) onFocusChange.onComplete(hasFocus);
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for every change, including those made through setText, so a caller that
                // clears the field also gets onEdit with an empty string.
                if (onEdit != null) onEdit.onComplete(s.toString());
            }
        });
    }

    public void setHint(String hint) {
        label.setText(hint);
        editText.setHint(hint);
    }

    public void setText(String text) {
        editText.setText(text);
        // The cursor position is read back from the field, so it lands after the last character of
        // whatever text the field now holds.
        editText.setSelection(editText.getText().length());
    }

    public String getText() {
        return editText.getText().toString();
    }

    /** A null error hides the error line. */
    public void setError(String error) {
        errorLabel.setText(error);
        // Any non-null string, even an empty one, makes the line visible.
        errorLabel.setVisibility(error == null ? GONE : VISIBLE);
    }
}
