/*
 * Stack of at most 256 int counters. push zeroes a new slot and returns its address; callers then
 * use that address with valueAt and increment until pop.
 */
package com.nd.cloudatlas.vtrack.util;

/**
 * 经典栈实现
 *
 */
public class IntStack {
    private final  int[] values = new int[256];
    private int size = 0;

    public boolean isFull() {
        return values.length == size;
    }

    // 注：push时将存入的值置为0
    public int push() {
        int insert = size;
        size ++;
        values[insert] = 0;
        return insert;
    }

    public int valueAt(int address) {
        return values[address];
    }

    public void increment(int address) {
        values[address] ++;
    }

    public void pop() {
        // Popping an empty stack throws.
        if (-- size < 0) {
            throw new ArrayIndexOutOfBoundsException(size);
        }
    }
}
