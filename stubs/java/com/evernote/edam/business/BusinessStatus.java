/*
 * Stand-in for the Evernote business API's BusinessStatus thrift enum, which this project does not
 * hold. Written from Business.java's calls alone (getValue, findByValue); Business.java names no
 * constant, so one placeholder value stands for a status.
 */
package com.evernote.edam.business;

import org.apache.thrift.TEnum;

public enum BusinessStatus implements TEnum {
    ACTIVE(1);

    private final int value;

    private BusinessStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * The constant with this wire value, or null for an unknown one.
     */
    public static BusinessStatus findByValue(int value) {
        for (BusinessStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }
}
