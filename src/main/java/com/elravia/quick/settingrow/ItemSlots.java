/*
 * Holds up to eleven RowHost references in named slots, each with a plain getter and setter and no
 * other logic; a slot reads null until its setter is called.
 */
package com.elravia.quick.settingrow;

public final class ItemSlots {
    /**
     * Slots are independent. Nothing checks order, duplicates or null, so one host may sit in
     * several slots, and a slot is cleared by setting it to null.
     */
    private RowHost first;
    private RowHost second;
    private RowHost third;
    private RowHost fourth;
    private RowHost fifth;
    private RowHost sixth;
    private RowHost seventh;
    private RowHost eighth;
    private RowHost ninth;
    private RowHost tenth;
    private RowHost eleventh;

    public final RowHost getFirst() {
        return first;
    }

    public final void setFirst(RowHost host) {
        first = host;
    }

    /**
     * The eleventh slot's accessors sit between the first and second; their place in the class
     * does not matter to callers.
     */
    public final RowHost getEleventh() {
        return eleventh;
    }

    public final void setEleventh(RowHost host) {
        eleventh = host;
    }

    public final RowHost getSecond() {
        return second;
    }

    public final void setSecond(RowHost host) {
        second = host;
    }

    public final RowHost getThird() {
        return third;
    }

    public final void setThird(RowHost host) {
        third = host;
    }

    public final RowHost getFourth() {
        return fourth;
    }

    public final void setFourth(RowHost host) {
        fourth = host;
    }

    public final RowHost getFifth() {
        return fifth;
    }

    public final void setFifth(RowHost host) {
        fifth = host;
    }

    public final RowHost getSixth() {
        return sixth;
    }

    public final void setSixth(RowHost host) {
        sixth = host;
    }

    public final RowHost getSeventh() {
        return seventh;
    }

    public final void setSeventh(RowHost host) {
        seventh = host;
    }

    public final RowHost getEighth() {
        return eighth;
    }

    public final void setEighth(RowHost host) {
        eighth = host;
    }

    public final RowHost getNinth() {
        return ninth;
    }

    public final void setNinth(RowHost host) {
        ninth = host;
    }

    public final RowHost getTenth() {
        return tenth;
    }

    public final void setTenth(RowHost host) {
        tenth = host;
    }
}
