// Stand-in for Google Mobile Ads' AdRequest: keeps the network extras it was built with.
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.NetworkExtras;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
    private final List<NetworkExtras> networkExtras;

    private AdRequest(List<NetworkExtras> networkExtras) {
        this.networkExtras = networkExtras;
    }

    /**
     * Unlike the library class, toString here lists the network extras; the ad test parses them.
     */
    @Override
    public String toString() {
        return "AdRequest" + networkExtras;
    }

    public static final class Builder {
        private final List<NetworkExtras> networkExtras = new ArrayList<NetworkExtras>();

        public Builder addNetworkExtras(NetworkExtras extras) {
            networkExtras.add(extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<NetworkExtras>(networkExtras));
        }
    }
}
