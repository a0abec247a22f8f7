/*
 * Twelve calendar months in order, so ordinal() runs from 0 to 11.
 */
package com.vallador.podsisun.rssutil;

enum Months{
	January, February, March, April, May, June, July, August, September, October, November, December;
}
