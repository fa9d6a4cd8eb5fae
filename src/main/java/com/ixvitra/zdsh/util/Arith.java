/*
 * Adds, subtracts and multiplies doubles through BigDecimal built from each value's shortest
 * decimal string, so add(0.1, 0.2) gives 0.3 rather than 0.30000000000000004; the result is turned
 * back into a double.
 */
package com.ixvitra.zdsh.util;

import java.math.BigDecimal;

/**
 * 精确的加减乘运算
 */
public class Arith {

	public static double add(double v1, double v2) {
		return decimal(v1).add(decimal(v2)).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return decimal(v1).subtract(decimal(v2)).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return decimal(v1).multiply(decimal(v2)).doubleValue();
	}

	private static BigDecimal decimal(double v) {
		return new BigDecimal(Double.toString(v));
	}
}
