// Part of the small working replacement for the app's server (see SaumoServer): one account as the
// server keeps it in memory.
package server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class User {
    final int id;
    final String email;
    /** Null for a Facebook account. */
    String password;
    String image = "";
    boolean male;
    /** Seconds, null when unknown. */
    Long birthdate;
    /** Null until a position is known. */
    Double latitude;
    Double longitude;
    String mobile = "";
    String indicatifMobile = "";
    boolean mobileVerified;
    String mobileCode;
    boolean mailConfirmed;
    String verificationToken;
    boolean viewMale;
    boolean viewFemale;
    boolean viewContacts;
    boolean exposeMale;
    boolean exposeFemale;
    boolean exposeContacts;
    boolean adminActivated;
    Integer tagPrimary;
    final List<Integer> tagsSecondary = new ArrayList<>();
    /** The ids of the users this one blocked. */
    final Set<Integer> blocked = new LinkedHashSet<>();
    String nom;
    String prenom;
    String socialId;

    User(int id, String email) {
        this.id = id;
        this.email = email;
    }

    boolean hasPosition() {
        return latitude != null && longitude != null;
    }
}
