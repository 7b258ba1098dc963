/*
 * Declares an empty package-private class that holds no fields or methods.
 */
package com.alibaba.cloudgame.mini.game.event;

class GameEventPlaceholder {}
