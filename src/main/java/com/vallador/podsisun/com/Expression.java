/*
 * Plain data holder for one expression and its meaning, keyed by IDs.
 */
package com.vallador.podsisun.com;

public class Expression {
	public int expId;
	public int epId;
	public String exp;
	public String mean;
	public int _id;
}
