package com.data;

import org.jivesoftware.smack.roster.Roster;

/**
 * The logged-in XMPP account: its user and its roster.
 */
public class AccountInfo {

    private User user;
    private Roster roster;

    /** Null until a user is set. */
    public String getUsername() {
        return user == null ? null : user.getUsername();
    }

    /** Null until a user is set. */
    public String getPassword() {
        return user == null ? null : user.getPassword();
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Roster getRoster() {
        return roster;
    }

    public void setRoster(Roster roster) {
        this.roster = roster;
    }
}
