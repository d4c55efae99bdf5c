/*
 * Two directions, incoming and outgoing, each tied to a fixed integer code, 0 and 1.
 */
package com.dradedor.saumo.model;

public enum Direction {
    DIRECTION_INCOMING(0), DIRECTION_OUTGOING(1);

    private int code = 0;

    Direction(int n) {
        code = n;
    }

    public int getCode() {
        return code;
    }
}
