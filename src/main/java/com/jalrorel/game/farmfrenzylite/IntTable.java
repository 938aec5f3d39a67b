/*
 * Holds one global table of ints that setData decodes from a count-prefixed little-endian buffer,
 * which var then indexes.
 */
package com.jalrorel.game.farmfrenzylite;

public final class IntTable
{
    private static int[] data;
    
    public static final int var(int num) {
    	return data[num];
    }
    
    public static void setData(byte [] b) {
    	DataBuffer db = new DataBuffer(b);
    	data = db.readIntArray();
    }
}
