// Stand-in for the ads SDK's AdRequest (stubs/, not the real service): holds no targeting and
// reaches no server.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int GENDER_FEMALE = 2;

    public static class Builder {

        /**
         * Ignores the gender, which the SDK builder keeps in the request.
         */
        public Builder setGender(int gender) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
