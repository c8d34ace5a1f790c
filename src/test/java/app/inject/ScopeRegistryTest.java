/*
 * Tests field injection by ScopeRegistry. @Inject fields, inherited ones included, are filled from
 * a BindingBuilder by type, or by name with @Named. A required field with no binding fails.
 */
package app.inject;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScopeRegistryTest {

    interface Listener {
    }

    static class Handler implements Listener {
    }

    static class Base {
        @Inject CharSequence text;
    }

    static class Owner extends Base {
        @Inject @Named("handler") Listener listener;
        /**
         * The "handler" binding is not an Integer, so this optional field is left null instead of
         * failing the injection.
         */
        @Inject @Named("handler") @OptionalDependency Integer notAnInteger;
    }

    static class Needy {
        @Inject Thread missing;
    }

    private final BindingBuilder bindings = new BindingBuilder(RuntimeEnvironment.getApplication());

    @Test
    public void fieldsAreFilledByTypeAndByNameWithAssignability() {
        Handler handler = new Handler();
        // The handler is bound under the declared type Object, yet it fills the Listener field,
        // because the named lookup accepts a value assignable to the field.
        bindings.bind("handler", Object.class, handler);
        bindings.bind("text");
        Owner owner = new Owner();

        ScopeRegistry.inject(owner, new BindingBuilder(bindings.getScope()));

        assertSame("text", owner.text);
        assertSame(handler, owner.listener);
        assertNull(owner.notAnInteger);
    }

    @Test(expected = IllegalStateException.class)
    public void aMissingDependencyFails() {
        ScopeRegistry.inject(new Needy(), bindings);
    }
}
