package com.galmevo.base.entity;

/**
 * A ring sound: its name as shown and its content uri; an empty uri stands for the system default.
 */
public class RingItem {
    public String name;
    public String uri;

    public RingItem(String name, String uri) {
        this.name = name;
        this.uri = uri;
    }
}
