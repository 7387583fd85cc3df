/*
 * Two gender values, male and female, with no other members.
 */
package com.talbeza.netad;

/**
 * 性別です。
 */
public enum Gender {
	MALE,
	FEMALE,
}
