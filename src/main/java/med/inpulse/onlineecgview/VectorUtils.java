/*
 * Fills int or short arrays with their own indices, so each slot i receives i.
 */
package med.inpulse.onlineecgview;

public class VectorUtils {
	/**
	 * num is the exclusive end index, not a count: iota(v, 2, 5) sets v[2], v[3], v[4] to 2, 3, 4.
	 */
	public static void iota(int[] v, int offset, int num) {
		for (int i = offset; i < num; i++) v[i] = i;		
	}
	
	public static void iota(int[] v) {
		iota(v, 0, v.length);		
	}
	
	public static void iota(short[] v, int offset, int num) {
		// Indices above 32767 wrap to negative values in the short cast.
		for (int i = offset; i < num; i++) v[i] = (short)i;		
	}
	
	public static void iota(short[] v) {
		iota(v, 0, v.length);		
	}

}
