package com.dravalia.tea;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravalia.tea.util.AccountUtils;

import org.junit.Test;

public class AccountUtilsTest {

    @Test
    public void phoneIsElevenDigitMobile() {
        assertTrue(AccountUtils.checkPhone("13912345678"));
        assertFalse(AccountUtils.checkPhone("1391234567"));
        assertFalse(AccountUtils.checkPhone("23912345678"));
        assertFalse(AccountUtils.checkPhone("1391234567a"));
    }

    @Test
    public void passwordIsSixToSixteenChars() {
        assertTrue(AccountUtils.checkPsw("abc123"));
        assertTrue(AccountUtils.checkPsw("abcdefgh12345678"));
        assertFalse(AccountUtils.checkPsw("abc12"));
        assertFalse(AccountUtils.checkPsw("abcdefgh123456789"));
        assertFalse(AccountUtils.checkPsw("abc 123"));
    }
}
