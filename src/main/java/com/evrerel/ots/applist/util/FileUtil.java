/*
 * Reads a whole text file into one string, returning null if the file does not exist or reading
 * throws.
 */
package com.evrerel.ots.applist.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileUtil {

    public static String ReadFile(File file) {
        String content = "";
        BufferedReader br = null;
        try {
            if (!file.exists()) {
                return null;
            }
            br = new BufferedReader(new FileReader(file));
            String temp = null;
            String sp;
            while ((temp = br.readLine()) != null) {
                if (content.equals("")) {
                    sp = "";
                } else {
                    // The first line is spotted by content still being empty, so leading blank
                    // lines add nothing; later lines are joined with a newline then a carriage
                    // return.
                    sp = "\n\r";
                }
                content += (sp + temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty file gives an empty string, not null.
        return content;
    }
}
