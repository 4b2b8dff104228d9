/*
 * Holds one blog video entry: its text, video link, layout index choosing the list row, and view
 * and like counts.
 */
package com.veltavex.salk.appBlog;

import java.math.BigInteger;

public class ArrBlogList {

    String title = "";
    String desc = "Nature's 5";
    String autherName = "";
    String authImageName = "";
    String videoLink = "";
    int listLayoutIndex = 0;
    boolean isPlayVideo = false;
    BigInteger totalViews = BigInteger.ZERO;
    BigInteger totalLikes = BigInteger.ZERO;
}
