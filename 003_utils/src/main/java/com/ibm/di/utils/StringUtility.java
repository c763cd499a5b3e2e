/*
 * Trims strings; compact also removes every space inside the string, e.g. " a b  c " gives "abc".
 */
package com.ibm.di.utils;

public class StringUtility {
	public static String trim(String str) {
		return str.trim();
	}
	public static String compact(String str) {
		String strRet = str.trim();
		String []strSplit = strRet.split(" ");
		strRet = strSplit[0];
		for (int i = 1;i<strSplit.length;i++){
			strRet += strSplit[i];
		}
		return strRet;
	}
	public static void main(String[] args) {
		
	}
}
