/*
 * Orders Google sign-in Scope objects by the natural String order of their scope URIs, through the
 * one shared instance.
 */
package app.signin;

import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeNameComparator implements Comparator<Scope> {

	public static final ScopeNameComparator INSTANCE = new ScopeNameComparator();

	private ScopeNameComparator() {
		super();
	}

	@Override
	public final int compare(final Scope s0, final Scope s1) {
		// reads a static field, so GoogleSignInAccount gets initialized
		Parcelable.Creator<GoogleSignInAccount> creator = GoogleSignInAccount.CREATOR;
		// This is a plain lexicographic String comparison, so "a/b" sorts before "a/c"; a null
		// Scope argument throws NullPointerException.
		return s0.getScopeUri().compareTo(s1.getScopeUri());
	}

}
