/*
 * Drives a ScreenHost in a Robolectric activity: a pick screen is pushed on top of a list screen,
 * then Back is pressed. The test checks that popping hands the popped presenter's result to the
 * ResultAware screen below, injects the BACKWARD direction into that screen and removes the popped
 * view. It also checks that Back on the last screen is not consumed.
 */
package app.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.inject.BindingBuilder;
import app.inject.Inject;
import navigation.Direction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenHostTest {

    public static class TestActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, so an AppCompat theme is in place when
            // AppCompatActivity sets up its window.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    public static class ListScreen extends ScreenDefinition {
        public ListScreen() {
            super(builder(ListPresenter::new));
        }
    }

    public static class PickScreen extends ScreenDefinition {
        public PickScreen() {
            super(builder(PickPresenter::new));
        }
    }

    static class ListPresenter extends Presenter implements ResultAware {
        @Inject Direction direction;
        FlowResult received;

        @Override
        protected void onBindView(ViewBinder viewBinder, Bundle bundle) {
        }

        @Override
        public void receiveResult(FlowResult result) {
            received = result;
        }
    }

    static class PickPresenter extends Presenter {
        @Override
        protected void onBindView(ViewBinder viewBinder, Bundle bundle) {
            // The result is written while binding, so it is already filled in when Back pops this
            // screen.
            getResult().putString("picked", "b");
        }
    }

    @Test
    public void backPopsAndHandsTheResultToTheScreenBelow() {
        AppCompatActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        ScreenHost host = new ScreenHost(activity, container, new BindingBuilder(activity), new PresenterHost() { }) {
            @Override
            protected View createView(ScreenDefinition location) {
                return new FrameLayout(activity);
            }
        };
        host.setScreens(List.of(new ListScreen()));
        host.getHost().push(new PickScreen());

        assertTrue(host.onBackPressed());
        Presenter shown = (Presenter) host.getRootHost().getAttachedPresenters().iterator().next();
        ListPresenter list = (ListPresenter) shown;
        assertEquals("b", list.received.getData().getString("picked"));
        assertEquals(Direction.BACKWARD, list.direction);
        // After the pop, only the list screen's view is left in the container.
        assertEquals(1, container.getChildCount());
        // With only the root screen left, Back is not handled and would fall through to the
        // activity.
        assertFalse(host.onBackPressed());
    }
}
