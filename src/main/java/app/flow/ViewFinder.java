package app.flow;

import android.view.View;

import java.util.function.Function;

/**
 * Function that looks up a view by id under the held root view.
 */
public final class ViewFinder implements Function<Integer, View> {

    public final View view;

    public ViewFinder(View view) { this.view = view; }

    @Override
    public final View apply(Integer integer) {
        return view.findViewById(integer);
    }

}
