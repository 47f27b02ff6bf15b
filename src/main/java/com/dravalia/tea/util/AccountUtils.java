package com.dravalia.tea.util;

/**
 * Input rules of the account screens.
 */
public class AccountUtils {

    /**
     * A mainland mobile number: 11 digits starting with 13-19.
     */
    public static boolean checkPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * A password: 6 to 16 characters, no spaces.
     */
    public static boolean checkPsw(String psw) {
        return psw != null && psw.matches("\\S{6,16}");
    }
}
