package tools.math;

import java.util.Arrays;

/**
 * A permutation of 0..n-1: position i holds get(i).
 */
public class Permutation {
	private int[] perm;

	/** The identity permutation of n elements. */
	public Permutation(int n) {
		perm = new int[n];
		for (int i = 0; i < n; i++) perm[i] = i;
	}

	public Permutation(int[] perm) {
		// The array is copied, so the caller's array and this permutation stay apart.
		this.perm = perm.clone();
	}

	public int get(int i) {
		return perm[i];
	}

	public int size() {
		return perm.length;
	}

	/** Swaps the entries at positions i and j. */
	public void swap(int i, int j) {
		// After a swap the entries are still a permutation of 0..n-1.
		int t = perm[i];
		perm[i] = perm[j];
		perm[j] = t;
	}

	@Override
	public String toString() {
		return Arrays.toString(perm);
	}
}
