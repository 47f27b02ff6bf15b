/*
 * Event holding one nickname string, stored exactly as passed in.
 */
package com.dravalia.tea.event;

public class OnNicknameChangeEvent {

    public String nickname;

    public OnNicknameChangeEvent(String nickname) {
        this.nickname = nickname;

    }
}
