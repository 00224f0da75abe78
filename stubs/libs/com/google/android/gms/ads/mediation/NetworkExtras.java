// Stand-in for Google Mobile Ads' NetworkExtras: extra values an ad request carries for a network.
package com.google.android.gms.ads.mediation;

public interface NetworkExtras {
}
