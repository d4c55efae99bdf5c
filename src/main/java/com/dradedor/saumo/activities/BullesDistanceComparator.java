/*
 * Orders listings by ascending distance, so a sort puts the nearest one first.
 */
package com.dradedor.saumo.activities;

import com.dradedor.saumo.model.Listing;

import java.util.Comparator;

class BullesDistanceComparator implements Comparator<Listing> {
	final LoadBullesTask loader;

	BullesDistanceComparator(LoadBullesTask loadBullesTask) {
		this.loader = loadBullesTask;

	}

	@Override
	public int compare(Listing lhs, Listing rhs) {
		double d1 = lhs.getDistance();
		double d2 = rhs.getDistance();

		// Explicit comparisons keep fractional distances: 1.2 against 3.5 gives -1. A NaN distance
		// matches neither test and counts as equal.
		if(d1 < d2) return -1;
		else if(d1 > d2) return 1;
		return 0;
	}
}
