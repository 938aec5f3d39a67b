package com.jalrorel.game.farmfrenzylite.farm;

import com.jalrorel.game.farmfrenzylite.DataBuffer;

/**
 * One player of the profile list. ID is fixed when the profile is made and names its save file,
 * so renaming keeps the progress; time is the play time in milliseconds.
 */
public class profile {
    /**
     * Shared by all profiles made in this run; only the two-argument constructor moves it forward.
     */
    private static long lastID;

    public String name;
    public byte sex;
    public String ID;
    public long time;

    /**
     * The ID comes from the clock, one step past the last one given out, so two profiles made in
     * the same millisecond still get different IDs.
     */
    public profile(String name, int sex) {
        this.name = name;
        this.sex = (byte) sex;
        long id = System.currentTimeMillis();
        if(id<=lastID) id = lastID+1;
        lastID = id;
        // Example: lastID 5000 and a clock reading of 4999 give id 5001 and ID "p5001".
        ID = "p"+id;
    }

    /**
     * Reads what info() wrote. Data cut short throws, so loadProfile falls back to a new list.
     */
    public profile(byte[] data) {
        DataBuffer db = new DataBuffer(data);
        // Same order as info() writes; changing one without the other shifts every later field.
        name = db.readString();
        sex = db.readByte();
        ID = db.readString();
        time = db.readLong();
    }

    /**
     * Name, sex, ID and time: at most 40 bytes for an 8-letter name, so ten of them fit the
     * profile list.
     */
    public byte[] info() {
        DataBuffer db = new DataBuffer(64);
        db.write(name);
        db.write(sex);
        db.write(ID);
        db.write(time);
        return db.getData();
    }
}
