package navigation;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.List;

/**
 * The back stack of keys, each with a state bundle. Every change is reported to the listener after
 * the stack has changed.
 */
public final class FlowManager {

    public interface Listener {
        void onFlowChanged(Direction direction);
    }

    private final Listener listener;
    private BackStack stack = new BackStack();

    public FlowManager(Listener listener) {
        this.listener = listener;
    }

    public void push(FlowKey key) {
        stack.push(key);
        listener.onFlowChanged(Direction.FORWARD);
    }

    public void pop() {
        stack.pop();
        listener.onFlowChanged(Direction.BACKWARD);
    }

    /** Replaces the top key; on an empty stack it is the first key. */
    public void replace(FlowKey key) {
        if (!stack.isEmpty()) stack.pop();
        stack.push(key);
        listener.onFlowChanged(Direction.FORWARD);
    }

    /** Goes back to key if it is in the stack, otherwise puts it in place of the top key. */
    public void navigateTo(FlowKey key) {
        int above = 0;
        for (BackStack.Entry entry : stack) {
            if (entry.getLocation().equals(key)) {
                if (above == 0) {
                    return;
                }
                for (int i = 0; i < above; i++) {
                    stack.pop();
                }
                listener.onFlowChanged(Direction.BACKWARD);
                return;
            }
            above++;
        }
        replace(key);
    }

    /** Sets the whole stack, bottom first. */
    public void setStack(List keys) {
        stack.clear();
        for (Object key : keys) {
            stack.push((FlowKey) key);
        }
        listener.onFlowChanged(Direction.FORWARD);
    }

    public boolean canPop() {
        return stack.size() > 1;
    }

    public boolean canGoBack() {
        return canPop();
    }

    public void goBack() {
        pop();
    }

    public FlowKey getCurrentScreen() {
        BackStack.Entry top = stack.peek();
        return top == null ? null : top.getLocation();
    }

    /** The state bundle of the top entry; null when the stack is empty. */
    public Bundle getCurrentState() {
        BackStack.Entry top = stack.peek();
        return top == null ? null : top.getState();
    }

    public Parcelable saveState() {
        return stack;
    }

    public void restoreState(Parcelable state, ClassLoader classLoader) {
        stack = (BackStack) state;
    }
}
