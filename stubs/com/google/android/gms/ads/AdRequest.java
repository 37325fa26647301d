/*
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads): the targeting of one ad
 * request.
 */
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.Date;

public class AdRequest {
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;
    /** The error code of a request no ad was found for. */
    public static final int ERROR_CODE_NO_FILL = 3;

    final Bundle extras;
    final int gender;
    final Date birthday;
    final Location location;

    AdRequest(Bundle extras, int gender, Date birthday, Location location) {
        this.extras = extras;
        this.gender = gender;
        this.birthday = birthday;
        this.location = location;
    }

    public static final class Builder {
        private Bundle extras = new Bundle();
        private int gender = GENDER_UNKNOWN;
        private Date birthday;
        private Location location;

        public Builder addNetworkExtras(AdMobExtras networkExtras) {
            extras.putAll(networkExtras.getExtras());
            return this;
        }

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder setBirthday(Date birthday) {
            this.birthday = birthday;
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras, gender, birthday, location);
        }
    }
}
