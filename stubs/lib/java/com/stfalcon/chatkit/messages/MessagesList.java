// Stand-in for the ChatKit library (com.stfalcon.chatkit) MessagesList.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MessagesList extends RecyclerView {
    public MessagesList(Context context) { super(context); }

    public MessagesList(Context context, @Nullable AttributeSet attrs) { super(context, attrs); }

    public MessagesList(Context context, @Nullable AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    // Newest message sits at position 0, shown at the bottom.
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
        super.setAdapter(adapter);
    }
}
