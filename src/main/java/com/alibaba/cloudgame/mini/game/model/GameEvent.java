/*
 * Holds one game event as a public, mutable numeric type, a code string and a message string.
 */
package com.alibaba.cloudgame.mini.game.model;

public class GameEvent {
    public int type;
    public String code;
    public String message;

    public GameEvent(int type, String code, String message) {
        this.type = type;
        this.code = code;
        this.message = message;
    }
}
