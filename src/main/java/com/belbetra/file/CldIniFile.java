/*
 * Parses the whole file once, in the constructor, into a map from section name to a key/value map;
 * getValue then only looks values up there. A read error ends the parse quietly, and the lines
 * read before it are kept.
 */
package com.belbetra.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an ini file: "[section]" headers and "key=value" lines; lines starting with ';' or '#'
 * are comments. A missing or unreadable file reads as empty.
 */
public class CldIniFile {
    /**
     * Section names and keys are trimmed and case-sensitive; a repeated header reopens its earlier
     * section instead of replacing it.
     */
    private final Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();

    public CldIniFile(String path) {
        this(new File(path));
    }

    public CldIniFile(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            Map<String, String> section = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    String name = line.substring(1, line.length() - 1).trim();
                    section = sections.get(name);
                    if (section == null) {
                        section = new HashMap<String, String>();
                        sections.put(name, section);
                    }
                } else if (section != null) {
                    int pos = line.indexOf('=');
                    // pos > 0 drops lines with no '=' or with an empty key. Only the first '='
                    // splits the line, so "a = b=c" stores key "a" with value "b=c", and a later
                    // line with the same key overwrites it.
                    if (pos > 0) {
                        section.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /** The value of key in section, or def when either is absent. */
    public Object getValue(String section, String key, String def) {
        Map<String, String> values = sections.get(section);
        if (values == null || !values.containsKey(key)) {
            return def;
        }
        return values.get(key);
    }
}
