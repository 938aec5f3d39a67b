/*
 * Loads a text resource of name:value lines into a table and serves lookups with fallbacks. init
 * reads lines through readLine, which handles either modified-UTF strings or raw bytes ending in a
 * carriage return, keeps only lines holding the delimiter, and stops at the first null line.
 * getProperty returns the key itself or a default when no usable value exists, and SplitValue
 * breaks a value into parts.
 */
package com.jalrorel.game.farmfrenzylite.UI;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

public class StringManager {
    public Hashtable<String, String> items = new Hashtable<>();
    public static final char DELIMITER = ':';
    
    public StringManager(String filename, boolean isUTF) throws IOException {
        init(filename, isUTF);
    }

    public static final String readLine(DataInputStream inputStream, boolean isUTF) throws IOException {
        String Str;
        if (isUTF) {
            Str = inputStream.readUTF();
        } else {
            // Bytes map one-to-one to chars 0–255; a '\r' ends the line, and the next byte, such
            // as a '\n', is read and dropped.
            StringBuffer buf = new StringBuffer();
            try {
                while (true) {
                    byte b = inputStream.readByte();
                    if (b == '\r') {
                        b = inputStream.readByte();
                        break;
                    }
                    buf.append((char)(b & 0xFF));
                }
            } catch (Exception e) {
            }
            // End of stream also ends the line; an empty line yields null, which ends init's loop.
            Str = buf.length() > 0 ? buf.toString() : null;
        }
        return Str;
    }
    
    protected void init(String filename, boolean isUTF) throws IOException {
        int i;
        DataInputStream reader = new DataInputStream(RM.getStream(filename));

        if (reader != null) {
            try {
                String lstr;
                // In UTF mode readUTF signals the end of data with an EOFException, which is
                // caught below.
                while ((lstr = readLine(reader, isUTF)) != null) {
                    if ((i = lstr.indexOf(DELIMITER)) > -1) {
                        String name = lstr.substring(0, i);
                        // Skips the delimiter and the one character after it, so "a: b" gives
                        // value "b" and "a:" gives "".
                        String value = lstr.substring(Math.min(i + 2, lstr.length()), lstr.length());
                        items.put(name, value);
                    }
                }
            } catch (EOFException e) {
            } finally {
                reader.close();
            }
            reader = null;
            System.gc();
        }
    }

    public final String getProperty(String key) {
        String Str = items.get(key);
        if (Str == null) {
            // A missing key is returned as its own text.
            return key;
        }
        return Str;
    }

    public final int getProperty(String key, int defValue) {
        String Str;
        if ((Str = items.get(key)) != null) {
            try {
                // A missing or non-numeric value leaves defValue unchanged.
                defValue = Integer.parseInt(Str);
            } catch (Exception e) {
            }
        }
        return defValue;
    }

    public static final String[] SplitValue(String Value, char Delimeter) {
        int ValuesLen = 1;
        for (int i = 0; i < Value.length(); i++) {
            if (Value.charAt(i) == Delimeter) {
                ValuesLen++;
            }
        }
        String[] Values = new String[ValuesLen];

        // Fills from the last part back, e.g. "a,b,c" gives c, then b, then the remainder "a"; a
        // trailing delimiter gives an empty last part.
        while (--ValuesLen > 0) {
            Values[ValuesLen] = Value.substring(Value.lastIndexOf(Delimeter) + 1);
            Value = Value.substring(0, Value.lastIndexOf(Delimeter));
        }
        Values[0] = Value;
        return Values;
    }
}
