/*
 * Wraps a LayoutInflater so that each view returned by its inflate methods is passed to
 * TypefaceApplier. wrap clones the given inflater into a new context and installs a FactoryWrapper
 * as that clone's factory; the outer object delegates inflation to the clone and keeps the first,
 * unwrapped inflater so cloneInContext rebuilds from it instead of nesting wrappers. The
 * FactoryWrapper resolves each tag through the outer inflater's factories, then factories added
 * via setPrivateFactory, then the activity; setFactory and setFactory2 resync it.
 */
package com.mimevel.font;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v4.view.LayoutInflaterFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import logging.Logger;
import logging.LoggerFactory;

import org.xmlpull.v1.XmlPullParser;

/**
 * A {@link android.view.LayoutInflater LayoutInflater} that delegates to a wrapped inflater and applies
 * typefaces to the inflated views.
 */
public class TypefaceLayoutInflater extends LayoutInflater {

	private static final Logger logger = LoggerFactory.getLogger("TypefaceLayoutInflater");

	public static LayoutInflater wrap(Activity activity, LayoutInflater inflater, Context newContext) {
		logger.trace("wrap(activity={}, inflater={}, context={})", activity, inflater, newContext);
		FactoryWrapper factory = new FactoryWrapper(activity, inflater);
		LayoutInflater inflaterInContext = inflater.cloneInContext(newContext);
		LayoutInflaterCompat.setFactory(inflaterInContext, factory);
		return new TypefaceLayoutInflater(inflater, inflater, inflaterInContext, factory, newContext);
	}

	private static LayoutInflater cloneWrapper(TypefaceLayoutInflater inflater, Context newContext) {
		logger.trace("clone(inflater={}, newContext={})", inflater, newContext);
		FactoryWrapper factory = new FactoryWrapper(inflater);
		// Cloning from baseInflater, never from a wrapper's inner inflater, keeps each wrapper one
		// level deep; the filter is copied separately because setFilter stores it on the inner
		// inflater.
		LayoutInflater inflaterInContext = inflater.baseInflater.cloneInContext(newContext);
		inflaterInContext.setFilter(inflater.getFilter());
		LayoutInflaterCompat.setFactory(inflaterInContext, factory);
		return new TypefaceLayoutInflater(inflater.baseInflater, inflater, inflaterInContext, factory, newContext);
	}

	private final TypefaceLayoutInflater.FactoryWrapper factory;
	private final LayoutInflater baseInflater;
	private final LayoutInflater inflater;

	/**
	 * The superclass constructor copies factories and filter from inflaterToClone; inflater is the
	 * context clone that does the real inflating and whose factory is the FactoryWrapper.
	 */
	private TypefaceLayoutInflater(LayoutInflater baseInflater, LayoutInflater inflaterToClone, LayoutInflater inflater, FactoryWrapper factory,
			Context newContext) {
		super(inflaterToClone, newContext);
		this.baseInflater = baseInflater;
		this.inflater = inflater;
		this.factory = factory;
	}

	@Keep
	public void setPrivateFactory(LayoutInflater.Factory2 factory) {
		// Extra factories go into the wrapper's chain, not the superclass; addFactory drops null
		// and the activity itself, since the activity is already the final fallback.
		this.factory.addFactory(factory);
	}

	@Override
	public LayoutInflater cloneInContext(Context newContext) {
		return TypefaceLayoutInflater.cloneWrapper(this, newContext);
	}

	public void setFactory(LayoutInflater.Factory factory) {
		logger.trace("setFactory(factory={})", factory);

		super.setFactory(factory);
		// The inner inflater keeps the FactoryWrapper as its factory, so the wrapper must re-read
		// what was just set on this outer inflater to consult it during inflation.
		this.factory.syncFactories(this);
	}

	public void setFactory2(LayoutInflater.Factory2 factory) {
		logger.trace("setFactory2(factory={})", factory);

		super.setFactory2(factory);
		this.factory.syncFactories(this);
	}

	public LayoutInflater.Filter getFilter() {
		return inflater.getFilter();
	}

