/*
 * Holds six public static int arrays of attribute ids, one array per styleable group, with a
 * public constructor that does nothing. Across the six arrays, in declaration order, the values
 * run on consecutively with no gaps or repeats, so adding an id to one group shifts none of the
 * others.
 */
package com.vellavik.kzsecprotect;

// Styleable attribute id arrays
public final class ResourceIds {
	public ResourceIds() {

	}

	/**
	 * Each array's length is the number of attributes in its group: 3, 5, 10, 6, 10 and 7 in
	 * declaration order.
	 */
	public static final int[] styleIdsA = { 2130771968, 2130771969,
			2130771970 };
	public static final int[] NinePointLineView = { 2130771971, 2130771972,
			2130771973, 2130771974, 2130771975 };
	public static final int[] styleIdsC = { 2130771976, 2130771977,
			2130771978, 2130771979, 2130771980, 2130771981,
			2130771982, 2130771983, 2130771984, 2130771985 };
	public static final int[] styleIdsD = { 2130771986, 2130771987,
			2130771988, 2130771989, 2130771990, 2130771991 };

	public static final int[] styleIdsE = { 2130771992, 2130771993,
			2130771994, 2130771995, 2130771996, 2130771997,
			2130771998, 2130771999, 2130772000, 2130772001 };
	public static final int[] styleIdsF = { 2130772002, 2130772003,
			2130772004, 2130772005, 2130772006, 2130772007, 2130772008 };
}
