/*
 * Tip texts whose shown state persists in the private "Tips" SharedPreferences file, under a key
 * for each tip, plus a RecyclerView adapter that lists them. A tip reads its flag once when
 * constructed. markShown sets the flag, saves true and notifies the listener only on its first
 * effective call; later calls return false. tryMarkShown marks a tip without user interaction,
 * while a tap on an item's dismiss view marks it as a user action. Each instance takes a unique id
 * from a static atomic counter, and the adapter uses that id as a stable item id.
 */
package com.mimevel.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.game.LayoutIds;
import app.game.ViewIds;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class DismissibleTip {

    /**
     * Atomic, so instances created on different threads still receive distinct ids.
     */
    private static final AtomicLong ID_COUNTER = new AtomicLong();

    private final long instanceId = ID_COUNTER.getAndIncrement();
    private final String text;
    private final String prefKey;
    /**
     * Cached copy of the preference, loaded in the constructor and not re-read afterwards.
     */
    private boolean shown;

    private final Context appContext;
    private final OnTipShownListener listener;

    private DismissibleTip(
            Context context,
            String text,
            String prefKey,
            OnTipShownListener listener
    ) {
        // The application context is kept so that holding a tip does not retain an Activity.
        this.appContext = context.getApplicationContext();
        this.text = text;
        this.prefKey = prefKey;
        this.listener = listener;
        this.shown = readShownFlag(prefKey);
    }

    public static DismissibleTip create(
            Context context,
            String text,
            String key,
            OnTipShownListener listener
    ) {
        return new DismissibleTip(context, text, key, listener);
    }

    /**
     * Returns false for a null tip or one already shown, and true only when this call marked it.
     */
    public static boolean tryMarkShown(DismissibleTip tip) {
        return tip != null && tip.markShown(false);
    }

    /**
     * Returns true only on the transition to shown, so the listener fires at most once per
     * instance.
     */
    private boolean markShown(boolean viaUserInteraction) {
        if (shown) {
            return false;
        }
        shown = true;
        saveShownFlag(prefKey);
        if (listener != null) {
            listener.onShown(this, viaUserInteraction);
        }
        return true;
    }

    private boolean readShownFlag(String key) {
        SharedPreferences prefs = appContext.getSharedPreferences("Tips", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    private void saveShownFlag(String key) {
        SharedPreferences prefs = appContext.getSharedPreferences("Tips", Context.MODE_PRIVATE);
        // apply saves asynchronously, but later reads of the preference see true immediately.
        prefs.edit().putBoolean(key, true).apply();
    }

    public String getText() {
        return text;
    }

    public String getPrefKey() {
        return prefKey;
    }

    public boolean isShown() {
        return shown;
    }

    public interface OnTipShownListener {
        void onShown(DismissibleTip tip, boolean viaUserInteraction);
    }

    /**
     * Stable ids come from instanceId; setTips keeps the given list by reference and redraws every
     * row.
     */
    public static final class TipAdapter extends RecyclerView.Adapter {

        private List<DismissibleTip> tips;

        public TipAdapter() {
            tips = Collections.emptyList();
            setHasStableIds(true);
        }

        @Override
        public TipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            var inflater = LayoutInflater.from(parent.getContext());
            var itemView = inflater.inflate(LayoutIds.tipItem, parent, false);
            var holder = new TipViewHolder(itemView);
            // The holder is captured instead of a position because positions shift; the position
            // is resolved at click time.
            holder.root.setOnClickListener(v -> onItemClicked(holder, v));
            return holder;
        }

        private void onItemClicked(TipViewHolder holder, View v) {
            final int position = holder.getBindingAdapterPosition();
            // -1: the holder is no longer bound to an item
            if (position == -1) {
                return;
            }

            DismissibleTip tip = tips.get(position);
            // Marking changes neither the list nor the adapter; the row stays until setTips is
            // called with a new list.
            tip.markShown(true);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTip((TipViewHolder) holder, position);
        }

        public void bindTip(TipViewHolder holder, int position) {
            DismissibleTip tip = tips.get(position);
            holder.textView.setText(tip.text);
        }

        public void setTips(List<DismissibleTip> tips) {
            this.tips = tips;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return tips.size();
        }

        @Override
        public long getItemId(int position) {
            return tips.get(position).instanceId;
        }
    }

    /**
     * root is the tip's dismiss view, and clicks on it mark the tip as shown.
     */
    private static final class TipViewHolder extends RecyclerView.ViewHolder {

        public final TextView textView;
        public final View root;

        public TipViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(ViewIds.tipText);
            root = itemView.findViewById(ViewIds.tipDismiss);
        }
    }
}
