/*
 * Normalizes and formats phone numbers using libphonenumber and the calling code saved in
 * MySharedPreferences. getProperMobileNum is the combined path: it drops a leading 0 and reduces
 * the number to national form through getPhoneNumberWithoutCountry. It then prefixes the given
 * calling code and hands the result to getProperNumber, which strips formatting characters and
 * adds the stored code when no leading plus is present. The display helpers parse with "IN" as the
 * fallback region for numbers without a plus, and return their input unchanged when parsing fails.
 */
package com.veltavex.salk.util;

import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.veltavex.salk.preferences.MySharedPreferences;

public class MakeProperNumber {
    public MakeProperNumber() {
    }

    /**
     * Drops spaces, parentheses, hyphens, apostrophes and every non-ASCII character, and results
     * shorter than 4 characters become "". A number that began with "+" is kept with its plus;
     * otherwise the stored calling code goes in front. Example: "(12) 345-678" becomes that code
     * followed by "12345678".
     */
    public static String getProperNumber(String phone, MySharedPreferences mySharedPreferences) {
        phone = phone.replaceAll(" ", "");
        phone = phone.replaceAll("\\(", "");
        phone = phone.replaceAll("\\)", "");
        phone = phone.replaceAll("-", "");
        phone = phone.replaceAll("'", "");
        phone = phone.trim();
        boolean isHasPlusAtStart = false;
        if(phone.startsWith("+")){
            isHasPlusAtStart = true;
        }

        phone = phone.replaceAll("[^\\x00-\\x7F]", "").trim();

        String phoneNum = "";
        if(phone.length() < 4){
            phoneNum = "";
        } else {
            if(isHasPlusAtStart){
                if(!phone.startsWith("+")){
                    phone = "+"+phone;
                }
                phoneNum = phone;
            }else{
                phoneNum = mySharedPreferences.getMobileCountryCodeNumber()+phone;
            }
        }

        return phoneNum;
    }

    public static String showPhoneNumber(String phone){
        try{
            // Get an instance of PhoneNumberUtil.
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // PhoneNumber object is built.
            Phonenumber.PhoneNumber phoneNumberObj = phoneUtil.parse(phone, "IN");
            // The result is "+<country code> <national form>", with a leading trunk 0 of the
            // national form removed.
            String country_code = "+" + Integer.toString(phoneNumberObj.getCountryCode());

            String countrySpecific = phoneUtil.format(phoneNumberObj, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            if(countrySpecific.startsWith("0")){
                countrySpecific = countrySpecific.substring(1);
            }
            phone = country_code + " "+countrySpecific;
        }catch (Exception e){

        }
        return phone;
    }

    public static String getPhoneNumberCountry(String phone){
        // This value is returned unchanged when parsing fails.
        String country = "+91";
        try{
            // Get an instance of PhoneNumberUtil.
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // PhoneNumber object is built.
            Phonenumber.PhoneNumber phoneNumberObj = phoneUtil.parse(phone, "IN");


            String countrySpecific = phoneUtil.format(phoneNumberObj, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            if(countrySpecific.startsWith("0")){
                countrySpecific = countrySpecific.substring(1);
            }
            country = "+" + Integer.toString(phoneNumberObj.getCountryCode());

        }catch (Exception e){

        }
        return country;
    }

    /**
     * The national format can contain spaces or hyphens, and getProperMobileNum relies on
     * getProperNumber to strip them afterwards.
     */
    public static String getPhoneNumberWithoutCountry(String phone,String region){
        try{
            // Get an instance of PhoneNumberUtil.
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // PhoneNumber object is built.
            Phonenumber.PhoneNumber phoneNumberObj = phoneUtil.parse(phone, region);
            String countrySpecific = phoneUtil.format(phoneNumberObj, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            if(countrySpecific.startsWith("0")){
                countrySpecific = countrySpecific.substring(1);
            }
            phone = countrySpecific;
        }catch (Exception e){

        }
        return phone;
    }

    public static String getProperMobileNum(Context context, String countryCallingCode,String mobileNumber){

        mobileNumber = mobileNumber.trim();
        if(mobileNumber.startsWith("0")){
            mobileNumber = mobileNumber.substring(1);
        }

        MySharedPreferences settings = new MySharedPreferences(context);
        // libphonenumber region codes are upper-case, hence the conversion of the stored code.
        String region = settings.getMobileCountryCode().toUpperCase();
        mobileNumber = getPhoneNumberWithoutCountry(mobileNumber, region);


        // If countryCallingCode starts with "+", getProperNumber keeps the number as built;
        // otherwise the stored code is put in front as well.
        String strMobile = getProperNumber(countryCallingCode+mobileNumber, settings);
        return strMobile;
    }
}
