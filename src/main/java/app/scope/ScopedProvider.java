/*
 * Wraps a provider so that its value is computed once and then cached, using double-checked
 * locking against a sentinel. After the first computation the delegate is dropped. checkReentry
 * rejects a recursive call that produced a different value.
 */
package app.scope;

import A4.c_2;

public final class ScopedProvider implements c_2 {
	// Marks a value that has not been computed yet
	private static final Object UNSET = new Object();
	private volatile Object value = UNSET;
	private volatile c_2 delegate;

	private ScopedProvider(final c_2 delegate) {
		this.delegate = delegate;
	}

	public static c_2 of(c_2 provider) {
		Preconditions.checkNotNull(provider);
		// Wrapping is idempotent, so an existing ScopedProvider is returned unchanged.
		if (provider instanceof ScopedProvider) return provider;
		return new ScopedProvider(provider);
	}

	public static Object checkReentry(Object prev, Object next) {
		if (prev == UNSET || prev == next) return next;
		throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
				+ prev + " & " + next + ". This is likely due to a circular dependency.");
	}

	@Override
	public Object get() {
		Object value = this.value;
		if (value == UNSET) {
			synchronized (this) {
				value = this.value;
				if (value == UNSET) {
					value = delegate.get();
					this.value = checkReentry(this.value, value);
					// Releases the delegate once the value is cached.
					delegate = null;
				}
			}
		}
		return value;
	}
}
