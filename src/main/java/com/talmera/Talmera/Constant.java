/*
 * Shared constant values: a trace flag and two numbers.
 */
package com.talmera.Talmera;

/**
 * 静态常量
 * */
public interface Constant {
	
	final static boolean TRACE = true;

	final static double PI = 3.14159;

	final static double PLANCK_CONSTANT = 6.62606896e-34;
	
}