	public void setFilter(LayoutInflater.Filter filter) {
		// inflater is assigned only after the superclass constructor returns, so it is null for
		// any call made during construction.
		if (inflater != null) inflater.setFilter(filter);
	}

	public View inflate(int resource, ViewGroup root) {
		// When root is non-null, inflate attaches the new view and returns root, so
		// TypefaceApplier receives root rather than only the new view.
		return applyTypeface(inflater.inflate(resource, root));
	}

	public View inflate(XmlPullParser parser, ViewGroup root) {
		return applyTypeface(inflater.inflate(parser, root));
	}

	public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
		return applyTypeface(inflater.inflate(resource, root, attachToRoot));
	}

	public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
		return applyTypeface(inflater.inflate(parser, root, attachToRoot));
	}

	private View applyTypeface(View view) {
		TypefaceApplier.applyTo(view);
		return view;
	}

	/**
	 * Sole factory of the inner inflater; a clone gets a new instance that copies the activity and
	 * extra chain.
	 */
	private static final class FactoryWrapper implements LayoutInflaterFactory, LayoutInflater.Factory2 {

		private final Activity activity;
		private LayoutInflater.Factory2 originalFactory2;
		private LayoutInflater.Factory originalFactory;
		private LayoutInflater.Factory2 extraFactory;

		public FactoryWrapper(Activity activity, LayoutInflater inflater) {
			this.activity = activity;
			originalFactory = inflater.getFactory();
			originalFactory2 = inflater.getFactory2();
		}

		public FactoryWrapper(TypefaceLayoutInflater inflater) {
			this(inflater.factory.activity, inflater);
			this.extraFactory = inflater.factory.extraFactory;
		}

		public View onCreateView(String name, Context context, AttributeSet attributeSet) {
			return onCreateView(null, name, context, attributeSet);
		}

		// Tries the inflater's own factories, then the added private factories, then the activity.
		public View onCreateView(View parent, String name, Context context, AttributeSet attributeSet) {
			View view = null;

			if (originalFactory2 != null) {
				view = originalFactory2.onCreateView(parent, name, context, attributeSet);
				if (view != null) return view;
			}

			// Skipped when it is the same object as originalFactory2, as after setFactory2(f)
			// where both getters return f, so f is asked only once; a plain Factory that also
			// implements Factory2 still gets the parent-aware call first.
			if (originalFactory != null && originalFactory != originalFactory2) {
				if (originalFactory instanceof LayoutInflater.Factory2) {
					view = ((LayoutInflater.Factory2) originalFactory).onCreateView(parent, name, context, attributeSet);
					if (view != null) return view;
				}

				view = originalFactory.onCreateView(name, context, attributeSet);
				if (view != null) return view;
			}

			if (extraFactory != null) {
				view = extraFactory.onCreateView(parent, name, context, attributeSet);
				if (view != null) return view;
			}

			// The activity's result is returned even if null, leaving the inflater to create the
			// view itself.
			return activity.onCreateView(parent, name, context, attributeSet);
		}

		public void syncFactories(TypefaceLayoutInflater inflater) {
			originalFactory = inflater.getFactory();
			originalFactory2 = inflater.getFactory2();
		}

		public void addFactory(LayoutInflater.Factory2 factory) {
			if (factory != null && factory != activity) {
				// Later factories are tried first: adding A, then B, then C builds chain(chain(A,
				// B), C), which asks C, then B, then A.
				if (extraFactory == null) extraFactory = factory;
				else extraFactory = chainFactories(extraFactory, factory);
			}
		}

		private LayoutInflater.Factory2 chainFactories(final LayoutInflater.Factory2 first, final LayoutInflater.Factory2 second) {
			return new LayoutInflater.Factory2() {
				public View onCreateView(String name, Context context, AttributeSet attributeSet) {
					// Only the parent-aware method is reached from onCreateView above, so the
					// one-argument form is left unsupported.
					throw new UnsupportedOperationException();
				}

				public View onCreateView(View parent, String name, Context context, AttributeSet attributeSet) {
					View view = second.onCreateView(parent, name, context, attributeSet);
					return view == null ? first.onCreateView(parent, name, context, attributeSet) : view;
				}
			};
		}
	}
}
