/*
 * Stand-in for the Evernote business API's BusinessBillingType thrift enum, which this project does not
 * hold. Written from Business.java's calls alone (getValue, findByValue); Business.java names no
 * constant, so one placeholder value stands for a billing type.
 */
package com.evernote.edam.business;

import org.apache.thrift.TEnum;

public enum BusinessBillingType implements TEnum {
    INVOICE(1);

    private final int value;

    private BusinessBillingType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * The constant with this wire value, or null for an unknown one.
     */
    public static BusinessBillingType findByValue(int value) {
        for (BusinessBillingType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
