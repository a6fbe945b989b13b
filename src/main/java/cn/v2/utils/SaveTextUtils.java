/*
 * Writes a string to a file and reads it back, both with the platform default charset. load joins
 * lines without separators, so multi-line text does not come back unchanged.
 */
package cn.v2.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class SaveTextUtils {

    /**
     * Overwrites the file. A null text throws a NullPointerException from write, which is not
     * caught here, since only IOException is handled.
     */
    public static boolean save(File file, String text){
        if (file != null) {
            BufferedWriter out = null;
            try{
                FileOutputStream fileOut = new FileOutputStream(file);
                out = new BufferedWriter(new OutputStreamWriter(fileOut));
                out.write(text);
                // The buffered text reaches the file only when close in the finally block flushes
                // it.
                return true;
            }catch (IOException e){
                e.printStackTrace();
            }finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns "" for a null file or an unreadable file, and whatever was read so far if an error
     * happens mid-file.
     */
    public static String load(File file){
        StringBuilder sb = new StringBuilder();
        if (file != null) {
            String line = "";
            BufferedReader br = null;
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                br = new BufferedReader(new InputStreamReader(fileInputStream));
                while ((line = br.readLine()) != null) {
                    // readLine strips line terminators, so "a\nb" loads as "ab".
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sb.toString();
    }
}
