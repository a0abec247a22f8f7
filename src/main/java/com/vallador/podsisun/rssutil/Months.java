package com.vallador.podsisun.rssutil;

/**
 * January has ordinal 0. The names are matched exactly as spelled here.
 */
enum Months{
	January, Febuary, March, April, May, June, July, August, September, November, December;
}
