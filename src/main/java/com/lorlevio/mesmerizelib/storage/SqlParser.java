/*
 * Reads a SQL asset and returns its lines as separate statements, trimmed, in file order, with
 * blank lines and #-lines dropped.
 */
package com.lorlevio.mesmerizelib.storage;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SqlParser {

    public static List<String> parseSqlFile(String filename, AssetManager assetManager) throws IOException {
        List<String> sqlList;
        // The stream is closed in finally, so it is released even when reading fails.
        InputStream is = assetManager.open(filename);
        try {
            sqlList = removeComments(is);
        } finally {
            is.close();
        }
        return sqlList;
    }

    private static List<String> removeComments(InputStream is) throws IOException {

        List<String> sqlList = new ArrayList<String>();
        InputStreamReader isReader = new InputStreamReader(is);
        try {
            BufferedReader buffReader = new BufferedReader(isReader);
            try {
                String line;
                while ((line = buffReader.readLine()) != null) {
                    line = line.trim();
                    // Only whole lines starting with # count as comments; -- lines and trailing
                    // comments are kept.
                    if (!line.startsWith("#") && !line.equals("")) {
                        sqlList.add(line);
                    }
                }

            } finally {
                buffReader.close();
            }
        } finally {
            isReader.close();
        }

        return sqlList;
    }

}
