// Stand-in for the ChatKit library (com.stfalcon.chatkit) MessagesListAdapter.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<MessagesListAdapter.Holder> {
    private static final int HEADER = 0, INCOMING = 1, OUTGOING = 2;

    // Position 0 is the newest item; a Date item heads the messages of its day.
    private final List<Object> items = new ArrayList<>();
    private final Set<Object> selected = new HashSet<>();
    private final String senderId;
    private final ImageLoader imageLoader;
    private SelectionListener selectionListener;
    private OnLoadMoreListener loadMoreListener;
    private DateFormatter.Formatter dateHeadersFormatter;
    private RecyclerView list;

    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.imageLoader = imageLoader;
    }

    public void enableSelectionMode(SelectionListener selectionListener) { this.selectionListener = selectionListener; }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) { this.loadMoreListener = loadMoreListener; }

    public void setDateHeadersFormatter(DateFormatter.Formatter formatter) { this.dateHeadersFormatter = formatter; }

    public void addToStart(MESSAGE message, boolean scroll) {
        int count = 1;
        if (items.isEmpty() || !(items.get(0) instanceof IMessage)
                || !DateFormatter.isSameDay(((IMessage) items.get(0)).getCreatedAt(), message.getCreatedAt())) {
            items.add(0, message.getCreatedAt());
            count = 2;
        }
        items.add(0, message);
        notifyItemRangeInserted(0, count);
        if (scroll && list != null) list.scrollToPosition(0);
    }

    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        if (messages.isEmpty()) return;
        List<MESSAGE> ordered = new ArrayList<>(messages);
        if (reverse) Collections.reverse(ordered);
        int start = items.size();
        if (start > 0 && items.get(start - 1) instanceof Date
                && DateFormatter.isSameDay((Date) items.get(start - 1), ordered.get(0).getCreatedAt())) {
            items.remove(--start);
            notifyItemRemoved(start);
        }
        for (int i = 0; i < ordered.size(); i++) {
            items.add(ordered.get(i));
            Date day = ordered.get(i).getCreatedAt();
            if (i == ordered.size() - 1 || !DateFormatter.isSameDay(day, ordered.get(i + 1).getCreatedAt())) items.add(day);
        }
        notifyItemRangeInserted(start, items.size() - start);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) { list = recyclerView; }

    @Override
    public int getItemCount() { return items.size(); }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof IMessage) return senderId != null && senderId.equals(((IMessage) item).getUser().getId()) ? OUTGOING : INCOMING;
        return HEADER;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        int pad = dp(ctx, 8);
        LinearLayout row = new LinearLayout(ctx);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setGravity(viewType == OUTGOING ? Gravity.END : viewType == HEADER ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        ImageView avatar = new ImageView(ctx);
        TextView text = new TextView(ctx), time = new TextView(ctx);
        if (viewType == HEADER) {
            text.setTextColor(Color.GRAY);
            row.addView(text);
            return new Holder(row, null, text, null);
        }
        if (viewType == INCOMING) row.addView(avatar, new LinearLayout.LayoutParams(dp(ctx, 32), dp(ctx, 32)));
        LinearLayout bubble = new LinearLayout(ctx);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(ctx, 16));
        bg.setColor(viewType == OUTGOING ? Color.rgb(0x69, 0x3d, 0xa8) : Color.rgb(0xf0, 0xf0, 0xf0));
        bubble.setBackground(bg);
        text.setTextColor(viewType == OUTGOING ? Color.WHITE : Color.BLACK);
        time.setTextColor(viewType == OUTGOING ? Color.LTGRAY : Color.GRAY);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        bubble.addView(text);
        bubble.addView(time);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMarginStart(pad);
        row.addView(bubble, lp);
        return new Holder(row, avatar, text, time);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Object item = items.get(position);
        if (item instanceof Date || item == null) {
            Date date = (Date) item;
            holder.text.setText(dateHeadersFormatter != null ? dateHeadersFormatter.format(date)
                    : DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR));
        } else {
            IMessage message = (IMessage) item;
            holder.text.setText(message.getText());
            holder.time.setText(DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME));
            if (getItemViewType(position) == INCOMING) {
                String url = message.getUser().getAvatar();
                holder.avatar.setVisibility(url == null || url.isEmpty() ? View.GONE : View.VISIBLE);
                if (imageLoader != null && url != null && !url.isEmpty()) imageLoader.loadImage(holder.avatar, url, null);
            }
            holder.itemView.setBackgroundColor(selected.contains(item) ? 0x33000000 : Color.TRANSPARENT);
            holder.itemView.setOnLongClickListener(v -> {
                if (selectionListener == null) return false;
                if (!selected.remove(item)) selected.add(item);
                notifyItemChanged(holder.getBindingAdapterPosition());
                selectionListener.onSelectionChanged(selected.size());
                return true;
            });
        }
        if (position == items.size() - 1 && loadMoreListener != null) {
            int total = 0;
            for (Object o : items) if (o instanceof IMessage) total++;
            loadMoreListener.onLoadMore(total / 20 + 1, total);
        }
    }

    private static int dp(Context ctx, int v) { return (int) (v * ctx.getResources().getDisplayMetrics().density); }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView text, time;

        Holder(View itemView, ImageView avatar, TextView text, TextView time) {
            super(itemView);
            this.avatar = avatar;
            this.text = text;
            this.time = time;
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(int count);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }
}
