/*
 * Stand-in for Google Mobile Ads' PublisherAdRequest (com.google.android.gms.ads.doubleclick): the
 * targeting of one DFP ad request.
 */
package com.google.android.gms.ads.doubleclick;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PublisherAdRequest {
    final Map<String, String> customTargeting;

    PublisherAdRequest(Map<String, String> customTargeting) {
        this.customTargeting = customTargeting;
    }

    public static final class Builder {
        private final Map<String, String> customTargeting = new HashMap<String, String>();
        private final AdRequest.Builder request = new AdRequest.Builder();
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<Class<?>, Bundle>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public Builder setGender(int gender) {
            request.setGender(gender);
            return this;
        }

        public Builder setBirthday(Date birthday) {
            request.setBirthday(birthday);
            return this;
        }

        public Builder setLocation(Location location) {
            request.setLocation(location);
            return this;
        }

        /**
         * Only the custom targeting reaches the request here; gender, birthday, location and
         * network extras are dropped, unlike the real builder, which sends them all.
         */
        public PublisherAdRequest build() {
            return new PublisherAdRequest(customTargeting);
        }
    }
}
