/*
 * Runnable that, when run, builds an xq from the stored context and ad unit id and calls its d
 * with adRequest.a() and the stored callback l. An IllegalStateException thrown there is caught
 * and passed, together with the tag "RewardedAd.load", to Uo.c(context).a.
 */
package g3;

import L2.g_2;

import android.content.Context;

import com.google.android.gms.internal.ads.Uo;
import com.google.android.gms.internal.ads.xq;

public final class e_2 implements Runnable {
    public final Context i;
    public final String j;
    public final g_2 k;
    public final d_2 l;

    public e_2(Context context, String adUnitId, g_2 request, d_2 callback) {
        this.i = context;
        this.j = adUnitId;
        this.k = request;
        this.l = callback;
    }

    @Override
    public final void run() {
        Context context = this.i;
        String adUnitId = this.j;
        g_2 adRequest = this.k;
        try {
            new xq(context, adUnitId).d(adRequest.a(), l);
        } catch (IllegalStateException e) {
            Uo.c(context).a(e, "RewardedAd.load");
        }
    }
}
