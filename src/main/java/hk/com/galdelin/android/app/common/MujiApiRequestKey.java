/*
 * Maps API request key names to constants; valueOfName compares each constant's name exactly and
 * case-sensitively, and returns UNKNOWN when nothing matches, including for a null name.
 */
package hk.com.galdelin.android.app.common;

public enum MujiApiRequestKey {

    UNKNOWN(""),
    AUTH_KEY("authKey");

    private final String name;

    MujiApiRequestKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static MujiApiRequestKey valueOfName(String name) {
        for (MujiApiRequestKey r : MujiApiRequestKey.values()) {
            if (r.getName().equals(name)) {
                return r;
            }
        }

        return UNKNOWN;
    }
}
