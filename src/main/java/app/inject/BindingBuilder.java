package app.inject;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Dependencies holding given objects. Without a name an object is found by any type its bound class
 * is assignable to; with a name, by that name and any type the object is an instance of.
 */
public class BindingBuilder extends Dependencies {
    private final List<Object[]> bindings = new ArrayList<>();

    public BindingBuilder(Context context) {
        super(context);
    }

    public BindingBuilder(Dependencies parent) {
        super(parent);
    }

    public void bind(Object value) {
        bind(null, value.getClass(), value);
    }

    public void bindTyped(Class type, Object value) {
        bind(null, type, value);
    }

    public void bindNamed(String name, Object value) {
        bind(name, value.getClass(), value);
    }

    public void bind(String name, Class type, Object value) {
        bindings.add(new Object[] {name, type, value});
    }

    @Override
    protected Object lookup(Dependencies origin, Object owner, String name, Class type) {
        for (Object[] b : bindings) {
            if (name == null ? b[0] == null && type.isAssignableFrom((Class) b[1])
                    : name.equals(b[0]) && type.isInstance(b[2])) {
                return b[2];
            }
        }
        return null;
    }
}
