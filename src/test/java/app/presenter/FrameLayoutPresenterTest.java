/*
 * Checks that a frame-layout presenter hosting a pushed detail screen injects itself into that
 * detail and passes requests down to it. Master hands back a FrameLayout the test built beforehand
 * and pushes a DetailScreen once its view is created. The test runs create and then attach inside
 * a Robolectric activity. Only after both calls does it read the one attached presenter and
 * inspect the frame and the location stack.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.widget.FrameLayout;

import app.flow.Presenter;
import app.flow.ScreenDefinition;
import app.flow.ScreenHostTest;
import app.flow.ViewBinder;
import app.inject.BindingBuilder;
import app.inject.Inject;
import app.inject.Named;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameLayoutPresenterTest {

    /**
     * Screen whose presenter is a Detail, inflated from a stock platform list-item layout.
     */
    public static class DetailScreen extends ScreenDefinition {
        public DetailScreen() {
            super(builder(Detail::new).withLayoutId(android.R.layout.simple_list_item_1));
        }
    }

    static class Detail extends Presenter {
        /**
         * Filled by injection under the master's binding name; the test asserts this is the very
         * Master that created the detail.
         */
        @Inject @Named("md:masterPresenter") Master master;

        @Override
        protected void onBindView(ViewBinder viewBinder, Bundle bundle) {
        }

        @Override
        protected Object onCustomEvent(Object event) {
            // Echoes the event, so the test can tell that the master's dispatchRequest reached
            // this presenter and returned its answer.
            return "detail got " + event;
        }
    }

    static class Master extends FrameLayoutPresenter {
        FrameLayout frame;

        @Override
        protected FrameLayout createContentView(ViewBinder binder) {
            // Returns the frame the test assigned before create, so the test can count the
            // children placed in it.
            return frame;
        }

        @Override
        protected void onViewCreated(ViewBinder binder, Bundle savedState) {
            // Pushing here puts the detail on the master's location stack once the view exists;
            // its view ends up as the frame's single child.
            locations.push(new DetailScreen());
        }
    }

    public static class MasterScreen extends ScreenDefinition {
        public MasterScreen() {
            super(builder(Master::new));
        }
    }

    @Test
    public void theTopDetailFindsItsMasterAndGetsItsRequests() {
        ScreenHostTest.TestActivity activity = Robolectric.buildActivity(ScreenHostTest.TestActivity.class).setup().get();
        Master master = new Master();
        master.frame = new FrameLayout(activity);
        // An empty PresenterHost and a fresh BindingBuilder over the activity are all create needs
        // here.
        master.create(activity, new MasterScreen(), new app.flow.PresenterHost() { }, new BindingBuilder(activity), new Bundle());
        master.attach(master.frame, new Bundle());

        Detail detail = (Detail) master.getAttachedPresenters().iterator().next();
        assertSame(master, detail.master);
        // dispatchRequest("BACK") yields the detail's onCustomEvent result, "detail got BACK".
        assertEquals("detail got BACK", master.dispatchRequest("BACK"));
        assertEquals(1, master.frame.getChildCount());
        assertEquals(new DetailScreen(), master.locations.getCurrentScreen());
    }
}
