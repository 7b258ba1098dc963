/*
 * Declares an empty package-private class used as the parameter type of a RemoteDataManager
 * constructor.
 */
package com.alibaba.cloudgame.mini.game.event;

class RemoteDataStub {}
