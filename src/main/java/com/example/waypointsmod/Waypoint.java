/*
 * Holds one waypoint as a mutable object: id, position and dimension are fixed once built, while
 * name, colour and the hidden flag change through setters that share their getter's name. The
 * constructor without an id draws a random UUID and delegates to the one that takes an id.
 * distanceTo gives the Euclidean distance from the stored position.
 */
package com.example.waypointsmod;

import java.util.UUID;

/**
 * One named, coloured waypoint: its position and dimension are fixed, while name, colour and the
 * hidden flag can be edited in place.
 */
public final class Waypoint {
    private final UUID id;
    private String name;
    /** ARGB. */
    private int color;
    private final double x;
    private final double y;
    private final double z;
    private final String dimension;
    private boolean hidden;

    /**
     * Draws a fresh random UUID, so two waypoints built from identical values still differ by id.
     */
    public Waypoint(String name, int color, double x, double y, double z, String dimension, boolean hidden) {
        this(UUID.randomUUID(), name, color, x, y, z, dimension, hidden);
    }

    /**
     * Stores each argument as given with no checks, so a null id, name or dimension is kept as is.
     */
    public Waypoint(UUID id, String name, int color, double x, double y, double z, String dimension, boolean hidden) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.x = x;
        this.y = y;
        this.z = z;
        this.dimension = dimension;
        this.hidden = hidden;
    }

    public UUID id() {
        return id;
    }

    public String name() {
        return name;
    }

    /**
     * Setters take the getter's name plus an argument; id, position and dimension have no setter.
     */
    public void name(String name) {
        this.name = name;
    }

    public int color() {
        return color;
    }

    public void color(int color) {
        this.color = color;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    public String dimension() {
        return dimension;
    }

    public boolean hidden() {
        return hidden;
    }

    public void hidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** Straight-line distance from this waypoint to the given point. */
    public double distanceTo(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        // Euclidean distance, e.g. from (0,0,0) to (3,4,0): sqrt(9 + 16 + 0) = 5.
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
