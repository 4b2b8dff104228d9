package com.salk.pushnotification4_2.hashAlgo;

import com.veltavex.salk.util.encryptionAlgo.SHA1Algo;

/**
 * The XMPP password of a user, derived from the mobile number, so that the account registration
 * and every later login compute the same one.
 */
public class XMPPPasswordAlgo {

    /** SHA-1 hex of the mobile number. */
    public String getXMPPUserPassword(String userName) {
        return SHA1Algo.SHA1(userName);
    }
}
