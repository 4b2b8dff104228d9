package com.veltavex.salk.preferences;

/**
 * The app's server settings. They point at the stand-ins on this machine (see README);
 * the start and the tests set the port they started the backend stand-in on.
 */
public class natures_ProjConstants {

    /*===***API bases: base + getString(R.string.Url...)***===*/
    public static String Serveradd = "http://127.0.0.1:8089/api/";
    public static String ServeraddCI = "http://127.0.0.1:8089/ci/";

    /*===***Image and file bases***===*/
    public static String ServerFitnessChatAttach = "http://127.0.0.1:8089/files/attach/";
    public static String ServerFitnessPromocodeImg = "http://127.0.0.1:8089/files/promocode/";
    public static String ServerFitnessProfileImg = "http://127.0.0.1:8089/files/profile/";
    public static String ServerDataVault = "http://127.0.0.1:8089/files/vault";
    public static String ServeraddExpertImg = "http://127.0.0.1:8089/files/expert/";
    public static String ServerCountryFlagImage = "http://127.0.0.1:8089/files/flag/";
    public static String ServerFitbitApi = "http://127.0.0.1:8089/fitbit/";
    /** The YouTube Data API's root (its requests go to youtube/v3/ under it). */
    public static String ServerYouTubeApi = "http://127.0.0.1:8089/";

    /*===***Basic auth of every JSON request***===*/
    public static String userName = "salkapp";
    public static String password = "salkpass";

    /*===***XMPP***===*/
    public static String serverXmppName = "localhost";
    public static int serverXmppPort = 5222;
    public static String xmppResourseName = "salk";

    public static boolean isDebugMode = false;

    /** Document wallet quota in KB. */
    public static int DocWaletTotalSize = 10240;
}
