/*
 * Declares one method, getLetters, through which implementing classes supply a String.
 */
package com.dravalia.tea.bean;

public interface ToLetter  {

    String getLetters();

}
