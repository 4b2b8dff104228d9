/*
 * Static helpers for building initials from a name, keeping only ASCII letters in a string, and
 * converting dp to pixels. DateTimeCasting uses the letter filter to clean AM/PM markers before
 * comparing them.
 */
package com.veltavex.salk.util;

import android.content.Context;

public class Util {
    
    public Util() {
        
    }
    
    /**
     * Takes the first character of up to three space-separated words. A word starting with a digit
     * contributes its first two characters instead, or the whole word if it has two characters or
     * fewer. Example: "ab 42x cd ef" gives "A42C". An empty word, as from a double space, makes
     * substring throw and ends with what was built so far.
     */
    public static String getIntialLetter(String strName) {
        
        StringBuilder sb = new StringBuilder();
        try {
            String[] strNames = strName.split(" ");
            for (int i = 0; i < strNames.length; i++) {
                String strInitial = strNames[i].substring(0, 1);
                try {
                    Integer.parseInt(strInitial);
                    try {
                        if (strNames[i].length() > 2) {
                            strInitial = strNames[i].substring(0, 2);
                        } else {
                            strInitial = strNames[i];
                        }
                    } catch (Exception e2) {
                        strInitial = strNames[i];
                    }
                } catch (Exception e) {
                    
                }
                
                sb.append(strInitial);
                if (i >= 2) {
                    break;
                }
                
            }
            
        } catch (Exception e) {
            
        }
        
        return sb.toString().toUpperCase();
    }
    
    public static String removeUnwantedSymbols(String data) {
        String removedData = "";
        char ch;
        
        for (int i = 0; i < data.length(); i++) {
            
            ch = data.charAt(i);
            // Keeps only ASCII A to Z and a to z, so "p.m." becomes "pm"; digits, punctuation and
            // non-ASCII letters are dropped.
            if (ch >= 65 && ch <= 90) {
                removedData += ch;
                continue;
            } else if (ch >= 97 && ch <= 122) {
                removedData += ch;
            }
        }
        return removedData;
    }
    
    public static int dpToPx(int dp, Context context) {
        // Uses the screen's physical vertical dpi rather than its density bucket; for example, a
        // ydpi of 320 turns 10 dp into 20 px.
        return Math.round(dp * (context.getResources().getDisplayMetrics().ydpi / 160.0F));
    }
    
    public static int dpToPx(double dp, Context context) {
        return (int) Math.round(dp * (context.getResources().getDisplayMetrics().ydpi / 160.0F));
    }
}
