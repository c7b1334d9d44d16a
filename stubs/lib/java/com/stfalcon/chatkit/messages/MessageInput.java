// Stand-in for the ChatKit library (com.stfalcon.chatkit) MessageInput.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class MessageInput extends LinearLayout {
    private final EditText input;
    private final ImageButton attachmentButton;
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;

    public MessageInput(Context context) { this(context, null); }

    public MessageInput(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        attachmentButton = new ImageButton(context);
        attachmentButton.setImageResource(android.R.drawable.ic_input_add);
        attachmentButton.setBackground(null);
        attachmentButton.setVisibility(GONE);
        attachmentButton.setOnClickListener(v -> { if (attachmentsListener != null) attachmentsListener.onAddAttachments(); });
        input = new EditText(context);
        input.setMaxLines(5);
        ImageButton send = new ImageButton(context);
        send.setImageResource(android.R.drawable.ic_menu_send);
        send.setBackground(null);
        send.setOnClickListener(v -> {
            CharSequence text = input.getText();
            if (inputListener != null && text.toString().trim().length() > 0 && inputListener.onSubmit(text)) input.setText("");
        });
        addView(attachmentButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setInputListener(InputListener inputListener) { this.inputListener = inputListener; }

    public void setAttachmentsListener(AttachmentsListener attachmentsListener) { this.attachmentsListener = attachmentsListener; }

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }
}
