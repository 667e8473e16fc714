/*
 * Immutable event that carries a single int type, set at construction.
 */
package com.valmeto.gddaohang.event;

public class AddSelfLogoEvent {
    public final int type;

    public AddSelfLogoEvent(int type) {
        this.type = type;
    }
}
